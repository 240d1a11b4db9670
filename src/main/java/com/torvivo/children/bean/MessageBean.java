/*
 * Holds one message as Strings: id, digest, content, createDate and isRead, each behind a plain
 * getter and setter.
 */
package com.torvivo.children.bean;

public class MessageBean extends BaseModel {

    private String id;
    private String digest;
    private String content;
    private String createDate;
    /**
     * isRead is a String, not a boolean, so callers compare its text; no set of allowed values is
     * enforced here.
     */
    private String isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
