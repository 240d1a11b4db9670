/*
 * Paged list of reading records for one period, filtered by the type and time_str extras, with
 * currentTime shown in the title. Every resume restarts at page 1 in refresh mode, and
 * refreshOrLoadmore requests whatever index it receives. Each response replaces or extends
 * dataList depending on scrollState. Loading more stays enabled only while the requested index is
 * below pageSum. Tapping a row opens the record list screen: the record and book ids travel in a
 * bundle and the name goes through temporary data.
 */
package com.torvivo.children.activity.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.adapter.RecordBookAdapter;
import com.torvivo.children.bean.RecordBookBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordBookListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "RecordBookListActivity";
    private String type;
    private String time_str;
    private String currentTime;
    /**
     * This list is shared with the adapter and changed in place, so the adapter shows each change
     * after notifyDataSetChanged.
     */
    private List<RecordBookBean> dataList = new ArrayList<RecordBookBean>();
    private RecordBookAdapter<RecordBookBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_book_list);
        // All three extras are read once here; type and time_str go with every page request.
        type = getIntent().getStringExtra("type");
        time_str = getIntent().getStringExtra("time_str");
        currentTime = getIntent().getStringExtra("currentTime");
        initializeNavigation();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText(currentTime+"阅读记录");
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        adapter = new RecordBookAdapter<RecordBookBean>(this, dataList);
        data_listview.setAdapter(adapter);

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so it refreshes when the user returns from other
        // screens. Offline, only a toast appears and the old rows stay.
        if(NetUtil.isNetworkAvailable(this)){
            // Resetting the index and state makes the response clear dataList before adding page
            // 1.
            currentPageIndex = 1;
            scrollState = STATE.REFRESH;
            requestRecordBookListData(Constants.PAGE_SIZE,currentPageIndex,time_str,type);
        }else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    /**
     * The numeric arguments are sent as strings.
     */
    private void requestRecordBookListData(int pageSize,int index,String timeStr,String type){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("pageSize",pageSize+"");
        params.put("index",index+"");
        params.put("timestamp",dataManager.getTimeStamp());
        params.put("sign",dataManager.getSign());
        params.put("accessToken",dataManager.getAccessToken());
        params.put("timeStr",timeStr);
        params.put("type",type);
        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/queryReadRecordByDataNodePage", params, new HttpListener(){
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if(response.getIntValue("statusCode") == 0){
                    // In refresh mode the old rows are dropped; in any other state the new page is
                    // appended after them.
                    if (scrollState == STATE.REFRESH) {
                        dataList.clear();
                    }
                    dataList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"), RecordBookBean.class));
                    adapter.notifyDataSetChanged();
                    stopRefreshOrLoadmore();
                    int pageSum = response.getJSONObject("page").getIntValue("pageSum");
                    // index is the page just requested. With pageSum 3, pages 1 and 2 keep loading
                    // enabled and page 3 turns it off.
                    if (index < pageSum) {
                        data_listview.setPullLoadEnable(true);
                    } else {
                        data_listview.setPullLoadEnable(false);
                    }
                }else{
                    // The refresh or load indicator is stopped on the failure and error paths too,
                    // not only on success.
                    stopRefreshOrLoadmore();
                    // Code 20003 is handed to dataManager.againLogin; other codes are only logged.
                    if(response.getIntValue("statusCode") == 20003){
                        dataManager.againLogin(20003,RecordBookListActivity.this);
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

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.data_listview:
                // Adapter positions run one ahead of dataList, so position 1 reads
                // dataList.get(0). A row without a record id opens the record list screen with no
                // extras.
                if(!TextUtils.isEmpty(dataList.get(position - 1).getReadRecordId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("record_id",dataList.get(position -1).getReadRecordId());
                    bundle.putString("book_id",dataList.get(position - 1).getBookId());
                    bundle.putString("book_img",dataList.get(position - 1).getImage());
                    // The book name goes into temporary data rather than the bundle;
                    // RecordAddActivity reads it back under the same key.
                    dataManager.saveTempData("book_name",dataList.get(position - 1).getName());
                    gotoActivity(RecordListActivity.class,bundle);
                }else{
                    gotoActivity(RecordListActivity.class);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void refreshOrLoadmore(int index, STATE state) {
        super.refreshOrLoadmore(index, state);
        requestRecordBookListData(Constants.PAGE_SIZE,index,time_str,type);

    }
}
