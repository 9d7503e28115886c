/*
 * Holds one reply made of six envelope values (zip, total, route, encrypt, state, message) and a
 * list of DocumentRecord rows. Setters fill these values and getters return them, with no checks
 * or conversion. A getter returns exactly what its setter last stored. Fields that are never set
 * keep Java defaults: 0 for the ints, null for route, message and data.
 */
package com.caldanor.linyi.main.government.model;

import java.util.List;

public class DocumentListResponse {

    private int zip;
    private int total;
    private String route;
    private int encrypt;
    private int state;
    private String message;

    /**
     * The list reference is stored and handed back as is, with no copy made here. A caller that
     * changes the list returned by getData therefore changes this object's rows. The field stays
     * null until setData runs, so null and an empty list are different states.
     */
    private List<DocumentRecord> data;

    public void setZip(int zip) {
        this.zip = zip;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setData(List<DocumentRecord> data) {
        this.data = data;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getZip() {
        return zip;
    }

    public int getTotal() {
        return total;
    }

    public String getRoute() {
        return route;
    }

    public List<DocumentRecord> getData() {
        return data;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Not static, so each DocumentRecord belongs to an enclosing DocumentListResponse instance.
     * Plain Java code creates one with an expression such as response.new DocumentRecord(), not
     * with new DocumentRecord() alone.
     */
    public class DocumentRecord {

        private String docId;
        private String caseCode;
        private String uploadTime;
        private String state;
        private String recordId;
        private String statIndexId;
        private String remark;
        private String type;
        private String ucId;
        private String ownerName;
        private String name;

        /**
         * The accessor names differ from the field names. For example, setSBLSH fills caseCode,
         * setYNAME fills ownerName and setID fills recordId. Under the JavaBeans naming rule, a
         * name after get or set that starts with two capitals keeps its case, so bean tools see
         * properties named SBLSH or ID_TONGJI_INDEX and never see caseCode or statIndexId.
         */
        public void setDOCID(String DOCID) {
            this.docId = DOCID;
        }

        public void setSBLSH(String SBLSH) {
            this.caseCode = SBLSH;
        }

        public void setUPLOADTIME(String UPLOADTIME) {
            this.uploadTime = UPLOADTIME;
        }

        public void setSTATE(String STATE) {
            this.state = STATE;
        }

        public void setID(String ID) {
            this.recordId = ID;
        }

        public void setID_TONGJI_INDEX(String ID_TONGJI_INDEX) {
            this.statIndexId = ID_TONGJI_INDEX;
        }

        public void setREMARK(String REMARK) {
            this.remark = REMARK;
        }

        public void setTYPE(String TYPE) {
            this.type = TYPE;
        }

        public void setUCID(String UCID) {
            this.ucId = UCID;
        }

        public void setYNAME(String YNAME) {
            this.ownerName = YNAME;
        }

        public void setNAME(String NAME) {
            this.name = NAME;
        }

        /**
         * Each getter returns the field that its same-named setter writes, so getSBLSH returns
         * caseCode. Renaming a field therefore leaves the outward property names unchanged, while
         * renaming an accessor changes them.
         */
        public String getDOCID() {
            return docId;
        }

        public String getSBLSH() {
            return caseCode;
        }

        public String getUPLOADTIME() {
            return uploadTime;
        }

        public String getSTATE() {
            return state;
        }

        public String getID() {
            return recordId;
        }

        public String getID_TONGJI_INDEX() {
            return statIndexId;
        }

        public String getREMARK() {
            return remark;
        }

        public String getTYPE() {
            return type;
        }

        public String getUCID() {
            return ucId;
        }

        public String getYNAME() {
            return ownerName;
        }

        public String getNAME() {
            return name;
        }
    }

}
