package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * The modules of the home page, top to bottom.
 */
public class ServiceListResult {

    private List<ModuleSection> result;

    public List<ModuleSection> getResult() {
        return result;
    }

    public void setResult(List<ModuleSection> result) {
        this.result = result;
    }
}
