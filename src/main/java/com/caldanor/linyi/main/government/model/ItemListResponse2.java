package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * A list of investment items as the item search returns it.
 */
public class ItemListResponse2 {

    private List<ItemListEntry> data;

    public List<ItemListEntry> getData() {
        return data;
    }

    public void setData(List<ItemListEntry> data) {
        this.data = data;
    }

    /**
     * One item: id, name, department and sub type (passed on to the item's detail screen).
     */
    public static class ItemListEntry {
        private String ITEM_ID;
        private String ITEM_NAME;
        private String ORG_NAME;
        private String SUB_TYPE;

        public String getITEM_ID() {
            return ITEM_ID;
        }

        public void setITEM_ID(String ITEM_ID) {
            this.ITEM_ID = ITEM_ID;
        }

        public String getITEM_NAME() {
            return ITEM_NAME;
        }

        public void setITEM_NAME(String ITEM_NAME) {
            this.ITEM_NAME = ITEM_NAME;
        }

        public String getORG_NAME() {
            return ORG_NAME;
        }

        public void setORG_NAME(String ORG_NAME) {
            this.ORG_NAME = ORG_NAME;
        }

        public String getSUB_TYPE() {
            return SUB_TYPE;
        }

        public void setSUB_TYPE(String SUB_TYPE) {
            this.SUB_TYPE = SUB_TYPE;
        }
    }
}
