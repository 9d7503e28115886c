package com.caldanor.linyi.main.government.model;

import com.caldanor.linyi.main.common.model.ClickEvent;

import java.io.Serializable;

/**
 * An entry of a home page module. It is a ClickEvent (type, id, name, gotoUrl, ...), so a tap
 * hands it to MyApplication.clickEvent as it is; the other fields are for display.
 */
public class ModuleEntry extends ClickEvent {

    /**
     * Colour text such as "#RRGGBB"; empty for the default colour.
     */
    private String nameColor;
    private String imageUrl;
    private String comment;
    private EntryDetail detail;

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public EntryDetail getDetail() {
        return detail;
    }

    public void setDetail(EntryDetail detail) {
        this.detail = detail;
    }

    /**
     * Source and date line of a news entry.
     */
    public static class EntryDetail implements Serializable {
        private String source;
        private String date;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
