/*
 * Models the answer to an item detail request as a two-level tree: the response wraps one
 * ItemDetailData, which pairs a list of Material entries with a single ItemBasicInfo. Every class
 * only stores and returns values through plain getters and setters, with no checks, copies or
 * defaults. A field that is never set stays null, or false for the booleans, so code reading deep
 * into the tree has to allow for a missing level.
 */
package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * Detail of a service item for online application: the materials to hand in and the item's basic
 * data, which goes back with the application.
 */
public class ItemDetailResponse {

    /**
     * Null until setData runs; getData hands back this same object, so when it is null neither the
     * materials nor the basic info exist.
     */
    private ItemDetailData data;

    public ItemDetailData getData() {
        return data;
    }

    public void setData(ItemDetailData data) {
        this.data = data;
    }

    public static class ItemDetailData {
        /**
         * getMaterials returns this same list object, not a copy, so adding to or removing from
         * the result changes this record; null until set.
         */
        private List<Material> materials;
        /**
         * One object rather than a list, since each detail has one set of basic data.
         */
        private ItemBasicInfo itemBasicInfo;

        public List<Material> getMaterials() {
            return materials;
        }

        public void setMaterials(List<Material> materials) {
            // Stores the given list itself; a later call replaces it whole, so flags set on the
            // old Material objects are not carried over.
            this.materials = materials;
        }

        public ItemBasicInfo getItemBasicInfo() {
            return itemBasicInfo;
        }

        public void setItemBasicInfo(ItemBasicInfo itemBasicInfo) {
            this.itemBasicInfo = itemBasicInfo;
        }

        /**
         * A material to upload. selected, pic and change are client state of the upload screen:
         * a file was chosen, it is a picture, and it was replaced.
         */
        public static class Material {
            private String NAME;
            private String MATERIAL_CODE;
            /**
             * All three flags start false on a new instance and change only through their setters;
             * nothing here ties pic or change to selected, so any link between them is kept by the
             * code that sets them.
             */
            private boolean selected;
            private boolean pic;
            private boolean change;

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getMATERIAL_CODE() {
                return MATERIAL_CODE;
            }

            public void setMATERIAL_CODE(String MATERIAL_CODE) {
                this.MATERIAL_CODE = MATERIAL_CODE;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public boolean isPic() {
                return pic;
            }

            public void setPic(boolean pic) {
                this.pic = pic;
            }

            public boolean isChange() {
                return change;
            }

            public void setChange(boolean change) {
                this.change = change;
            }
        }

        /**
         * The item's form, codes, names, department and region.
         */
        public static class ItemBasicInfo {
            /**
             * Every field is text, codes and ids included, so no parsing or range check happens
             * here and a missing value stays null.
             */
            private String FORM_ID;
            private String FORM_NAME;
            private String TYPE;
            private String ITEM_ID;
            private String ITEM_CODE;
            private String ITEM_NAME;
            private String ORG_CODE;
            private String ORG_NAME;
            private String REGION_CODE;
            private String REGION_NAME;

            public String getFORM_ID() {
                return FORM_ID;
            }

            public void setFORM_ID(String FORM_ID) {
                this.FORM_ID = FORM_ID;
            }

            public String getFORM_NAME() {
                return FORM_NAME;
            }

            public void setFORM_NAME(String FORM_NAME) {
                this.FORM_NAME = FORM_NAME;
            }

            public String getTYPE() {
                return TYPE;
            }

            public void setTYPE(String TYPE) {
                this.TYPE = TYPE;
            }

            public String getITEM_ID() {
                return ITEM_ID;
            }

            public void setITEM_ID(String ITEM_ID) {
                this.ITEM_ID = ITEM_ID;
            }

            public String getITEM_CODE() {
                return ITEM_CODE;
            }

            public void setITEM_CODE(String ITEM_CODE) {
                this.ITEM_CODE = ITEM_CODE;
            }

            public String getITEM_NAME() {
                return ITEM_NAME;
            }

            public void setITEM_NAME(String ITEM_NAME) {
                this.ITEM_NAME = ITEM_NAME;
            }

            public String getORG_CODE() {
                return ORG_CODE;
            }

            public void setORG_CODE(String ORG_CODE) {
                this.ORG_CODE = ORG_CODE;
            }

            public String getORG_NAME() {
                return ORG_NAME;
            }

            public void setORG_NAME(String ORG_NAME) {
                this.ORG_NAME = ORG_NAME;
            }

            public String getREGION_CODE() {
                return REGION_CODE;
            }

            public void setREGION_CODE(String REGION_CODE) {
                this.REGION_CODE = REGION_CODE;
            }

            public String getREGION_NAME() {
                return REGION_NAME;
            }

            public void setREGION_NAME(String REGION_NAME) {
                this.REGION_NAME = REGION_NAME;
            }
        }
    }
}
