/*
 * Holds a list of departments, each with its code, name and region code as plain text; both
 * classes only store and return values, so an unset list or field stays null.
 */
package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * The departments a consultation can be addressed to.
 */
public class OrganResponse {

    /**
     * getOrgan returns this same list object, not a copy, so changes made through it reach this
     * response.
     */
    private List<Organ> organ;

    public List<Organ> getOrgan() {
        return organ;
    }

    public void setOrgan(List<Organ> organ) {
        this.organ = organ;
    }

    /**
     * A department: its code, name and the code of its region.
     */
    public static class Organ {
        private String CODE;
        private String NAME;
        private String REGION_CODE;

        public String getCODE() {
            return CODE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getREGION_CODE() {
            return REGION_CODE;
        }

        public void setREGION_CODE(String REGION_CODE) {
            this.REGION_CODE = REGION_CODE;
        }
    }
}
