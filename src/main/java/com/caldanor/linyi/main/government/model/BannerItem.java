package com.caldanor.linyi.main.government.model;

/**
 * A shortcut tile built in code: its label and the drawable resource of its icon.
 */
public class BannerItem {

    private String title;
    private int imageId;

    public BannerItem(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }
}
