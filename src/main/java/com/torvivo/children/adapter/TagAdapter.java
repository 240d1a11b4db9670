/*
 * Shows each TagBean's tag string in the single TextView of an item_tag row; the row is inflated
 * when convertView is null and otherwise reused with its text replaced.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.bean.TagBean;
import com.torvivo.children.utils.ViewHolder;

import java.util.List;

public class TagAdapter<T extends BaseModel> extends Adapter {

    public TagAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The generic parameter T plays no part in this cast, so a list holding any other type
        // fails here at runtime.
        final TagBean bean = (TagBean) dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
        }

        TextView tvTag = ViewHolder.get(convertView, R.id.tvTag);
        tvTag.setText(bean.getTag());

        return convertView;
    }
}
