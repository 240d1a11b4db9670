/*
 * Gives BaseDao's queries over the search_history table of SearchHistoryDBModel rows.
 */
package com.torvivo.children.dao;

import android.content.Context;

public class SearchHistoryDao extends BaseDao<SearchHistoryDBModel> {

    public SearchHistoryDao(Context context) {
        super(context, SearchHistoryDBModel.class);
    }
}
