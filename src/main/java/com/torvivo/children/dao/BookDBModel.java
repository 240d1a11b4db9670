/*
 * Maps one row of the book table through ORMLite. Every annotated field becomes a column named
 * after the field, all of them text, and id is the primary key. BookDao reads and writes these
 * rows through BaseDao, whose column arguments must use these field names. No constructor is
 * declared, so Java's default one stays; ORMLite needs it to build the objects it reads back.
 */
package com.torvivo.children.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvivo.children.bean.BaseModel;

/**
 * A book opened in book detail, kept for "recently viewed".
 */
@DatabaseTable(tableName = "book")
public class BookDBModel extends BaseModel {

    /**
     * Primary key: BaseDao.save inserts with create, so a second save with the same id fails with
     * SQLException instead of replacing the row. Delete the row first, or check isExist("id",
     * ...).
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String digest;

    @DatabaseField
    private String author;

    /**
     * score, like star below, is a text column, so SQL ordering compares strings: "9" sorts after
     * "10". Parse the values in Java before comparing them as numbers.
     */
    @DatabaseField
    private String score;

    @DatabaseField
    private String star;

    @DatabaseField
    private String image;

    /**
     * mark and marks further down are two separate columns; nothing in this class ties one to the
     * other.
     */
    @DatabaseField
    private String mark;

    /**
     * createDate is text as well, so any SQL ordering by it is string order.
     */
    @DatabaseField
    private String createDate;

    @DatabaseField
    private String interpret;

    @DatabaseField
    private String press;

    /**
     * Field names with underscores, such as publish_date, author_intro, content_intro and
     * read_advice, are also the column names, so queries must spell them that way.
     */
    @DatabaseField
    private String publish_date;

    @DatabaseField
    private String author_intro;

    @DatabaseField
    private String content_intro;

    @DatabaseField
    private String recommend;

    @DatabaseField
    private String read_advice;

    @DatabaseField
    private String readState;

    /**
     * pageSize is text, not a number; parse it before doing arithmetic.
     */
    @DatabaseField
    private String pageSize;

    @DatabaseField
    private String awards;

    @DatabaseField
    private String marks;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public String getAuthor_intro() {
        return author_intro;
    }

    public void setAuthor_intro(String author_intro) {
        this.author_intro = author_intro;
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

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }
}
