package com.caldanor.linyi.main.government.model;

/**
 * A category of the government item list (left menu). The list is headed by an entry built from
 * a label alone ("all").
 */
public class AppEntry {

    private String name;

    public AppEntry() {
    }

    public AppEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
