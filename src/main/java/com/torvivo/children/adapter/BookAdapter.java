/*
 * Renders BookBean entries as item_recommend_book rows, filling name, digest and author text and
 * loading a cover whose URL is the access_image endpoint followed by the bean's image name. A row
 * is inflated only when no convertView is supplied; otherwise the supplied row is refilled.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.image.HttpImageView;

import java.util.List;

public class BookAdapter<T extends BaseModel> extends Adapter {

    public BookAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final BookBean bean = (BookBean) dataList.get(position);
        if(convertView==null){
            // Inflating with a null parent means no parent is used to build the layout parameters
            // for the inflated root.
            convertView=LayoutInflater.from(context).inflate(R.layout.item_recommend_book,null);
        }

        TextView tvName=ViewHolder.get(convertView, R.id.tvName);
        TextView tvDigest=ViewHolder.get(convertView, R.id.tvDigest);
        TextView tvAuthor=ViewHolder.get(convertView, R.id.tvAuthor);
        HttpImageView ivBook=ViewHolder.get(convertView, R.id.ivBook);


        tvName.setText(bean.getName());
        tvDigest.setText(bean.getDigest());
        tvAuthor.setText(bean.getAuthor());

        ivBook.loadHttpImage("http://203.0.113.10/xb_read_file/access_image?accessName=" + bean.getImage());
        return convertView;
    }

}
