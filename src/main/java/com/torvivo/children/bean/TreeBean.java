/*
 * Groups a list of NoteBookBean under a time_str label and a dataCount, both Strings. getBooks
 * returns the stored list itself, which is null if setBooks was never called.
 */
package com.torvivo.children.bean;

import java.util.List;

public class TreeBean extends BaseModel {

    private String time_str;
    private String dataCount;
    private List<NoteBookBean> books;

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getDataCount() {
        return dataCount;
    }

    public void setDataCount(String dataCount) {
        this.dataCount = dataCount;
    }

    public List<NoteBookBean> getBooks() {
        return books;
    }

    public void setBooks(List<NoteBookBean> books) {
        this.books = books;
    }
}
