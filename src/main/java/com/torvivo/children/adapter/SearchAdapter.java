/*
 * Fills item_search rows with the content text of SearchHistoryDBModel entries, inflating a new
 * row only when no convertView is given. The list must contain SearchHistoryDBModel objects or the
 * cast fails.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.dao.SearchHistoryDBModel;
import com.torvivo.children.utils.ViewHolder;

import java.util.List;

public class SearchAdapter<T extends BaseModel> extends Adapter {

    public SearchAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final SearchHistoryDBModel bean = (SearchHistoryDBModel) dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
        }

        TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
        // The text is set on each call so a refilled row drops the previous entry's content.
        tvContent.setText(bean.getContent());

        return convertView;
    }
}
