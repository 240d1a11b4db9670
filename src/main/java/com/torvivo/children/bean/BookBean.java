/*
 * Holds one book's details, every field a string, with a plain getter and setter for each. Values
 * that look numeric, such as pageSize, score, star and recordSize, are kept as text, so callers
 * must parse them before any arithmetic. As a BaseModel it is Serializable.
 */
package com.torvivo.children.bean;

public class BookBean extends BaseModel {

    private String id;
    private String name;
    private String digest;
    private String author;
    /**
     * The getters keep the underscore spelling, as in getAuthor_intro and getPublish_date, so bean
     * property names match these field names exactly.
     */
    private String author_intro;
    private String interpret;
    private String press;
    private String publish_date;
    private String pageSize;
    private String score;
    private String star;
    private String image;
    private String mark;
    private String marks;
    private String awards;
    private String content_intro;
    private String recommend;
    private String read_advice;
    private String createDate;
    /**
     * Like every field here, readState is stored as given; nothing in this class checks or limits
     * its value.
     */
    private String readState;
    private String recordSize;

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

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_intro() {
        return author_intro;
    }

    public void setAuthor_intro(String author_intro) {
        this.author_intro = author_intro;
    }

    public String getInterpret() {
        return interpret;
    }

    public void setInterpret(String interpret) {
        this.interpret = interpret;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getContent_intro() {
        return content_intro;
    }

    public void setContent_intro(String content_intro) {
        this.content_intro = content_intro;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRead_advice() {
        return read_advice;
    }

    public void setRead_advice(String read_advice) {
        this.read_advice = read_advice;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(String recordSize) {
        this.recordSize = recordSize;
    }
}
