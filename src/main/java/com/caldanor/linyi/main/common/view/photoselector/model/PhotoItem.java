package com.caldanor.linyi.main.common.view.photoselector.model;

import java.io.Serializable;

/**
 * A picture on the device, by its file path, and whether the user ticked it in
 * PhotoSelectorActivity.
 */
public class PhotoItem implements Serializable {

    private String originalPath;
    private boolean checked;

    public PhotoItem(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
