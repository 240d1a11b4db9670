/*
 * Looks views up by id in an activity or a view, cast to whatever type the caller assigns them to.
 * get keeps an id-to-view cache for each row, so repeated lookups in a recycled adapter row skip
 * findViewById.
 */
package com.torvivo.children.utils;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

/**
 * Finds views by id; get() caches the children of an adapter row in the row's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T init(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T init(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // Any other kind of tag on the row makes this cast throw.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A missing id stores null, so later calls search again.
            holder.put(id, child);
        }
        return (T) child;
    }
}
