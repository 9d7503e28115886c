package com.caldanor.linyi.main.common.history;

/**
 * One stored search key. id is the time of the search in milliseconds as text, so a later search
 * has a larger id; type is the search type it was made under ("news", "gov", "life", ...).
 */
public class HistoryItem {

    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
