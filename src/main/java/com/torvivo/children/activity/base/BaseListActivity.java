/*
 * Base for list screens that page through data in a pull-to-refresh list. The list view's refresh
 * and load-more callbacks wait one second on the handler, then set the page number and state and
 * call refreshOrLoadmore, which a subclass overrides to load that page. A refresh always restarts
 * at page 1 and each load-more moves one page on, while stopRefreshOrLoadmore ends both list
 * indicators once loading is done.
 */
package com.torvivo.children.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T extends BaseModel> extends BaseActivity implements AdapterView.OnItemClickListener,
        RefreshListView.IXListViewListener {

    public static enum STATE {
        REFRESH, LOADMORE;
    }

    private static final String TAG = "BaseListActivity"; //$NON-NLS-1$

    protected RefreshListView data_listview;

    protected List<T> dataList = new ArrayList<T>();

    private Handler mHandler = new Handler();

    protected int currentPageIndex = 1;

    protected STATE scrollState = STATE.REFRESH;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        data_listview = ViewHolder.init(this, R.id.data_listview);
        data_listview.setOnItemClickListener(this);
        data_listview.setXListViewListener(this);
        // Load-more stays off until a subclass enables it, so only refresh fires by default.
        data_listview.setPullLoadEnable(false);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page numbering starts at 1 and refresh resets to it: after pages 1 to 3 have
                // loaded, a refresh asks for page 1 again.
                currentPageIndex = 1;
                scrollState = STATE.REFRESH;
                refreshOrLoadmore(currentPageIndex, STATE.REFRESH);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPageIndex++;
                scrollState = STATE.LOADMORE;
                refreshOrLoadmore(currentPageIndex, STATE.LOADMORE);
            }
        }, 1000);
    }

    protected void stopRefreshOrLoadmore() {
        data_listview.stopRefresh();
        data_listview.stopLoadMore();
        data_listview.setRefreshTime("刚刚");
    }

    /**
     * Scrolls to the top and starts the list's refresh display with scrollState already set to
     * REFRESH.
     */
    protected void resetRefresh() {
        data_listview.setSelection(0);
        scrollState = STATE.REFRESH;
        data_listview.startRefresh();
    }

    protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
    }
}
