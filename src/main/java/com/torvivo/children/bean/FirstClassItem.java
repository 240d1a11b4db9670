/*
 * The constructor fixes id, name and the second-level list, and only getters follow. getSecondList
 * returns the list that was passed in, not a copy, so changes to that list show through.
 */
package com.torvivo.children.bean;

import java.util.List;

/**
 * A first-level category of the category chooser with its second-level items.
 */
public class FirstClassItem extends BaseModel {

    private int id;
    private String name;
    private List<SecondClassItem> secondList;

    public FirstClassItem(int id, String name, List<SecondClassItem> secondList) {
        this.id = id;
        this.name = name;
        this.secondList = secondList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SecondClassItem> getSecondList() {
        return secondList;
    }
}
