/*
 * Binds a list of ArticleBean items to rows of the item_article layout, one row per position. Each
 * row shows the article's title and digest and a picture fetched over HTTP by its image access
 * name. The list and context reach the Adapter superclass through the constructor.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.ArticleBean;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.image.HttpImageView;

import java.util.List;

public class ArticleAdapter<T extends BaseModel> extends Adapter {

    public ArticleAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The element is cast without a check, so the list passed in must hold only ArticleBean
        // objects or a ClassCastException follows.
        final ArticleBean bean = (ArticleBean) dataList.get(position);
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_article,null);
        }

        HttpImageView image=ViewHolder.get(convertView, R.id.image);
        TextView title=ViewHolder.get(convertView, R.id.title);
        TextView digest=ViewHolder.get(convertView, R.id.digest);

        title.setText(bean.getTitle());
        digest.setText(bean.getDigest());

        // The picture request is the access_image endpoint with the bean's image value appended as
        // the accessName query value.
        image.loadHttpImage("http://203.0.113.10/xb_read_file/access_image?accessName=" + bean.getImage());

        return  convertView;
    }
}
