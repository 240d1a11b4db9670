/*
 * Holds one category's id and name and its child categories in subs, which are the same type, so
 * the tree can nest to any depth; subs stays null when no children were set.
 */
package com.torvivo.children.bean;

import java.util.List;

public class CategoryBean extends BaseModel {

    private String id;
    private String name;
    private List<CategoryBean> subs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CategoryBean> getSubs() {
        return subs;
    }

    public void setSubs(List<CategoryBean> subs) {
        this.subs = subs;
    }
}
