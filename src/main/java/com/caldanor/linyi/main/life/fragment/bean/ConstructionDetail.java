/*
 * Holds the detail of one construction site as six text fields: name, start time, contractor,
 * contact person, phone and progress. Each field has a plain getter and setter with no checks, so
 * any field left unset reads back as null.
 */
package com.caldanor.linyi.main.life.fragment.bean;

/**
 * 建筑工地详情
 */
public class ConstructionDetail {
    // 工地名称
    private String name;
    // 开工时间
    private String startTime;
    // 施工单位
    private String contractor;
    // 联系人
    private String contacts;
    // 联系电话
    private String telephone;
    // 进展情况
    private String advanceSituation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The start time is kept as a String, so no date parsing or format check happens here.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAdvanceSituation() {
        return advanceSituation;
    }

    public void setAdvanceSituation(String advanceSituation) {
        this.advanceSituation = advanceSituation;
    }
}
