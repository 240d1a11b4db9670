/*
 * Holds a child's profile as strings: name, sex, birthday, city, school, grade, class and head
 * image, each read and written through a plain getter and setter. As a BaseModel it is
 * Serializable, so it can be put into a Bundle or Intent extra.
 */
package com.torvivo.children.bean;

public class BabyBean extends BaseModel {

    private String babyName;
    private String babySex;
    private String babyBirthday;
    private String city;
    private String school;
    private String grade;
    private String classes;
    private String headImage;

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
