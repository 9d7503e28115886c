package com.caldanor.linyi.main.government.model;

/**
 * Client record of one uploaded material file: the material's position in the list, the stored
 * path and file name the server gave back, and the material id.
 */
public class FileUploadInfo {

    private int itempos;
    private String path;
    private String sid;
    private String ufilename;

    public int getItempos() {
        return itempos;
    }

    public void setItempos(int itempos) {
        this.itempos = itempos;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUfilename() {
        return ufilename;
    }

    public void setUfilename(String ufilename) {
        this.ufilename = ufilename;
    }
}
