/*
 * Gives BaseDao's queries over the book table of BookDBModel rows.
 */
package com.torvivo.children.dao;

import android.content.Context;

public class BookDao extends BaseDao<BookDBModel> {

    public BookDao(Context context) {
        super(context, BookDBModel.class);
    }
}
