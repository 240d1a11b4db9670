/*
 * Maps one row of the search_history table: id is the primary key and content is a text column,
 * both Strings named after their fields.
 */
package com.torvivo.children.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvivo.children.bean.BaseModel;

/**
 * A searched word; its id is the word itself.
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistoryDBModel extends BaseModel {

    /**
     * As the key, the same word saved twice through create throws SQLException.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
