package com.caldanor.linyi.main.common.model;

/**
 * Head of a government item's comment list: the item's name, its department and the promised
 * processing time. agreeTime is text and may be empty, which the list shows as "no promise".
 */
public class ItemInfo {

    private String name;
    private String orgName;
    private String agreeTime;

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

    public String getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }
}
