/*
 * Shows BookBean search results in item_result rows with name, digest, author, cover and an
 * add-to-reading-record button. A book with a positive recordSize gets a disabled, pressed-style
 * button; otherwise a click posts read state "2" for the book, stores its name through
 * DataManager, sets Constants.isGoToRecord and opens RecordAddActivity with the book id.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.record.RecordAddActivity;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.image.HttpImageView;

import java.util.HashMap;
import java.util.List;

public class ResultAdapter<T extends BaseModel> extends Adapter {

    /**
     * Supplied by the caller; provides the timestamp, sign and access token for each request and
     * holds the book name before navigation.
     */
    private DataManager dataManager;

    public ResultAdapter(Context context, List<T> dataList,DataManager dataManager) {
        super(context, dataList);
        this.dataManager=dataManager;
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final BookBean bean = (BookBean) dataList.get(position);
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_result,null);
        }

        TextView tvName=ViewHolder.get(convertView, R.id.tvName);
        TextView tvDigest=ViewHolder.get(convertView, R.id.tvDigest);
        TextView tvAuthor=ViewHolder.get(convertView, R.id.tvAuthor);
        HttpImageView ivBook=ViewHolder.get(convertView, R.id.ivBook);

        Button btnAddRecord=ViewHolder.get(convertView,R.id.btnAddRecord);

        tvName.setText(bean.getName());
        tvDigest.setText(bean.getDigest());
        tvAuthor.setText(bean.getAuthor());

        ivBook.loadHttpImage("http://203.0.113.10/xb_read_file/access_image?accessName=" + bean.getImage());

        // A null or empty recordSize counts as 0, so that book is treated as not yet added; a
        // non-empty non-numeric value still makes parseInt throw.
        int recordSize=0;
        if(TextUtils.isEmpty(bean.getRecordSize())){
            recordSize=0;
        }else{
            recordSize=Integer.parseInt(bean.getRecordSize());
        }

        // Text, color, background and enabled state are set in both branches because a supplied
        // convertView may still show the other state.
        if(recordSize>0){//已添加
            btnAddRecord.setText("已加入阅读记录");
            btnAddRecord.setTextColor(context.getResources().getColor(R.color.white));
            btnAddRecord.setBackgroundResource(R.drawable.book_btn_add_pressed);
            btnAddRecord.setEnabled(false);
        }else{
            btnAddRecord.setText("加入阅读记录");
            btnAddRecord.setTextColor(context.getResources().getColor(R.color.green));
            btnAddRecord.setBackgroundResource(R.drawable.book_btn_add_normal);
            btnAddRecord.setEnabled(true);
            btnAddRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state change is sent and navigation follows in the same click; the
                    // activity opens whatever the server later answers.
                    requestChangeState("2",bean.getId());

                    Bundle bundle=new Bundle();
                    bundle.putString("book_id",bean.getId());

                    // The name travels through DataManager's temporary data under "book_name",
                    // while only the id goes into the Bundle as "book_id".
                    dataManager.saveTempData("book_name",bean.getName());
                    Constants.isGoToRecord=true;
                    gotoActivity(RecordAddActivity.class,bundle);
                }
            });
        }

        return convertView;
    }

    /**
     * Posts the state and book id with DataManager's timestamp, sign and access token to
     * readStateChange. A statusCode other than 0 is only logged with the server's message, and
     * errors go to the superclass handler, so the caller gets no result either way.
     */
    private void requestChangeState(String state,String bookId){

        HashMap<String,String> params=new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        params.put("bookId", bookId);
        params.put("state", state);

        VolleyUtil.getIntance().httpPost(context, "http://203.0.113.10/xb_read_api/s/readStateChange", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
               if(response.getIntValue("statusCode")!=0){
                   Log.i("ResultAdapter","Error:"+response.getString("message"));
               }

            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        },false);

    }

}
