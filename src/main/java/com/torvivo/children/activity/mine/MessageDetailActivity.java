/*
 * Loads one system message by its id and shows its creation date and content. onCreate reads the
 * "message_id" extra, then initializeView binds the two text views and posts the request. The
 * success callback parses the notification into messageBean, and only after that does it call
 * initializeData to fill the views.
 */
package com.torvivo.children.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.bean.MessageBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

/**
 * @ClassName: MessageDetailActivity
 * @Description: 系统消息详情界面
 */
public class MessageDetailActivity extends BaseActivity {
    private String messageId;
    private TextView createTime, content;
    private MessageBean messageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message_detail);
        // Read before initializeView, which sends it as notificationId; it is null when the list
        // opened this screen without an id.
        messageId = getIntent().getStringExtra("message_id");
        initializeNavigation();
        initializeView();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("消息详情");
    }

    @Override
    protected void initializeView() {
        createTime = ViewHolder.init(this, R.id.createTime);
        content = ViewHolder.init(this, R.id.content);
        // With no network only a toast is shown and both text views stay empty.
        if (NetUtil.isNetworkAvailable(this)) {
            requestMessageDetailData(messageId);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeData() {
        // Needs messageBean, which is set only in the success callback, so this runs from there
        // and not from onCreate.
        createTime.setText(messageBean.getCreateDate());
        content.setText(messageBean.getContent());
    }

    /**
     * @param messageId 消息id
     * @Title: requestMessageDetailData
     * @Description: 获取系统消息详情
     */
    private void requestMessageDetailData(String messageId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("notificationId", messageId);
        params.put("accessToken", dataManager.getAccessToken());

        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/notification", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // Any status other than 0 leaves the views empty; only 20003 starts the re-login
                // flow with this activity.
                if (response.getIntValue("statusCode") == 0) {
                    messageBean = JSONObject.parseObject(response.getString("notification"), MessageBean.class);
                    initializeData();
                } else {
                    if (response.getIntValue("statusCode") == 20003) {
                        dataManager.againLogin(20003, MessageDetailActivity.this);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Nothing beyond the base listener runs on failure, so the screen stays blank.
                super.onError(error);
            }
        }, false);
    }
}
