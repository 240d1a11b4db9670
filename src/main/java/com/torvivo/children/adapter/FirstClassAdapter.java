/*
 * Shows first-level category names with at most one highlighted row. selectedPosition starts at
 * -1, which matches no row, so nothing is highlighted until setSelectedPosition is called.
 * setSelectedPosition does not refresh the list, so the caller must do that for the colors to
 * change.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.FirstClassItem;
import com.torvivo.children.utils.ViewHolder;

import java.util.List;

/**
 * 分类选择的一级分类列表，选中的一行白底绿字
 */
public class FirstClassAdapter extends Adapter {

    private int selectedPosition = -1;

    public FirstClassAdapter(Context context, List<FirstClassItem> dataList) {
        super(context, dataList);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        FirstClassItem item = (FirstClassItem) dataList.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the list does not supply layout params for the
            // item's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.category_left_listview_item, null);
        }

        TextView tvName = ViewHolder.get(convertView, R.id.left_item_name);
        tvName.setText(item.getName());

        // Both branches set background and text color, so a reused row never keeps the highlight
        // of the position it showed before.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvName.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.background));
            tvName.setTextColor(context.getResources().getColor(R.color.text_gray));
        }
        return convertView;
    }
}
