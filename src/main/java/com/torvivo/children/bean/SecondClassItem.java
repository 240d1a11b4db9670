/*
 * Fixes an int id and a name in the constructor and exposes them only through getters;
 * FirstClassItem holds lists of these.
 */
package com.torvivo.children.bean;

/**
 * A second-level category of the category chooser.
 */
public class SecondClassItem extends BaseModel {

    private int id;
    private String name;

    public SecondClassItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
