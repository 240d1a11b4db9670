/*
 * Base list adapter over a dataList that subclasses index in getAdapterViewAtPosition; the row
 * count, item and id all come from that list and the position. It also lets rows start activities
 * through the context it was given.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: rows come from dataList, each subclass binds its own layout.
 */
public abstract class Adapter extends BaseAdapter {

    protected Context context;

    protected List dataList;

    public Adapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows; getItem still expects a
        // non-null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAdapterViewAtPosition(position, convertView, parent);
    }

    public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);

    public void gotoActivity(Class<?> cls, Bundle bundle) {
        // A null bundle starts cls without extras.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
