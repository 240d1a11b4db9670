/*
 * Lists MessageBean entries in item_message rows, showing each message digest and an unread marker
 * whose visibility follows the isRead string.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.bean.MessageBean;
import com.torvivo.children.utils.ViewHolder;

import java.util.List;

public class MessageAdapter<T extends BaseModel> extends Adapter {

    public MessageAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final MessageBean bean = (MessageBean) dataList.get(position);
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_message,null);
        }

        TextView digest= ViewHolder.get(convertView, R.id.digest);
        ImageView read= ViewHolder.get(convertView, R.id.read);
        digest.setText(bean.getDigest());

                // isRead is compared as text, not parsed as a boolean: only "false" shows the
                // marker, and any other non-empty value hides it with INVISIBLE, which keeps its
                // space in the row.
                String isRead=bean.getIsRead();

                // When isRead is null or empty the marker is left untouched, so a refilled row
                // keeps the visibility it had for its previous message.
                if(!TextUtils.isEmpty(isRead)){
                    if(bean.getIsRead().equals("false")){//未读
                        read.setVisibility(View.VISIBLE);
                    }else{//已读
                        read.setVisibility(View.INVISIBLE);
                    }
                }

        return convertView;
    }
}
