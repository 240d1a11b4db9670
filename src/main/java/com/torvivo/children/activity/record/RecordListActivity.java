/*
 * Shows a paged list of reading records for one book, passed in as "book_id" along with the image
 * extra "book_img". Each onResume reloads page 1 in refresh mode, so coming back from the add or
 * view screens shows fresh data. Pulling to load more goes through refreshOrLoadmore, which
 * fetches later pages into the same list. The response callback clears the list only on refresh,
 * appends the parsed page, and keeps load-more on while the requested index is below pageSum.
 * Tapping an item opens the view screen with its record id, and the add row opens the add screen.
 */
package com.torvivo.children.activity.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.adapter.RecordAdapter;
import com.torvivo.children.bean.RecordListBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class RecordListActivity extends BaseListActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "RecordListActivity";
    private LinearLayout llAddRecord;
    private String bookId, bookUrl;
    /**
     * Backing list shared with the adapter. It is changed only in the response callback, which
     * then calls notifyDataSetChanged.
     */
    private List<RecordListBean> dataList = new ArrayList<RecordListBean>();
    private RecordAdapter<RecordListBean> adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_record_list);
        bookId = getIntent().getStringExtra("book_id");
        bookUrl = getIntent().getStringExtra("book_img");
        initializeNavigation();
        initializeView();
        // initializeData is empty; loading happens in onResume, which runs after onCreate and
        // again on each return to this screen.
        initializeData();

    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText(dataManager.readTempData("book_name"));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initializeView() {
        super.initializeView();
        adapter = new RecordAdapter<RecordListBean>(this, dataList);
        data_listview.setAdapter(adapter);
        llAddRecord = ViewHolder.init(this, R.id.llAddRecord);
        llAddRecord.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetUtil.isNetworkAvailable(this)) {
            // 请求阅读记录列表数据
            currentPageIndex = 1;
            scrollState = STATE.REFRESH;
            requestRecordListData(Constants.PAGE_SIZE, currentPageIndex, bookId);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @SuppressWarnings("unchecked")
    private void requestRecordListData(int pageSize, final int index, String bookId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("index", "" + index);
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        params.put("bookId", bookId);

        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/queryReadRecordByReadRecordId", params,
                new HttpListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            data_listview.setVisibility(View.VISIBLE);
                            // scrollState is read when the reply arrives, not when the request was
                            // sent.
                            if (scrollState == STATE.REFRESH) {
                                dataList.clear();
                            }
                            dataList.addAll(com.alibaba.fastjson.JSONObject.parseArray(
                                    response.getJSONObject("page").getString("objects"),
                                    RecordListBean.class));

                            adapter.notifyDataSetChanged();
                            stopRefreshOrLoadmore();

                            int pageSum = response.getJSONObject("page").getIntValue("pageSum");
                            // For example, index 2 with pageSum 3 keeps load-more on, while index
                            // 3 of 3 turns it off.
                            if (index < pageSum) {
                                data_listview.setPullLoadEnable(true);
                            } else {
                                data_listview.setPullLoadEnable(false);
                            }

                        } else {
                            // The refresh or load indicator is stopped on this failure path and in
                            // onError as well as on success.
                            stopRefreshOrLoadmore();
                            if (response.getIntValue("statusCode") == 11110) {
                                data_listview.setVisibility(View.GONE);
                            }
                            if (response.getIntValue("statusCode") == 20003) {
                                dataManager.againLogin(20003, RecordListActivity.this);
                            }
                            Log.i(TAG, "Error:" + response.getString("message"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        stopRefreshOrLoadmore();
                    }
                }, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.data_listview:
                // List positions are one ahead of dataList, so position 1 maps to dataList index
                // 0. An item with no record id opens the add screen with no bundle, unlike the add
                // row, which passes the book id and image.
                if (TextUtils.isEmpty(dataList.get(position - 1).getRecordId())) {
                    gotoActivity(RecordAddActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("record_id", dataList.get(position - 1).getRecordId());
                    bundle.putString("book_img", bookUrl);
                    gotoActivity(RecordViewActivity.class, bundle);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddRecord:
                Bundle bundle = new Bundle();
                bundle.putString("book_id", bookId);
                bundle.putString("book_img", bookUrl);
                gotoActivity(RecordAddActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void refreshOrLoadmore(final int currentPageIndex, STATE scrollState) {
        super.refreshOrLoadmore(currentPageIndex, scrollState);
        requestRecordListData(Constants.PAGE_SIZE, currentPageIndex, bookId);


    }

}
