package com.caldanor.linyi.main.common.model;

import com.caldanor.linyi.base.bean.LinkValue;

import java.io.Serializable;
import java.util.List;

/**
 * Start-up advert handed to AdActivity as the Serializable extra "adbean". Only the first entry
 * of result is shown.
 */
public class AdData implements Serializable {

    private List<AdItem> result;

    public List<AdItem> getResult() {
        return result;
    }

    public void setResult(List<AdItem> result) {
        this.result = result;
    }

    /**
     * One advert. type is "none", "news", "app" or "web". For "web" the click target comes from
     * this entry itself (id, relTitle, gotoUrl, isShare, shareUrl); for "news" and "app" it comes
     * from value.
     */
    public static class AdItem implements Serializable {
        private int id;
        private String type;
        private String imgUrl;
        private String isShare;
        private String shareUrl;
        private String relTitle;
        private String gotoUrl;
        private AdValue value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getIsShare() {
            return isShare;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getRelTitle() {
            return relTitle;
        }

        public void setRelTitle(String relTitle) {
            this.relTitle = relTitle;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        /**
         * Null when the advert carries no linked object; AdActivity reads it on every click, so
         * a clickable advert needs one.
         */
        public AdValue getValue() {
            return value;
        }

        public void setValue(AdValue value) {
            this.value = value;
        }
    }

    /**
     * The news item or app an advert links to. title is used for news, name for apps.
     */
    public static class AdValue extends LinkValue {
        private int id;
        private String name;
        private String gotoUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }
    }
}
