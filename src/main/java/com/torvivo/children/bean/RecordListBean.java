/*
 * Holds one row of a record list as Strings: recordId, createDate, readPage and babyFeel. The last
 * three also appear in RecordDetailBean.
 */
package com.torvivo.children.bean;

public class RecordListBean extends BaseModel {

    private String recordId;
    private String createDate;
    /**
     * readPage stays a String; a caller that needs a page number must parse it.
     */
    private String readPage;
    private String babyFeel;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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
}
