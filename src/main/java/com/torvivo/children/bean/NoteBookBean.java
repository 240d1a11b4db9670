/*
 * Holds a book entry by bookId with its name, image and outDays, all as plain Strings; TreeBean
 * groups lists of these beans.
 */
package com.torvivo.children.bean;

public class NoteBookBean extends BaseModel {

    private String bookId;
    private String name;
    private String image;
    /**
     * outDays stays text; nothing here parses it into a number or checks its range.
     */
    private String outDays;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public String getOutDays() {
        return outDays;
    }

    public void setOutDays(String outDays) {
        this.outDays = outDays;
    }
}
