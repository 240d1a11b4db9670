/*
 * Shows a paged list of articles fetched by a POST request, and opens the detail screen for a
 * tapped article. initializeView binds the adapter to dataList and asks for the first page, and
 * later pages come through refreshOrLoadmore. Each successful response either replaces the list
 * (on refresh) or appends to it. It then updates the adapter, stops the refresh or load indicator,
 * and allows pull-to-load only while more pages remain. Clicks read the same dataList to pick the
 * article id.
 */
package com.torvivo.children.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.adapter.ArticleAdapter;
import com.torvivo.children.bean.ArticleBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 文章列表 **/
public class ArticleListActivity extends BaseListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "ArticleListActivity";
	private ArticleAdapter<ArticleBean> adapter;
	/**
	 * Shared by the adapter and the response handler, so changes must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ArticleBean> dataList = new ArrayList<ArticleBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		initializeNavigation();
		initializeView();
		// Does nothing here, because the first request is already sent from initializeView.
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("文章列表");
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		adapter = new ArticleAdapter<ArticleBean>(this, dataList);
		data_listview.setAdapter(adapter);
		// With no network, only a toast is shown and no request is sent.
		if (NetUtil.isNetworkAvailable(this)) {
			requestArticleListData(Constants.PAGE_SIZE, currentPageIndex);
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	protected void initializeData() {

	}

	/** 分页查询文章列表 */
	private void requestArticleListData(int pageSize, final int index) {
		// Every value is sent as a string, and timestamp, sign and token come from dataManager.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("index", index + "");
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		VolleyUtil.getIntance().httpPost(this,
				"http://203.0.113.10/xb_read_api/s/queryArticles", params, new HttpListener() {

					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getIntValue("statusCode") == 0) {
							// 请求成功
							if (scrollState == STATE.REFRESH) {
								// Refresh drops the old items so the same page is not listed
								// twice, while load-more keeps them and appends.
								dataList.clear();
							}
							dataList.addAll(JSONObject
									.parseArray(
											response.getJSONObject("page")
													.getString("objects"),
											ArticleBean.class));
							adapter.notifyDataSetChanged();
							stopRefreshOrLoadmore();
							int pageSum = response.getJSONObject("page")
									.getIntValue("pageSum");
							// For example, index 2 with pageSum 3 allows load-more, and index 3
							// turns it off.
							if (index < pageSum) {
								data_listview.setPullLoadEnable(true);
							} else {
								data_listview.setPullLoadEnable(false);
							}
						} else {
							// Stops the indicator on failure too, so the list does not stay in a
							// loading state.
							stopRefreshOrLoadmore();
							// 请求失败
							Log.i(TAG,
									"Error:"
											+ response.getString("message"));
							if (response.getIntValue("statusCode") == 20003) {
								// accessToken失效错误
								dataManager.againLogin(20003, ArticleListActivity.this);
							}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.data_listview:
			// The click position is reduced by one to index dataList, so row 1 maps to
			// dataList[0].
			if (!TextUtils.isEmpty(dataList.get(position - 1).getId())) {
				Bundle bundle = new Bundle();
				bundle.putString("article_id", dataList.get(position - 1)
						.getId());
				gotoActivity(ArticleDetailActivity.class, bundle);
			} else {
				gotoActivity(ArticleDetailActivity.class);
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
		// The base method runs first, then the page for the given index is fetched.
		requestArticleListData(Constants.PAGE_SIZE, currentPageIndex);
	}

}
