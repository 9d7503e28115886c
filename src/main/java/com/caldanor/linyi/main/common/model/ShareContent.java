/*
 * Holds what a share action needs: an id, a type, a title, content, a share URL, an image URL and
 * a comefrom tag. Every field starts as an empty string, so getters return empty rather than null
 * until a setter is called with null.
 */
package com.caldanor.linyi.main.common.model;

public class ShareContent {

    /**
     * The id is a string here, while ClickEvent and NewsItem keep theirs as an int.
     */
    private String id="";
    private String type="";
    private String title="";
    private String content="";
    private String shareUrl="";
    private String imageUrl="";
    private String comefrom="";


    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getShareUrl() {
        return shareUrl;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
}
