/*
 * Shows a paged, pull-to-refresh list of books requested with guessYouLike set to true; tapping a
 * row opens the book detail screen. initializeView builds the adapter over dataList, sends the
 * first page request when online, and then calls resetRefresh. refreshOrLoadmore fetches later
 * pages through the same requestBookListData. Each success clears dataList (on refresh) or extends
 * it, redraws, stops the pull indicator, and uses pageSum to allow or block loading another page.
 * Status 11110 replaces the list with the no-data text.
 */
package com.torvivo.children.activity.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.adapter.BookAdapter;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  推荐书籍列表
 */
public class RecommendBookFragment extends BaseListActivity{
    private static final String TAG = "RecommendBookFragment";
    private List<BookBean> dataList = new ArrayList<>();
    private BookAdapter<BookBean> adapter;
    /**
     * 无数据提示
     */
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recommend_book);
        // Only initializeView is called here; this class sets no navigation title and does not
        // call initializeData.
        initializeView();
    }

    protected void initializeView() {
        super.initializeView();
        this.adapter = new BookAdapter<>(this, this.dataList);
        this.data_listview.setAdapter(this.adapter);
        this.tvNoData=ViewHolder.init(this,R.id.tvNoData);
        if (NetUtil.isNetworkAvailable(this)) {
            requestBookListData(Constants.PAGE_SIZE, currentPageIndex);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
        // Runs straight after the first request is sent (or after the offline toast), before any
        // response can arrive.
        resetRefresh();
    }

    protected void initializeData(View frame_view) {

    }

    /**
     *  查询书籍列表数据
     */
    private void requestBookListData(final int pageSize, final int currentPageIndex){
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "" + pageSize);
        params.put("index", "" + currentPageIndex);
        // No book or expert filter is added; guessYouLike is the only selector, so every page
        // comes from the same query.
        params.put("guessYouLike","true");
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener() {

            @Override
            public void onResponseJson(JSONObject json) {
                super.onResponseJson(json);
                int statusCode = json.getIntValue("statusCode");
                if (statusCode == 0) {
                    // scrollState is checked when the response arrives: a refresh drops the old
                    // rows, while a load-more keeps them and appends.
                    if (scrollState == STATE.REFRESH) {
                        dataList.clear(); //先清空然后再用最新数据填充
                    }
                    dataList.addAll(JSONObject.parseArray(json.getJSONObject("page")
                            .getString("objects"), BookBean.class));
                    adapter.notifyDataSetChanged();
                    stopRefreshOrLoadmore();
                    // Example: with pageSum 1, the very first response at index 1 turns load-more
                    // off; with pageSum 2, it stays on until index 2 has loaded.
                    int pageSum=json.getJSONObject("page").getIntValue("pageSum");
                    if (currentPageIndex<pageSum){
                        data_listview.setPullLoadEnable(true);
                    }else{
                        data_listview.setPullLoadEnable(false);
                    }
                }else {
                    stopRefreshOrLoadmore();
                    // Status 11110 hides the list and shows the no-data label; nothing in this
                    // class shows the list again.
                    if(json.getIntValue("statusCode")==11110){
                        tvNoData.setVisibility(View.VISIBLE);
                        data_listview.setVisibility(View.GONE);
                    }
                    if (json.getIntValue("statusCode")==20003){
                        // Status 20003 is handed to dataManager.againLogin, with this activity as
                        // the context.
                        dataManager.againLogin(20003, RecommendBookFragment.this);
                    }
                }
            }
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                stopRefreshOrLoadmore();
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.data_listview:
                // Example: the first book row arrives as position 1 and reads dataList index 0.
                String bookId = dataList.get(position - 1).getId(); //列表的 position 比数据下标大 1
                // An empty id still opens BookDetailActivity, only without the "book_id" extra.
                if (!TextUtils.isEmpty(bookId)){
                    Bundle bundle = new Bundle();
                    bundle.putString("book_id", bookId);
                    gotoActivity(BookDetailActivity.class,bundle);
                }else {
                    gotoActivity(BookDetailActivity.class);
                }
                break;
        }
    }

    @Override
    protected void refreshOrLoadmore(int currentPageIndex, STATE scrollState) {
        super.refreshOrLoadmore(currentPageIndex, scrollState);
        // Called after the base class has run; the given page is requested with the same
        // guessYouLike query and standard page size.
        requestBookListData(Constants.PAGE_SIZE, currentPageIndex);
    }
}
