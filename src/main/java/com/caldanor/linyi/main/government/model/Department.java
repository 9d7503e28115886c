package com.caldanor.linyi.main.government.model;

/**
 * A department a consultation or complaint can be addressed to.
 */
public class Department {

    private String departmentId;
    private String name;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
