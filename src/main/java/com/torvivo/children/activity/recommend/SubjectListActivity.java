/*
 * Shows the paged books of one subject and opens a book's detail screen on a tap. onCreate reads
 * subject_id from the launching intent before initializeView, because the first request sent there
 * includes it as the subject filter. Paging follows a fixed cycle: refreshOrLoadmore calls
 * requestSubjectBookListData, whose callback clears the list on a refresh, appends BookBean rows,
 * stops the refresh indicator and sets load-more from pageSum.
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
 * 专题列表
 */
public class SubjectListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "SubjectListActivity";
	private List<BookBean> dataList = new ArrayList<BookBean>();
	private BookAdapter<BookBean> adapter;
	// 专题id
	private String subjectId;
	private TextView tvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_list);

		// Must be read before initializeView, which sends the first request. A missing extra
		// leaves it null.
		subjectId = getIntent().getStringExtra("subject_id");
		// The navigation bar is set up before the list so the title is in place when loading
		// starts.
		initializeNavigation();
		initializeView();
		// initializeData has an empty body here, so all loading happens in initializeView.
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("专题列表");
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		adapter = new BookAdapter<BookBean>(this, dataList);
		data_listview.setAdapter(adapter);
		tvNoData = ViewHolder.init(this, R.id.tvNoData);
		
		if (NetUtil.isNetworkAvailable(this)) {
			// 请求专题中图书列表
			requestSubjectBookListData(Constants.PAGE_SIZE, currentPageIndex);
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	protected void initializeData() {
	}

	/**
	 * 请求专题中图书列表
	 */
	private void requestSubjectBookListData(int pageSize, int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("index", index + "");
		// With no subject id, the subject parameter is left out of the request rather than sent as
		// an empty or null string.
		if (!TextUtils.isEmpty(subjectId)) {
			params.put("subject", subjectId + "");
		}
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());

		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener() {

			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode") == 0) {
					// Only a refresh replaces the list. A load-more response appends after the
					// books already shown.
					if (scrollState == STATE.REFRESH) {
						dataList.clear();
					}
					dataList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"), BookBean.class));
					adapter.notifyDataSetChanged();
					stopRefreshOrLoadmore();
					int pageSum = response.getJSONObject("page").getIntValue("pageSum");
					// Example: index 2 with pageSum 2 disables load-more, while index 1 with
					// pageSum 2 keeps it on.
					if (index < pageSum) {
						data_listview.setPullLoadEnable(true);
					} else {
						data_listview.setPullLoadEnable(false);
					}
				} else {
					// The indicator is stopped before the status checks, so every non-zero status
					// ends the pending pull.
					stopRefreshOrLoadmore();
					// Status 11110 hides the list in favour of the empty-state text. 20003 is
					// handled separately below.
					if (response.getIntValue("statusCode") == 11110) {
						tvNoData.setVisibility(View.VISIBLE);
						data_listview.setVisibility(View.GONE);
					}
					// 身份认证失败
					if (response.getIntValue("statusCode") == 20003) {
						dataManager.againLogin(20003, SubjectListActivity.this);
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
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
			case R.id.data_listview:
				// Position is reduced by one before indexing dataList, so position 1 opens entry
				// 0. An entry with an empty id still opens BookDetailActivity, only without
				// book_id.
				if (!TextUtils.isEmpty(dataList.get(position - 1).getId())) {
					Bundle bundle = new Bundle();
					bundle.putString("book_id", dataList.get(position - 1).getId());
					gotoActivity(BookDetailActivity.class, bundle);
				} else {
					gotoActivity(BookDetailActivity.class);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void refreshOrLoadmore(int currentPageIndex, STATE scrollState) {
		super.refreshOrLoadmore(currentPageIndex, scrollState);
		// Each refresh or load-more requests the page index given by the base class, using the
		// same subject filter.
		requestSubjectBookListData(Constants.PAGE_SIZE, currentPageIndex);
	}
}
