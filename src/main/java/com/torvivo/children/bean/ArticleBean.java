/*
 * Holds one article's id, title, digest, content and image as strings, each read and written
 * through a plain getter and setter; as a BaseModel it is Serializable.
 */
package com.torvivo.children.bean;

public class ArticleBean extends BaseModel {

    private String id;
    private String title;
    private String digest;
    private String content;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
