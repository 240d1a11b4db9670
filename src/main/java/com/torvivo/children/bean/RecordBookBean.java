/*
 * Holds a book together with its record data: bookId and readRecordId, name, image, recordSize,
 * finalRecordDate, readState and outDays. Every value is a String with a plain getter and setter,
 * and nothing here parses or checks it, so counts and dates must be parsed where they are used.
 */
package com.torvivo.children.bean;

public class RecordBookBean extends BaseModel {

    private String bookId;
    /**
     * A second id kept beside bookId; the two are separate fields, and neither is derived from the
     * other here.
     */
    private String readRecordId;
    private String name;
    private String image;
    private String recordSize;
    private String finalRecordDate;
    /**
     * readState is free text; this class enforces no set of values.
     */
    private String readState;
    private String outDays;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getReadRecordId() {
        return readRecordId;
    }

    public void setReadRecordId(String readRecordId) {
        this.readRecordId = readRecordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(String recordSize) {
        this.recordSize = recordSize;
    }

    public String getFinalRecordDate() {
        return finalRecordDate;
    }

    public void setFinalRecordDate(String finalRecordDate) {
        this.finalRecordDate = finalRecordDate;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public String getOutDays() {
        return outDays;
    }

    public void setOutDays(String outDays) {
        this.outDays = outDays;
    }
}
