/*
 * Fragment version of the same paging list base. onCreateView inflates fragment_base and hands the
 * root to initializeView, which binds data_listview inside it and wires this fragment as its
 * item-click and refresh listener. Refresh and load-more callbacks wait one second on the handler,
 * then set currentPageIndex and scrollState and call refreshOrLoadmore, which subclasses override
 * to fetch that page. stopRefreshOrLoadmore closes both indicators afterwards.
 */
package com.torvivo.children.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvivo.children.R;
import com.torvivo.children.bean.BaseModel;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T extends BaseModel> extends BaseFragment implements AdapterView.OnItemClickListener,
        RefreshListView.IXListViewListener {

    public static enum STATE {
        REFRESH, LOADMORE;
    }

    private static final String TAG = "BaseListFragment"; //$NON-NLS-1$

    private View frame_view;

    protected RefreshListView data_listview;

    protected View view_loading;

    protected List<T> dataList = new ArrayList<T>();

    private Handler mHandler = new Handler();

    protected int currentPageIndex = 1;

    protected STATE scrollState = STATE.REFRESH;;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame_view = inflater.inflate(R.layout.fragment_base, container, false);
        // Runs before the view is returned, so an initializeView override sees the inflated root;
        // an override that skips this version leaves data_listview null, since it is assigned only
        // here.
        initializeView(frame_view);
        return frame_view;
    }

    protected void initializeView(View frame_view) {
        data_listview = ViewHolder.init(frame_view, R.id.data_listview);
        data_listview.setOnItemClickListener(this);
        data_listview.setXListViewListener(this);
        data_listview.setPullLoadEnable(false);
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
                // Each load-more asks for the next page, for example page 2 after the first
                // refresh and then page 3, while a refresh in between sets it back to 1.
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
     * Returns the list to its top and shows the refresh display, with scrollState already REFRESH.
     */
    protected void resetRefresh() {
        data_listview.setSelection(0);
        scrollState = STATE.REFRESH;
        data_listview.startRefresh();
    }

    protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
    }

}
