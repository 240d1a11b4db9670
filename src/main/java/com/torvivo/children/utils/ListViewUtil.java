package com.torvivo.children.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Helpers for a ListView placed inside a ScrollView.
 */
public class ListViewUtil {

    /**
     * Sets the list's height to the sum of its rows' heights and dividers, so every row shows
     * when the list itself does not scroll. Call it again after the adapter's data changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured at the list's width once it is laid out, so wrapped text counts.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // AT_MOST lets a row be narrower than the list. Before the first layout the width is 0, so
        // rows are measured unconstrained and may count wrapped text as one line.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing a null convertView makes the adapter build a new row for each position, so
            // each row is measured at its own height.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // The list must already have layout params, as a list inside a parent does.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three 50 px rows, a 2 px divider and 10 px padding top and bottom give 150 + 4 + 20 =
        // 174.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Scrolls to the top after the next layout pass, because a list that just grew would
     * otherwise move the scroll position again.
     */
    public static void scrollToTop(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }
}
