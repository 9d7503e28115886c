/*
 * Push notification payload: the parsed "result" content plus fields filled in locally when it
 * arrives. It is Serializable so it can travel in an Intent or Bundle, and its nested Value is
 * serializable through LinkValue. toString prints every field, including Value's inherited ones,
 * for logging.
 */
package com.caldanor.linyi.base.bean;

import java.io.Serializable;

/**
 * 推送通知附带的消息: 推送 extra 中 "result" 的内容, 加上接收时补充的本地字段
 * (msgid, alert, phone, isread, receivetime, msgtitle)
 */
public class ExtraBean implements Serializable {
    private String msgid;
    /**
     * 打开方式, 对应 ClickEvent 的 type
     */
    private String open;
    private String alert;
    private String phone;
    /**
     * Read state kept as a string here, unlike the int isRead in PagedResponse's message items.
     */
    private String isread;
    private String receivetime;
    private String msgtitle;
    private Value value;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null field prints as "null", and value is printed through Value.toString.
        return "ExtraBean{msgid=" + msgid + ", open=" + open + ", alert=" + alert + ", phone=" + phone
                + ", isread=" + isread + ", receivetime=" + receivetime + ", msgtitle=" + msgtitle
                + ", value=" + value + "}";
    }

    /**
     * 点击通知后要打开的内容
     */
    public static class Value extends LinkValue {
        /**
         * Pushes carry their link as url, while message list items use gotoUrl; that is why each
         * subclass declares its own link fields.
         */
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Inherited fields are private in LinkValue, so they are read through its getters.
            return "{id=" + id + ", code=" + getCode() + ", isShare=" + getIsShare() + ", shareUrl=" + getShareUrl()
                    + ", title=" + getTitle() + ", url=" + url + "}";
        }
    }
}
