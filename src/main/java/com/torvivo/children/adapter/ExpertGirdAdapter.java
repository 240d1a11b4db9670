/*
 * Fills a grid of experts from a list of ExpertBean, showing each one's name and head image. Rows
 * are reused through convertView; the image is loaded by ImageNetwrokUtil from an address built
 * from getHeadImage, and the head_boy drawable is used when that field is empty or null.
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
import com.torvivo.children.bean.ExpertBean;
import com.torvivo.children.utils.ImageNetwrokUtil;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.refresh.PullableGridView;

import java.util.List;

/**
 * 知名专家宫格：每格专家头像和名字
 */
public class ExpertGirdAdapter extends Adapter {

    private PullableGridView gridView;

    private ImageNetwrokUtil imageNetwrokUtil;

    public ExpertGirdAdapter(Context context, List<ExpertBean> dataList, PullableGridView gridView) {
        super(context, dataList);
        this.gridView = gridView;
        imageNetwrokUtil = ImageNetwrokUtil.getInstance(context);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final ExpertBean bean = (ExpertBean) dataList.get(position);
        if (convertView == null) {
            // Inflated against gridView with attachToRoot false, so the grid's layout params apply
            // while the grid itself adds the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expert, gridView, false);
        }

        TextView tvName = ViewHolder.get(convertView, R.id.tvName);
        ImageView ivBook = ViewHolder.get(convertView, R.id.ivBook);

        // An empty or null head image skips the network request and uses the local drawable
        // instead.
        if (!TextUtils.isEmpty(bean.getHeadImage())) {
            imageNetwrokUtil.setBitmap("http://203.0.113.10/xb_read_file/access_image?accessName="
                    + bean.getHeadImage(), ivBook, true);
        } else {
            ivBook.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.head_boy));
        }

        tvName.setText(bean.getName());

        return convertView;
    }
}
