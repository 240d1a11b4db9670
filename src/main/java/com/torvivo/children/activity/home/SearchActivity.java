/*
 * Search screen with three parts: a typed keyword search, a saved search history, and a browsable
 * set of tags and recommended books. onCreate builds the views, and initializeView starts two
 * network requests whose callbacks later fill the tag layout and three four-item book grids.
 * Typing a keyword or tapping a history row stores the word under the temp key "word", then opens
 * a result screen chosen by the int "from" extra kept in where. History is kept through
 * SearchHistoryDao and reloaded newest-first on every onResume. A "goto_record" broadcast closes
 * the screen.
 */
package com.torvivo.children.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.activity.record.ResultRecordActivity;
import com.torvivo.children.adapter.BookProAdapter;
import com.torvivo.children.adapter.SearchAdapter;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.bean.MarksBean;
import com.torvivo.children.dao.SearchHistoryDBModel;
import com.torvivo.children.dao.SearchHistoryDao;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.ListViewUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.TagLinearLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final static String TAG = "SearchActivity";
    private ListView lvSearchHistory;
    private EditText etSearch;
    private TextView tvSearch;
    private Button btnClearAll;
    private SearchHistoryDao searchHistoryDao;
    /**
     * Backing list of the history adapter; queryHistoryData and the clear button change it in
     * place and then notify the adapter.
     */
    private List<SearchHistoryDBModel> searchHistoryList = new ArrayList<SearchHistoryDBModel>();
    private SearchAdapter<SearchHistoryDBModel> adapter;
    private TagLinearLayout llTags;
    /**
     * Parsed tags from queryMarks. markNames and markIds are built from it in the same loop, so
     * index i of one list matches index i of the other.
     */
    private List<MarksBean> marksBeanList = new ArrayList<MarksBean>();
    private List<String> markNames = new ArrayList<String>();
    private List<String> markIds = new ArrayList<String>();
    private String searchBody;
    private ViewPager mViewPager;
    private ImageView mPage0;
    private ImageView mPage1;
    private ImageView mPage2;
    private ArrayList<View> views;
    private int currIndex;
    private GridView gvBookList1;
    private GridView gvBookList2;
    private GridView gvBookList3;
    /**
     * Each page list holds up to four books sliced from totalBookBeanList by requestBookListData
     * and is shown by the adapter of the same number.
     */
    private List<BookBean> bookBeanList1 = new ArrayList<BookBean>();
    private List<BookBean> bookBeanList2 = new ArrayList<BookBean>();
    private List<BookBean> bookBeanList3 = new ArrayList<BookBean>();
    private List<BookBean> totalBookBeanList = new ArrayList<BookBean>();
    private BookProAdapter<BookBean> bookAdapter1;
    private BookProAdapter<BookBean> bookAdapter2;
    private BookProAdapter<BookBean> bookAdapter3;
    /**
     * Value of the "from" extra, 0 when absent; 17 and 18 pick the result screen, and any other
     * value makes a search only record the word.
     */
    private int where;

    /**
     * Finishes this screen when a "goto_record" broadcast arrives. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver gotoRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("goto_record")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any ViewHolder.init lookup below.
        setContentView(R.layout.activity_search_result);
        where = getIntent().getIntExtra("from", 0);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("goto_record");
        registerReceiver(gotoRecordReceiver, myIntentFilter);
        // initializeView starts the book request, whose callback uses the adapters made in
        // initializeViewPager, so both must be in place before a response is handled.
        initializeNavigation();
        initializeView();
        initializeViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so the adapter and DAO from initializeView already exist; reloading
        // here also picks up words saved before another screen was opened.
        queryHistoryData();
        // The clear-all button is shown only while stored history exists.
        if (searchHistoryDao.isNull()) {
            btnClearAll.setVisibility(View.GONE);
        } else {
            btnClearAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("搜索");
    }

    @Override
    protected void initializeView() {
        hideKeyboard();
        lvSearchHistory = ViewHolder.init(this, R.id.lvSearchHistory);
        adapter = new SearchAdapter<SearchHistoryDBModel>(this, searchHistoryList);
        lvSearchHistory.setAdapter(adapter);
        lvSearchHistory.setOnItemClickListener(this);
        etSearch = ViewHolder.init(this, R.id.etSearch);
        tvSearch = ViewHolder.init(this, R.id.tvSearch);
        btnClearAll = ViewHolder.init(this, R.id.btnClearAll);
        tvSearch.setOnClickListener(this);
        btnClearAll.setOnClickListener(this);
        llTags = ViewHolder.init(this, R.id.llTags);
        searchHistoryDao = new SearchHistoryDao(this);
        // Without a network neither request is sent, so tags and book grids stay empty until the
        // screen is rebuilt.
        if (NetUtil.isNetworkAvailable(this)) {
            requestMarksListData(10, 1);
            requestBookListData(12, 1);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    /**
     * Inflates three page layouts, each with one grid bound to its own adapter, and gives them to
     * the pager. All three grids share this activity's item click handler, which tells them apart
     * by grid id.
     */
    private void initializeViewPager() {
        mViewPager = ViewHolder.init(this, R.id.book_viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPage0 = ViewHolder.init(this, R.id.page0);
        mPage1 = ViewHolder.init(this, R.id.page1);
        mPage2 = ViewHolder.init(this, R.id.page2);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view1 = inflater.inflate(R.layout.book_viewpager_one, null);
        View view2 = inflater.inflate(R.layout.book_viewpager_two, null);
        View view3 = inflater.inflate(R.layout.book_viewpager_three, null);
        gvBookList1 = ViewHolder.init(view1, R.id.gvBookList1);
        gvBookList2 = ViewHolder.init(view2, R.id.gvBookList2);
        gvBookList3 = ViewHolder.init(view3, R.id.gvBookList3);
        bookAdapter1 = new BookProAdapter<BookBean>(this, bookBeanList1);
        bookAdapter2 = new BookProAdapter<BookBean>(this, bookBeanList2);
        bookAdapter3 = new BookProAdapter<BookBean>(this, bookBeanList3);
        gvBookList1.setAdapter(bookAdapter1);
        gvBookList2.setAdapter(bookAdapter2);
        gvBookList3.setAdapter(bookAdapter3);
        gvBookList1.setOnItemClickListener(this);
        gvBookList2.setOnItemClickListener(this);
        gvBookList3.setOnItemClickListener(this);
        // mPagerAdapter reads this list for its count and pages, so it must be filled before
        // setAdapter.
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        // 每个页面的view数据
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void initializeData() {

    }

    /**
     * Shared by the history list and the three book grids; parent.getId() picks the branch, and
     * position indexes the list backing that view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lvSearchHistory:
                // Saves the chosen history word as the current search word before navigating; with
                // where other than 17 or 18 nothing else happens.
                dataManager.saveTempData("word", searchHistoryList.get(position).getContent());
                if (where == 17) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categrop", "-1");
                    bundle.putString("categrop_id", "-1");
                    gotoActivity(CategropActivity.class, bundle);
                }
                if (where == 18) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categrop", "-1");
                    bundle.putString("categrop_id", "-1");
                    gotoActivity(ResultRecordActivity.class, bundle);
                }
                break;
            case R.id.gvBookList1:
                // A book with an empty id still opens the detail screen, only without a "book_id"
                // extra.
                if (!TextUtils.isEmpty(bookBeanList1.get(position).getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("book_id", bookBeanList1.get(position).getId());
                    gotoActivity(BookDetailActivity.class, bundle);
                } else {
                    gotoActivity(BookDetailActivity.class);
                }
                break;
            case R.id.gvBookList3:
                if (!TextUtils.isEmpty(bookBeanList3.get(position).getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("book_id", bookBeanList3.get(position).getId());
                    gotoActivity(BookDetailActivity.class, bundle);
                } else {
                    gotoActivity(BookDetailActivity.class);
                }
                break;
            case R.id.gvBookList2:
                if (!TextUtils.isEmpty(bookBeanList2.get(position).getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("book_id", bookBeanList2.get(position).getId());
                    gotoActivity(BookDetailActivity.class, bundle);
                } else {
                    gotoActivity(BookDetailActivity.class);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearAll:
                try {
                    // The in-memory list is cleared only after the database delete succeeds; on
                    // SQLException both stay as they were and only a log is written.
                    searchHistoryDao.deleteAll();
                    searchHistoryList.clear();
                    adapter.notifyDataSetChanged();
                    btnClearAll.setVisibility(View.GONE);
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogUtil.e("db sql exception", e.toString());
                }
                break;
            case R.id.tvSearch:
                // Trimmed, so input of only spaces counts as empty and gets the prompt toast
                // instead of a search.
                searchBody = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchBody)) {
                    // The word is recorded in history before navigating, so it is the newest entry
                    // when this screen resumes.
                    insertHistoryData(searchBody);
                    dataManager.saveTempData("word", searchBody);
                    if (where == 17) {
                        Bundle bundle = new Bundle();
                        bundle.putString("categrop", "-1");
                        bundle.putString("categrop_id", "-1");
                        gotoActivity(CategropActivity.class, bundle);
                    }
                    if (where == 18) {
                        Bundle bundle = new Bundle();
                        bundle.putString("categrop", "-1");
                        bundle.putString("categrop_id", "-1");
                        gotoActivity(ResultRecordActivity.class, bundle);
                    }
                } else {
                    dataManager.showToast("请输入关键字进行搜索");
                }
                break;
        }
    }

    /**
     * Posts a signed, token-bearing page request for tags. On statusCode 0 it appends the parsed
     * tags and hands names, ids and click support to llTags; statusCode 20003 triggers a fresh
     * login, and other codes are only logged.
     */
    private void requestMarksListData(int pageSize, int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("index", "" + index);
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryMarks", params,
                new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            marksBeanList.addAll(JSONObject.parseArray(response.getString("marks"), MarksBean.class));
                            // Walks the whole of marksBeanList, so the name and id lists stay
                            // aligned with it entry for entry.
                            for (MarksBean mark : marksBeanList) {
                                markNames.add(mark.getName());
                                markIds.add(mark.getId());
                            }
                            llTags.setTagsList(markNames);
                            llTags.setIds(markIds);
                            llTags.setClickEnable(true);
                            // The tag layout is told the origin only for 18; otherwise it keeps
                            // its own default.
                            if (where == 18) {
                                llTags.setFormWhere(18);
                            }
                            // Called last, after names, ids and flags are set, so the layout
                            // refreshes with all of them.
                            llTags.setRefresh(SearchActivity.this);
                        } else {
                            if (response.getIntValue("statusCode") == 20003) {
                                dataManager.againLogin(20003, SearchActivity.this);
                            }
                            Log.i(TAG, "Error:" + response.getString("message"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

    /**
     * The word is both id and content, so saving the same word twice yields one row. An existing
     * row is deleted and saved again, which moves it to the end of the stored order that
     * queryHistoryData shows first.
     */
    private void insertHistoryData(String word) {
        SearchHistoryDBModel dataBean = new SearchHistoryDBModel();
        dataBean.setId(word);
        dataBean.setContent(word);
        try {
            if (searchHistoryDao.isExist("id", dataBean.getId())) {
                searchHistoryDao.deleteById("id", dataBean.getId());
                searchHistoryDao.save(dataBean);
            } else {
                // keep at most 10 entries, dropping the oldest
                if (searchHistoryDao.countOf() >= 10L) {
                    searchHistoryDao.delete(searchHistoryDao.queryAll().get(0));
                }
                searchHistoryDao.save(dataBean);
            }
            // Any exception is caught below, so a failed save does not interrupt the search
            // navigation in onClick.
            LogUtil.d("数据库长度：" + searchHistoryDao.countOf());
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e("db sql exception", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("db exception", e.toString());
        }
    }

    /**
     * Rebuilds the history list in reverse of the stored order: stored a, b, c is shown as c, b,
     * a, putting the most recently saved word on top.
     */
    private void queryHistoryData() {
        if (searchHistoryList.size() > 0) {
            searchHistoryList.clear();
        }
        List<SearchHistoryDBModel> storedHistory = searchHistoryDao.queryAll();
        if (storedHistory.size() > 0) {
            for (int i = storedHistory.size() - 1; i >= 0; i--) {
                searchHistoryList.add(storedHistory.get(i));
            }
        }
        adapter.notifyDataSetChanged();
        // After the data change the list's height is recomputed from its children so that every
        // row fits.
        ListViewUtil.setListViewHeightBasedOnChildren(lvSearchHistory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(gotoRecordReceiver);
    }

    // viewpager 滑动监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Marks the selected page's dot with page_now and sets page on the dots next to it;
            // currIndex then records the position.
            switch (position) {
                case 0:
                    mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                    mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    break;
                case 1:
                    mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                    mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    break;
                case 2:
                    mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                    mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
                    break;
                default:
                    break;

            }
            currIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages are the three prebuilt views in views; instantiateItem returns the view itself as the
     * page key, which is why isViewFromObject compares by identity.
     */
    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Three pages, from the three views added in initializeViewPager.
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            // Returning the same view that was added lets the pager match this key to it later in
            // destroyItem and isViewFromObject.
            return views.get(position);
        }
    };

    /**
     * Requests guess-you-like books with the same signed parameters as the tag request and splits
     * the result into the three page lists. The loops take indexes 0-3, 4-7 and 8-11, each bounded
     * by Math.min with the total, so 10 books give lists of 4, 4 and 2, and 3 books give 3, 0 and
     * 0.
     */
    private void requestBookListData(int pageSize, int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", "" + pageSize);
        params.put("index", "" + index);
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("guessYouLike", "true");
        params.put("accessToken", dataManager.getAccessToken());
        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                if (response.getIntValue("statusCode") == 0) {
                    // Books are read from page.objects and appended to totalBookBeanList, which
                    // the slicing loops below index from 0.
                    totalBookBeanList.addAll(JSONObject.parseArray(response.getJSONObject("page")
                            .getString("objects"), BookBean.class));
                    int total = totalBookBeanList.size();
                    for (int i = 0; i < Math.min(4, total); i++) {
                        bookBeanList1.add(totalBookBeanList.get(i));
                    }
                    for (int i = 4; i < Math.min(8, total); i++) {
                        bookBeanList2.add(totalBookBeanList.get(i));
                    }
                    for (int i = 8; i < Math.min(12, total); i++) {
                        bookBeanList3.add(totalBookBeanList.get(i));
                    }
                    // All three adapters are notified even when a list stayed empty, so every grid
                    // matches its list.
                    bookAdapter1.notifyDataSetChanged();
                    bookAdapter2.notifyDataSetChanged();
                    bookAdapter3.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "Error:" + response.getString("message"));
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        }, false);
    }

}
