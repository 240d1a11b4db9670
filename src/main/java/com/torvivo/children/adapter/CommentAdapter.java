/*
 * Binds CommentBean items to item_comment rows: nickname, content, a numeric score, a star count
 * shown by StarView, and an avatar. A non-empty head image name is loaded through the shared
 * ImageNetwrokUtil; otherwise a bundled girl or boy drawable is chosen by the sex field.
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
import com.torvivo.children.bean.CommentBean;
import com.torvivo.children.utils.ImageNetwrokUtil;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.StarView;

import java.util.List;

public class CommentAdapter<T extends BaseModel> extends Adapter {

    /**
     * Obtained once in the constructor via getInstance and reused for every avatar load in this
     * adapter.
     */
    private ImageNetwrokUtil imageNetwrokUtil;

    public CommentAdapter(Context context, List dataList) {
        super(context, dataList);
        imageNetwrokUtil=ImageNetwrokUtil.getInstance(context);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final CommentBean bean = (CommentBean) dataList.get(position);
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_comment,null);
        }
        TextView nickname= ViewHolder.get(convertView,R.id.nickname);

        TextView content= ViewHolder.get(convertView,R.id.content);

        TextView score= ViewHolder.get(convertView,R.id.score);
        StarView star= ViewHolder.get(convertView,R.id.star);
        ImageView ivHeader= ViewHolder.get(convertView,R.id.ivHeader);

        nickname.setText(bean.getNickname());
        content.setText(bean.getContent());

        // The score string is parsed and printed back, so "4" is shown as "4.0"; a non-numeric or
        // null score throws instead of rendering.
        double sco=Double.parseDouble(bean.getScore());
        score.setText("" + sco);
        content.setText(bean.getContent());
        // The star count must be an integer string; a value such as "3.5" makes parseInt throw.
        star.setStarNum(Integer.parseInt(bean.getStar()));

        if(!TextUtils.isEmpty(bean.getHeadImage())){
            imageNetwrokUtil.setBitmap("http://203.0.113.10/xb_read_file/access_image?accessName="
                            + bean.getHeadImage(), ivHeader, true);
        }else{
            // Only the exact value "2" selects the girl drawable; any other sex value selects the
            // boy drawable.
            if(bean.getSex().equals("2")){
                ivHeader.setBackgroundDrawable(content.getResources().getDrawable(R.drawable.head_girl));
            }else{
                ivHeader.setBackgroundDrawable(content.getResources().getDrawable(R.drawable.head_boy));
            }

        }

        return  convertView;
    }
}
