/*
 * Holds the details of one record: name, createDate, readTime, readPage, babyFeel, note and
 * recordState, each a String behind a getter and setter. Nothing converts or validates the values,
 * so readTime and readPage are text even when they hold numbers.
 */
package com.torvivo.children.bean;

public class RecordDetailBean extends BaseModel {

    private String name;
    private String createDate;
    private String readTime;
    private String readPage;
    private String babyFeel;
    private String note;
    /**
     * recordState, like readState in RecordBookBean, is kept as text with no fixed set of values
     * in this class.
     */
    private String recordState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getReadPage() {
        return readPage;
    }

    public void setReadPage(String readPage) {
        this.readPage = readPage;
    }

    public String getBabyFeel() {
        return babyFeel;
    }

    public void setBabyFeel(String babyFeel) {
        this.babyFeel = babyFeel;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(String recordState) {
        this.recordState = recordState;
    }
}
