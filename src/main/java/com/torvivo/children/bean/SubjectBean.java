/*
 * Holds id, name, intro and image as Strings, each with a plain getter and setter; no constructor
 * sets them, so every field is null until its setter runs.
 */
package com.torvivo.children.bean;

public class SubjectBean extends BaseModel {

    private String id;
    private String name;
    private String intro;
    private String image;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
