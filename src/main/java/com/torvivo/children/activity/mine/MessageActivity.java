/*
 * Shows a paged list of system messages from the notification list endpoint and opens a detail
 * screen when a row is tapped. initializeView puts an adapter over dataList and requests the first
 * page; later pages and pull-to-refresh come through refreshOrLoadmore, which reuses the same
 * request. The response callback either clears dataList (on refresh) or appends to it, then turns
 * pull-to-load on or off by comparing the requested page with the server's page count. The
 * callback and the click handler share dataList, the adapter and the inherited scrollState and
 * list view.
 */
package com.torvivo.children.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.adapter.MessageAdapter;
import com.torvivo.children.bean.MessageBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MessageActivity
 * @Description: 系统消息界面
 */
public class MessageActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MessageActivity";
    /**
     * Handed to the adapter and only changed in place with clear and addAll, each time followed by
     * notifyDataSetChanged.
     */
    private List<MessageBean> dataList = new ArrayList<MessageBean>();
    private MessageAdapter<MessageBean> adapter;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the init methods look up views in it.
        setContentView(R.layout.activity_mine_message);
        initializeNavigation();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("系统消息");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        adapter = new MessageAdapter<MessageBean>(this, dataList);
        data_listview.setAdapter(adapter);
        tvNoData = ViewHolder.init(this, R.id.tvNoData);
        // Only the first page is requested here; with no network a toast is shown and the list
        // stays empty until a refresh.
        if (NetUtil.isNetworkAvailable(this)) {
            requestMessageListData(Constants.PAGE_SIZE, currentPageIndex);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeData() {

    }

    /**
     * @param pageSize 每页的数据条数
     * @param index    第几页
     * @Title: requestMessageListData
     * @Description: 获取系统消息列表
     */
    private void requestMessageListData(int pageSize, final int index) {
        // Paging values are sent as strings, together with the timestamp, sign and access token
        // from dataManager.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", pageSize + "");
        params.put("index", index + "");
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());

        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/notificationList", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // Only statusCode 0 changes dataList; every branch of this callback stops the
                // refresh or load-more indicator.
                if (response.getIntValue("statusCode") == 0) {
                    tvNoData.setVisibility(View.GONE);
                    data_listview.setVisibility(View.VISIBLE);

                    // A refresh replaces the list; any other scroll state appends, so loading page
                    // 2 adds its messages after those of page 1.
                    if (scrollState == STATE.REFRESH) {
                        dataList.clear();
                    }
                    dataList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"),
                            MessageBean.class));
                    adapter.notifyDataSetChanged();
                    stopRefreshOrLoadmore();
                    // Example: with pageSum 3, index 2 keeps load-more on and index 3 turns it
                    // off; a pageSum of 0 turns it off from page 1.
                    int pageSum = response.getJSONObject("page").getIntValue("pageSum");
                    if (index < pageSum) {
                        data_listview.setPullLoadEnable(true);
                    } else {
                        data_listview.setPullLoadEnable(false);
                    }
                } else {
                    stopRefreshOrLoadmore();
                    // 11110 swaps the list for the no-data text, and 20003 passes this activity to
                    // dataManager.againLogin; other codes are only logged.
                    if (response.getIntValue("statusCode") == 11110) {
                        tvNoData.setVisibility(View.VISIBLE);
                        data_listview.setVisibility(View.GONE);
                    }
                    if (response.getIntValue("statusCode") == 20003) {
                        dataManager.againLogin(20003, MessageActivity.this);
                    }
                    Log.i(TAG, "Error:" + response.getString("message"));
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // A network failure leaves dataList as it was and only ends the indicator.
                stopRefreshOrLoadmore();
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.data_listview:
                // The click position is one ahead of dataList: position 1 maps to element 0.
                if (!TextUtils.isEmpty(dataList.get(position - 1).getId())) {
                    // The read flag changes only in the local item, and the row is redrawn before
                    // the detail screen opens under the "message_id" key that
                    // MessageDetailActivity reads; an item with an empty id opens the screen with
                    // no extras.
                    dataList.get(position - 1).setIsRead("true");//标为已读
                    adapter.notifyDataSetChanged();

                    Bundle bundle = new Bundle();
                    bundle.putString("message_id", dataList.get(position - 1).getId());
                    gotoActivity(MessageDetailActivity.class, bundle);
                } else {
                    gotoActivity(MessageDetailActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void refreshOrLoadmore(int currentPageIndex, STATE scrollState) {
        super.refreshOrLoadmore(currentPageIndex, scrollState);
        // The page index from the base class is sent as given; the scrollState set there decides
        // in the callback whether the list is cleared or appended to.
        requestMessageListData(Constants.PAGE_SIZE, currentPageIndex);
    }

}
