/*
 * Shows second-level category names, marking the row at selectedPosition with green text while the
 * others use text_color. The starting -1 selects nothing, and a new selection shows only after the
 * caller refreshes the list.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.SecondClassItem;
import com.torvivo.children.utils.ViewHolder;

import java.util.List;

/**
 * 分类选择的二级分类列表，选中的一行绿字
 */
public class SecondClassAdapter extends Adapter {

    private int selectedPosition = -1;

    public SecondClassAdapter(Context context, List<SecondClassItem> dataList) {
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
        SecondClassItem item = (SecondClassItem) dataList.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the list does not supply layout params for the item's
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.category_right_listview_item, null);
        }

        TextView tvName = ViewHolder.get(convertView, R.id.right_item_name);
        tvName.setText(item.getName());

        // Only the text color changes here; it is set in both branches so reused rows are reset.
        if (position == selectedPosition) {
            tvName.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return convertView;
    }
}
