package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * Answer of a material file upload. state 0 means failure; data holds the stored files.
 */
public class FileUploadResponse {

    private int state;
    private List<FileData> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<FileData> getData() {
        return data;
    }

    public void setData(List<FileData> data) {
        this.data = data;
    }

    /**
     * A stored file: its path on the server and its file name (url).
     */
    public static class FileData {
        private String path;
        private String url;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
