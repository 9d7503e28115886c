package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * A module of the home page: its header (title, icon, title colour), how its entries are laid out
 * (moduleType, e.g. "list", "box_3", "banner") and the entries.
 */
public class ModuleSection {

    private String moduleTitle;
    private String moduleImgUrl;
    private String moduleTitleColor;
    private String moduleType;
    private List<ModuleEntry> value;

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getModuleImgUrl() {
        return moduleImgUrl;
    }

    public void setModuleImgUrl(String moduleImgUrl) {
        this.moduleImgUrl = moduleImgUrl;
    }

    public String getModuleTitleColor() {
        return moduleTitleColor;
    }

    public void setModuleTitleColor(String moduleTitleColor) {
        this.moduleTitleColor = moduleTitleColor;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public List<ModuleEntry> getValue() {
        return value;
    }

    public void setValue(List<ModuleEntry> value) {
        this.value = value;
    }
}
