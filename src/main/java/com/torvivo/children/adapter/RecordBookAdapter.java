/*
 * Binds RecordBookBean items to item_record_book rows showing the book name, record count, last
 * record date, a reading-state label on the button and a cover image. A countdown block appears
 * only when outDays is positive. readState and outDays must both be integer strings, since each
 * goes through Integer.parseInt.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.bean.RecordBookBean;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.image.HttpImageView;

import java.util.List;

public class RecordBookAdapter<T extends BaseModel> extends Adapter {

    public RecordBookAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final RecordBookBean bean = (RecordBookBean) dataList.get(position);
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_record_book,null);
        }

        TextView tvName=ViewHolder.get(convertView, R.id.tvName);
        TextView tvRecordCount=ViewHolder.get(convertView, R.id.tvRecordCount);
        TextView tvRecordTime=ViewHolder.get(convertView, R.id.tvRecordTime);
        TextView tvCountdownLeft=ViewHolder.get(convertView, R.id.tvCountdownLeft);
        LinearLayout llCountdownLeft=ViewHolder.get(convertView,R.id.llCountdownLeft);
        Button btnAddRecord=ViewHolder.get(convertView,R.id.btnAddRecord);
        HttpImageView ivBook=ViewHolder.get(convertView, R.id.ivBook);

        tvName.setText(bean.getName());
        // The count gets a trailing "次" (times), so a recordSize of 3 shows "3次".
        tvRecordCount.setText(bean.getRecordSize()+"次");
        tvRecordTime.setText(bean.getFinalRecordDate());

        int state=Integer.parseInt(bean.getReadState());

        // States 1, 2 and 3 label the button want to read, reading and read; any other value
        // leaves whatever text the button already had.
        switch (state){

            case 1:
                btnAddRecord.setText("想读");
                break;
            case 2:
                btnAddRecord.setText("在读");
                break;
            case 3:
                btnAddRecord.setText("已读");

                break;

        }

        ivBook.loadHttpImage("http://203.0.113.10/xb_read_file/access_image?accessName="+ bean.getImage());

        int outDay=Integer.parseInt(bean.getOutDays());

        // For outDays "5" the block is shown with "5" on the dark background; "0" or a negative
        // count hides it with GONE so it takes no space.
        if(outDay>0){ //还书
            llCountdownLeft.setVisibility(View.VISIBLE);
            tvCountdownLeft.setText(""+outDay);
            llCountdownLeft.setBackgroundColor(context.getResources().getColor(R.color.dark));
        }else{
            llCountdownLeft.setVisibility(View.GONE);
        }

        return convertView;
    }

}
