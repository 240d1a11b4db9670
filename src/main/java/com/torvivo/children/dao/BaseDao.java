/*
 * Wraps one ORMLite Dao keyed by String for a model class; subclasses only pass their class. The
 * constructor opens a new DatabaseHelper to get the Dao and turns a SQLException into an
 * IllegalStateException. queryAll and isNull do the same, while the other calls pass SQLException
 * on to the caller.
 */
package com.torvivo.children.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * The queries BookDao and SearchHistoryDao share; rows come back in the order they were saved.
 */
public class BaseDao<T> {

    protected Dao<T, String> dao;

    public BaseDao(Context context, Class<T> modelClass) {
        try {
            dao = new DatabaseHelper(context).getDao(modelClass);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isExist(String column, String value) throws SQLException {
        return !dao.queryForEq(column, value).isEmpty();
    }

    /**
     * Deletes every row whose column equals value, not only a row keyed by id; zero matches
     * deletes nothing and does not fail.
     */
    public void deleteById(String column, String value) throws SQLException {
        DeleteBuilder<T, String> builder = dao.deleteBuilder();
        builder.where().eq(column, value);
        builder.delete();
    }

    /**
     * create only inserts, so a model whose id is already stored throws SQLException; check with
     * isExist or delete the row first.
     */
    public void save(T model) throws SQLException {
        dao.create(model);
    }

    public long countOf() throws SQLException {
        return dao.countOf();
    }

    /**
     * Every row, oldest first.
     */
    public List<T> queryAll() {
        try {
            return dao.queryBuilder().orderByRaw("rowid").query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(T model) throws SQLException {
        dao.delete(model);
    }

    public void deleteAll() throws SQLException {
        // With no where clause, the delete builder removes every row of the table.
        dao.deleteBuilder().delete();
    }

    public boolean isNull() {
        try {
            return dao.countOf() == 0;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
