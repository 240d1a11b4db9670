/*
 * Shows one expert's profile (name, introduction and head picture) above a grid of that expert's
 * books, plus a link to the full list. initializeView wires the views and, when online with an
 * "expert_id" present, sends two separate requests: one for the profile and one for the first page
 * of four books. The profile callback stores expertBean and only then calls initializeData to fill
 * the header, so the order is request, parse, then bind. The book callback appends to
 * bookBeanList, which the grid adapter reads directly. Grid taps open BookDetailActivity, and the
 * more link opens ExpertBookActivity with the same expert id.
 */
package com.torvivo.children.activity.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.adapter.BookProAdapter;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.bean.ExpertBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.ImageNetwrokUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  专家详情
 */
public class ExpertDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener{
    private static final String TAG = "ExpertDetailActivity";
    /**
     * 专家id
     */
    private String expertId;
    /**
     * 专家简介
     */
    private TextView intro;
    /**
     * 专家姓名
     */
    private TextView name;
    /**
     * 更多专家推荐的书籍
     */
    private TextView tvMoreExpertBook;
    /**
     * 推荐书籍列表
     */
    private GridView gvRecomendBook;
    /**
     * Head picture view, filled by initializeData either from the network or with a bundled
     * drawable.
     */
    private ImageView ivHead;
    private List<BookBean> bookBeanList = new ArrayList<BookBean>();
    private BookProAdapter<BookBean> bookAdapter;
    private ImageNetwrokUtil mImageNetwrokUtil;
    /**
     * Null until the profile request succeeds. initializeData dereferences it, so initializeData
     * must run only after this is set, as the profile callback does.
     */
    private ExpertBean expertBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        this.expertId=getIntent().getStringExtra("expert_id");
        this.mImageNetwrokUtil = ImageNetwrokUtil.getInstance(this);
        initializeNavigation();
        // initializeData is left to the profile response, because expertBean is still null at this
        // point.
        initializeView();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        // The navigation title is hidden on this screen instead of being given text.
        this.nav_title.setVisibility(View.GONE);
    }

    @Override
    protected void initializeView() {
        this.gvRecomendBook = ViewHolder.init(this, R.id.gvRecomendBook);
        this.bookAdapter=new BookProAdapter<>(this,bookBeanList);
        this.gvRecomendBook.setAdapter(bookAdapter);
        this.gvRecomendBook.setOnItemClickListener(this);
        this.intro=ViewHolder.init(this,R.id.intro);
        this.name=ViewHolder.init(this,R.id.name);
        this.tvMoreExpertBook=ViewHolder.init(this,R.id.tvMoreExpertBook);
        this.ivHead=ViewHolder.init(this,R.id.ivHead);
        this.tvMoreExpertBook.setOnClickListener(this);
        if (NetUtil.isNetworkAvailable(this)) {
            // Without an expert id neither request is sent, leaving the header unbound and the
            // grid empty. The two requests are not chained and touch separate state, so they may
            // finish in either order.
            if (!TextUtils.isEmpty(expertId)){
                requestExpertDetailData(expertId);
                // Page size 4 at index 1. This is the only call to requestBookListData, so the
                // grid only ever shows this first page.
                requestBookListData(4,1);
            }
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeData() {
        // A null intro or name from the server simply leaves the text empty.
        this.intro.setText(expertBean.getIntro());
        this.name.setText(expertBean.getName());
        // An empty head image name falls back to the bundled boy drawable. Otherwise the image is
        // loaded through mImageNetwrokUtil, with the access name appended to the image address.
        if (!TextUtils.isEmpty(expertBean.getHeadImage())){
            mImageNetwrokUtil.setBitmap("http://203.0.113.10/xb_read_file/access_image?accessName="+
                    expertBean.getHeadImage(), this.ivHead, true);
        }else {
            dataManager.setBackgroudDrawable(this.ivHead,R.drawable.head_boy);
        }
    }

    /**
     * 获取专家详情
     */
    private void requestExpertDetailData(String expertId){
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        // The expert id is sent as readProfessorId here, but as professor_id in the book query.
        params.put("readProfessorId", expertId);
        params.put("accessToken", dataManager.getAccessToken());
        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryReadProfessorsById", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject json) {
                super.onResponseJson(json);
                // On success, the readProfessor object is parsed and bound at once. Statuses other
                // than 0 and 20003 are ignored, leaving the header as laid out.
                if (json.getIntValue("statusCode") == 0) {
                    expertBean = JSONObject.parseObject(json.getString("readProfessor"),
                            ExpertBean.class);
                    initializeData();
                }else if(json.getIntValue("statusCode")==20003){
                    dataManager.againLogin(20003, ExpertDetailActivity.this);
                }
            }
            @Override
            public void onError(String errorMessage) {
                // Transport errors only reach the base listener; the header stays unbound.
                super.onError(errorMessage);
            }
        }, false);
    }

    /**
     *  查询书籍列表数据
     */
    private void requestBookListData(final int pageSize, final int currentPageIndex){
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "" + pageSize);
        params.put("index", "" + currentPageIndex);
        if (!TextUtils.isEmpty(expertId)){
            params.put("professor_id", ""+expertId);
        }
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener() {
            @Override
            public void onResponseJson(JSONObject json) {
                super.onResponseJson(json);
                int statusCode = json.getIntValue("statusCode");
                if (statusCode == 0) {
                    // Appends without clearing, which is enough here because this request is sent
                    // only once per screen.
                    bookBeanList.addAll(JSONObject.parseArray(json.getJSONObject("page")
                            .getString("objects"), BookBean.class));
                    bookAdapter.notifyDataSetChanged();
                }else {
                    // Status 11110 rewrites the more link's text and disables it, so it can no
                    // longer open the full list. Every non-zero status is also logged with the
                    // server's message.
                    if(json.getIntValue("statusCode")==11110){
                        tvMoreExpertBook.setText("暂无数据");
                        tvMoreExpertBook.setEnabled(false);
                    }
                    Log.i(TAG, "Error:" + json.getString("message"));
                }
            }
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.gvRecomendBook:
                // The grid has no header row, so pos indexes bookBeanList directly, unlike the
                // pulled lists that subtract one.
                if (!TextUtils.isEmpty(bookBeanList.get(pos).getId())){
                    Bundle bundle = new Bundle();
                    bundle.putString("book_id", bookBeanList.get(pos).getId());
                    gotoActivity(BookDetailActivity.class,bundle);
                }else {
                    gotoActivity(BookDetailActivity.class);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMoreExpertBook:
                // The id is passed on under "expert_id", the key ExpertBookActivity reads in
                // onCreate. Without an id, that screen opens with no filter.
                if (!TextUtils.isEmpty(expertId)){
                    Bundle bundle = new Bundle();
                    bundle.putString("expert_id", expertId);
                    gotoActivity(ExpertBookActivity.class,bundle);
                }else {
                    gotoActivity(ExpertBookActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
