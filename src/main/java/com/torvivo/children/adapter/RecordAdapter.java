/*
 * Turns RecordListBean reading records into item_record rows showing a date, a read-pages line and
 * a mood icon. The date is cut from createDate, the page text wraps readPage in a fixed prefix and
 * suffix, and babyFeel picks one of five pressed-state record icons.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.bean.RecordListBean;
import com.torvivo.children.utils.ViewHolder;

import java.util.List;

public class RecordAdapter<T extends BaseModel> extends Adapter {

    public RecordAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final RecordListBean bean = (RecordListBean) dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record, null);
        }

        TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
        TextView tvReadPages = ViewHolder.get(convertView, R.id.tvReadPages);
        ImageView ivMood = ViewHolder.get(convertView, R.id.ivMood);

        // split(" ") keeps only the text before the first space, so a createDate made of a date
        // part, a space and a time part shows just the date part; a value with no space is shown
        // whole.
        String dateParts[]=bean.getCreateDate().split(" ");

        tvTime.setText(dateParts[0]);
        // The label reads "read N pages", with readPage inserted as is.
        tvReadPages.setText("已读"+bean.getReadPage()+"页");

        int feel=Integer.parseInt(bean.getBabyFeel());
        // babyFeel must parse as an integer; 1 to 5 each set a different mood icon, and any other
        // number sets nothing, leaving the row's previous background in place.
        switch (feel){
            case 1:
                ivMood.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_icon_trouble_pressed));
                break;
            case 2:
                ivMood.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_icon_bad_pressed));
                break;
            case 3:
                ivMood.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_icon_f_pressed));
                break;
            case 4:
                ivMood.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_icon_s_pressed));
                break;
            case 5:
                ivMood.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.record_icon_t_pressed));
                break;
        }

        return convertView;
    }
}
