/*
 * Plain data holder for one record: a numeric id and five string fields, each read and written
 * through a matching getter and setter with no checks or conversion.
 */
package com.caldanor.linyi.main.government.govfind.model;

public class NetpointInfo {
    /**
     * Being a primitive int, this starts at 0, while the string fields stay null until set.
     */
    private int id;
    private String code;
    private String content;
    private String type;
    private String description;
    private String netpointType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNetpointType() {
        return netpointType;
    }

    public void setNetpointType(String netpointType) {
        this.netpointType = netpointType;
    }
}
