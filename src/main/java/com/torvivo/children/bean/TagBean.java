/*
 * Wraps one String tag, which is null until setTag is called.
 */
package com.torvivo.children.bean;

public class TagBean extends BaseModel {

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
