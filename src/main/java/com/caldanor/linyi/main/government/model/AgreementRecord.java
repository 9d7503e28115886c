package com.caldanor.linyi.main.government.model;

/**
 * A government service item as the item lists and the search return it: id, name and the
 * department that handles it.
 */
public class AgreementRecord {

    private long id;
    private String name;
    private String orgName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
