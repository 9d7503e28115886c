/*
 * Carries one reply: a list of ServiceItem rows plus the six envelope values zip, total, route,
 * encrypt, state and message. Values enter only through setters and leave only through getters. No
 * method here validates, converts or derives anything, so what is read back is what was stored.
 * ServiceItem is a static nested class, so rows can be created without an ItemListResponse
 * instance. Unset fields keep Java defaults: 0 for int and long, null for Strings and for the
 * list.
 */
package com.caldanor.linyi.main.government.model;

import java.util.List;

public class ItemListResponse {

        /**
         * The envelope uses the same six names and types as DocumentListResponse and
         * ItemPageResponse. Declaration order differs between the three classes, but every field
         * is reached only through its named getter and setter, so that order has no effect here.
         */
        private int total;
        private String message;
        private int zip;
        private String route;
        private int encrypt;
        private int state;

        /**
         * Stored and returned by reference, so edits made through the list from getData show up
         * here. It is null until setData is called, which lets a caller tell a reply with no list
         * apart from one with an empty list.
         */
        private List<ServiceItem> data;

        /**
         * total is an independent number. Nothing here compares it with data.size(), so a total of
         * 120 can sit next to a list of 20 rows without any error.
         */
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * zip and encrypt are plain ints that nothing here reads. Setting either one has no effect
         * on how data or message are stored or returned.
         */
        public int getZip() {
            return zip;
        }

        public void setZip(int zip) {
            this.zip = zip;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(int encrypt) {
            this.encrypt = encrypt;
        }

        /**
         * The outer state is an int, while ServiceItem's STATE is a String. The two are separate
         * fields with separate types, and neither is ever copied into the other.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<ServiceItem> getData() {
            return data;
        }

        public void setData(List<ServiceItem> data) {
            this.data = data;
        }

        /**
         * All field names are upper case and match their accessor suffixes exactly, such as
         * CREATE_TIME with getCREATE_TIME. Because these names start with two capitals, JavaBeans
         * naming keeps each property name identical to its field name.
         */
        public static class ServiceItem {
            private String STATE;
            /**
             * CREATE_TIME and LAST_TIME are long, while the other numeric fields are int. A value
             * such as 1,500,000,000,000 fits only in the long fields, because an int stops at
             * 2,147,483,647.
             */
            private long CREATE_TIME;
            private String ORG_NAME;
            /**
             * Flag-style fields such as IS_CHARGE, IS_FRONT or PAY_ONLINE are Strings, not
             * booleans. Code that tests them must compare strings and must handle null, which is
             * the value until a setter runs.
             */
            private String IS_CHARGE;
            /**
             * The int fields such as SEND_TIME, LAW_TIME and AGREE_TIME default to 0. A field that
             * was never set and one set to 0 therefore read back the same.
             */
            private int SEND_TIME;
            private String CREATOR;
            private String REMARK;
            private int LAW_TIME;
            private String ITEM_ID;
            private String CONSULT_ONLINE;
            private String STATUS;
            private long LAST_TIME;
            private String SUB_TYPE;
            private int AGREE_TIME;
            private String FOLDER_CODE;
            private String IS_FRONT;
            private String PAY_ONLINE;

            private String IS_ONLINE;
            private int VERSION;
            private String SERVICE_OBJECT;
            private String TITLE_NAME;
            private String ID;
            private String SORT_ORDER;
            private String LAST_EDITOR;
            /**
             * XK_ITEM_PROPERTY is a String here but an int in ItemPageResponse.ItemDetail. Moving
             * a value between the two classes needs a conversion, for example
             * Integer.parseInt("3") giving 3, which throws NumberFormatException for text that is
             * not a number.
             */
            private String XK_ITEM_PROPERTY;
            private String TYPE;

            private String CODE;
            private String IS_PROCEDURE;
            private String NAME;
            /**
             * The leading and trailing underscores are part of the name. The accessors are
             * get__MYSEQ__ and set__MYSEQ__, and any renaming must keep the field and both
             * accessors in step.
             */
            private int __MYSEQ__;
            private String AGENT_NAME;
            private String PROPERTY;
            private String IS_RATE;
            private String ASSORT;
            private int ACCEPT_TIME;
            private String WINDOW_PROCESS;

            /**
             * OLDITEMID, ITEM_ID and ID are three separate Strings. No method copies, compares or
             * links them, so setting one leaves the other two as they were.
             */
            private String OLDITEMID;
            private String PROCEDURE_CODE;
            private String IS_COLLECTION;
            private String REGION_NAME;
            private String IS_CATALOG;
            private String IS_PUBLIC;
            private String INNER_CODE;
            /**
             * Another underscore-wrapped int, reached through get__TEMP_ORDER_BY_COLUMN__. Like
             * every int here, it reads 0 until set.
             */
            private int __TEMP_ORDER_BY_COLUMN__;
            private String ORG_CODE;
            private String REGION_CODE;
            private String AGENT_CODE;
            private String IS_RESERVE;
            private String IS_AGENCYORGAN;
            private String IS_INVEST;
            private String IS_FIOANS;
            /**
             * CONDUCT_DEPTH and APPLY_TIMES are Strings even though many neighbouring fields are
             * ints. Their text is stored and returned unparsed.
             */
            private String CONDUCT_DEPTH;
            private String APPLY_TIMES;
            private String IS_INVESTMENT;
            private int PROCEDURE_TIME;
            private int TOTAL_SIZE;
            private String PROCEDURE_NAME;

            /**
             * Every getter and setter pair below is a direct read or write of the field with the
             * same name. A setter given null stores null, and the matching getter returns it
             * unchanged.
             */
            public String getSTATE() {
                return STATE;
            }

            public void setSTATE(String STATE) {
                this.STATE = STATE;
            }

            public long getCREATE_TIME() {
                return CREATE_TIME;
            }

            /**
             * The parameter is long, so an int argument such as 42 widens to 42L automatically
             * with no loss.
             */
            public void setCREATE_TIME(long CREATE_TIME) {
                this.CREATE_TIME = CREATE_TIME;
            }

            public String getORG_NAME() {
                return ORG_NAME;
            }

            public void setORG_NAME(String ORG_NAME) {
                this.ORG_NAME = ORG_NAME;
            }

            public String getIS_CHARGE() {
                return IS_CHARGE;
            }

            public void setIS_CHARGE(String IS_CHARGE) {
                this.IS_CHARGE = IS_CHARGE;
            }

            public int getSEND_TIME() {
                return SEND_TIME;
            }

            /**
             * The parameter is int, so a long argument needs an explicit cast, and that cast keeps
             * only the low 32 bits. For example, (int) 4294967297L gives 1, and 1 is what this
             * setter then stores.
             */
            public void setSEND_TIME(int SEND_TIME) {
                this.SEND_TIME = SEND_TIME;
            }

            public String getCREATOR() {
                return CREATOR;
            }

            public void setCREATOR(String CREATOR) {
                this.CREATOR = CREATOR;
            }

            public String getREMARK() {
                return REMARK;
            }

            public void setREMARK(String REMARK) {
                this.REMARK = REMARK;
            }

            public int getLAW_TIME() {
                return LAW_TIME;
            }

            public void setLAW_TIME(int LAW_TIME) {
                this.LAW_TIME = LAW_TIME;
            }

            public String getITEM_ID() {
                return ITEM_ID;
            }

            public void setITEM_ID(String ITEM_ID) {
                this.ITEM_ID = ITEM_ID;
            }

            public String getCONSULT_ONLINE() {
                return CONSULT_ONLINE;
            }

            public void setCONSULT_ONLINE(String CONSULT_ONLINE) {
                this.CONSULT_ONLINE = CONSULT_ONLINE;
            }

            public String getSTATUS() {
                return STATUS;
            }

            public void setSTATUS(String STATUS) {
                this.STATUS = STATUS;
            }

            public long getLAST_TIME() {
                return LAST_TIME;
            }

            /**
             * Same long type as CREATE_TIME. Arithmetic between the two stays in long, so a
             * difference larger than 2,147,483,647 is not cut short.
             */
            public void setLAST_TIME(long LAST_TIME) {
                this.LAST_TIME = LAST_TIME;
            }

            public String getSUB_TYPE() {
                return SUB_TYPE;
            }

            public void setSUB_TYPE(String SUB_TYPE) {
                this.SUB_TYPE = SUB_TYPE;
            }

            public int getAGREE_TIME() {
                return AGREE_TIME;
            }

            public void setAGREE_TIME(int AGREE_TIME) {
                this.AGREE_TIME = AGREE_TIME;
            }

            public String getFOLDER_CODE() {
                return FOLDER_CODE;
            }

            public void setFOLDER_CODE(String FOLDER_CODE) {
                this.FOLDER_CODE = FOLDER_CODE;
            }

            public String getIS_FRONT() {
                return IS_FRONT;
            }

            public void setIS_FRONT(String IS_FRONT) {
                this.IS_FRONT = IS_FRONT;
            }

            public String getPAY_ONLINE() {
                return PAY_ONLINE;
            }

            public void setPAY_ONLINE(String PAY_ONLINE) {
                this.PAY_ONLINE = PAY_ONLINE;
            }

            public String getIS_ONLINE() {
                return IS_ONLINE;
            }

            public void setIS_ONLINE(String IS_ONLINE) {
                this.IS_ONLINE = IS_ONLINE;
            }

            public int getVERSION() {
                return VERSION;
            }

            /**
             * VERSION is a plain int that nothing here increments or compares. It holds whatever
             * the last setVERSION call passed in.
             */
            public void setVERSION(int VERSION) {
                this.VERSION = VERSION;
            }

            public String getSERVICE_OBJECT() {
                return SERVICE_OBJECT;
            }

            public void setSERVICE_OBJECT(String SERVICE_OBJECT) {
                this.SERVICE_OBJECT = SERVICE_OBJECT;
            }

            public String getTITLE_NAME() {
                return TITLE_NAME;
            }

            public void setTITLE_NAME(String TITLE_NAME) {
                this.TITLE_NAME = TITLE_NAME;
            }

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getSORT_ORDER() {
                return SORT_ORDER;
            }

            public void setSORT_ORDER(String SORT_ORDER) {
                this.SORT_ORDER = SORT_ORDER;
            }

            public String getLAST_EDITOR() {
                return LAST_EDITOR;
            }

            public void setLAST_EDITOR(String LAST_EDITOR) {
                this.LAST_EDITOR = LAST_EDITOR;
            }

            public String getXK_ITEM_PROPERTY() {
                return XK_ITEM_PROPERTY;
            }

            /**
             * Takes and returns a String. A caller that has the int from ItemDetail must convert
             * it first, for example String.valueOf(3) giving "3".
             */
            public void setXK_ITEM_PROPERTY(String XK_ITEM_PROPERTY) {
                this.XK_ITEM_PROPERTY = XK_ITEM_PROPERTY;
            }

            public String getTYPE() {
                return TYPE;
            }

            public void setTYPE(String TYPE) {
                this.TYPE = TYPE;
            }

            public String getCODE() {
                return CODE;
            }

            public void setCODE(String CODE) {
                this.CODE = CODE;
            }

            public String getIS_PROCEDURE() {
                return IS_PROCEDURE;
            }

            public void setIS_PROCEDURE(String IS_PROCEDURE) {
                this.IS_PROCEDURE = IS_PROCEDURE;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            /**
             * The property name that JavaBeans naming derives from this accessor is __MYSEQ__,
             * with the underscores kept.
             */
            public int get__MYSEQ__() {
                return __MYSEQ__;
            }

            public void set__MYSEQ__(int __MYSEQ__) {
                this.__MYSEQ__ = __MYSEQ__;
            }

            public String getAGENT_NAME() {
                return AGENT_NAME;
            }

            public void setAGENT_NAME(String AGENT_NAME) {
                this.AGENT_NAME = AGENT_NAME;
            }

            public String getPROPERTY() {
                return PROPERTY;
            }

            public void setPROPERTY(String PROPERTY) {
                this.PROPERTY = PROPERTY;
            }

            public String getIS_RATE() {
                return IS_RATE;
            }

            public void setIS_RATE(String IS_RATE) {
                this.IS_RATE = IS_RATE;
            }

            public String getASSORT() {
                return ASSORT;
            }

            public void setASSORT(String ASSORT) {
                this.ASSORT = ASSORT;
            }

            public int getACCEPT_TIME() {
                return ACCEPT_TIME;
            }

            public void setACCEPT_TIME(int ACCEPT_TIME) {
                this.ACCEPT_TIME = ACCEPT_TIME;
            }

            public String getWINDOW_PROCESS() {
                return WINDOW_PROCESS;
            }

            public void setWINDOW_PROCESS(String WINDOW_PROCESS) {
                this.WINDOW_PROCESS = WINDOW_PROCESS;
            }

            /**
             * Returns only the stored OLDITEMID value. It never falls back to ITEM_ID or ID when
             * it is null.
             */
            public String getOLDITEMID() {
                return OLDITEMID;
            }

            public void setOLDITEMID(String OLDITEMID) {
                this.OLDITEMID = OLDITEMID;
            }

            public String getPROCEDURE_CODE() {
                return PROCEDURE_CODE;
            }

            public void setPROCEDURE_CODE(String PROCEDURE_CODE) {
                this.PROCEDURE_CODE = PROCEDURE_CODE;
            }

            public String getIS_COLLECTION() {
                return IS_COLLECTION;
            }

            public void setIS_COLLECTION(String IS_COLLECTION) {
                this.IS_COLLECTION = IS_COLLECTION;
            }

            public String getREGION_NAME() {
                return REGION_NAME;
            }

            public void setREGION_NAME(String REGION_NAME) {
                this.REGION_NAME = REGION_NAME;
            }

            public String getIS_CATALOG() {
                return IS_CATALOG;
            }

            public void setIS_CATALOG(String IS_CATALOG) {
                this.IS_CATALOG = IS_CATALOG;
            }

            public String getIS_PUBLIC() {
                return IS_PUBLIC;
            }

            public void setIS_PUBLIC(String IS_PUBLIC) {
                this.IS_PUBLIC = IS_PUBLIC;
            }

            public String getINNER_CODE() {
                return INNER_CODE;
            }

            public void setINNER_CODE(String INNER_CODE) {
                this.INNER_CODE = INNER_CODE;
            }

            /**
             * JavaBeans naming derives the property name __TEMP_ORDER_BY_COLUMN__ from this
             * accessor. Nothing in this class orders ServiceItem rows by the value.
             */
            public int get__TEMP_ORDER_BY_COLUMN__() {
                return __TEMP_ORDER_BY_COLUMN__;
            }

            public void set__TEMP_ORDER_BY_COLUMN__(int __TEMP_ORDER_BY_COLUMN__) {
                this.__TEMP_ORDER_BY_COLUMN__ = __TEMP_ORDER_BY_COLUMN__;
            }

            public String getORG_CODE() {
                return ORG_CODE;
            }

            public void setORG_CODE(String ORG_CODE) {
                this.ORG_CODE = ORG_CODE;
            }

            public String getREGION_CODE() {
                return REGION_CODE;
            }

            public void setREGION_CODE(String REGION_CODE) {
                this.REGION_CODE = REGION_CODE;
            }

            public String getAGENT_CODE() {
                return AGENT_CODE;
            }

            public void setAGENT_CODE(String AGENT_CODE) {
                this.AGENT_CODE = AGENT_CODE;
            }

            public String getIS_RESERVE() {
                return IS_RESERVE;
            }

            public void setIS_RESERVE(String IS_RESERVE) {
                this.IS_RESERVE = IS_RESERVE;
            }

            public String getIS_AGENCYORGAN() {
                return IS_AGENCYORGAN;
            }

            public void setIS_AGENCYORGAN(String IS_AGENCYORGAN) {
                this.IS_AGENCYORGAN = IS_AGENCYORGAN;
            }

            public String getIS_INVEST() {
                return IS_INVEST;
            }

            public void setIS_INVEST(String IS_INVEST) {
                this.IS_INVEST = IS_INVEST;
            }

            /**
             * The name is kept exactly as written here, and ItemPageResponse.ItemDetail uses the
             * same spelling.
             */
            public String getIS_FIOANS() {
                return IS_FIOANS;
            }

            public void setIS_FIOANS(String IS_FIOANS) {
                this.IS_FIOANS = IS_FIOANS;
            }

            public String getCONDUCT_DEPTH() {
                return CONDUCT_DEPTH;
            }

            public void setCONDUCT_DEPTH(String CONDUCT_DEPTH) {
                this.CONDUCT_DEPTH = CONDUCT_DEPTH;
            }

            public String getAPPLY_TIMES() {
                return APPLY_TIMES;
            }

            public void setAPPLY_TIMES(String APPLY_TIMES) {
                this.APPLY_TIMES = APPLY_TIMES;
            }

            public String getIS_INVESTMENT() {
                return IS_INVESTMENT;
            }

            public void setIS_INVESTMENT(String IS_INVESTMENT) {
                this.IS_INVESTMENT = IS_INVESTMENT;
            }

            public int getPROCEDURE_TIME() {
                return PROCEDURE_TIME;
            }

            public void setPROCEDURE_TIME(int PROCEDURE_TIME) {
                this.PROCEDURE_TIME = PROCEDURE_TIME;
            }

            /**
             * Each row's TOTAL_SIZE is independent of the outer total and of the list length.
             * Nothing sums or checks these values.
             */
            public int getTOTAL_SIZE() {
                return TOTAL_SIZE;
            }

            public void setTOTAL_SIZE(int TOTAL_SIZE) {
                this.TOTAL_SIZE = TOTAL_SIZE;
            }

            /**
             * PROCEDURE_NAME, like PROCEDURE_CODE, exists only in ServiceItem and not in
             * ItemPageResponse.ItemDetail. Code that converts between the two classes has no place
             * to put these values.
             */
            public String getPROCEDURE_NAME() {
                return PROCEDURE_NAME;
            }

            public void setPROCEDURE_NAME(String PROCEDURE_NAME) {
                this.PROCEDURE_NAME = PROCEDURE_NAME;
            }
        }

}
