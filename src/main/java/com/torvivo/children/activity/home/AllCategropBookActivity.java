/*
 * Lists the books that match one category chosen in AllCategropActivity, reading queryID,
 * currentType and selectedName from the launching intent. currentType decides which of the three
 * filter parameter pairs carries queryID. The other two ids are passed as -1 and left out of the
 * request. The first page is requested from initializeView. After that, BaseListActivity's refresh
 * and load-more actions call refreshOrLoadmore with a page index, which reissues the same query.
 * Each response either replaces or extends dataList depending on scrollState, and pageSum decides
 * whether loading more stays enabled.
 */
package com.torvivo.children.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.activity.recommend.BookDetailActivity;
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
 * 功能：查看按照分类模式搜索的结果
 * 
 */

public class AllCategropBookActivity extends BaseListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "SubjectListActivity";

	/**
	 * Id of the chosen category; which filter it fills depends on currentType.
	 */
	private int queryID;
	private int currentType;
	private String selectedName;
	private List<BookBean> dataList = new ArrayList<BookBean>();
	private BookAdapter<BookBean> adapter;

	/**
	 * These values must match the type codes that AllCategropActivity puts into currentType.
	 */
	private static final int TYPE_AGE = 1;
	private static final int TYPE_CATE = 2;
	private static final int TYPE_SUBJECT = 3;
	
	private TextView tvCategoryResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categrop_book_list);
		// Missing extras default to -1. A currentType outside 1 to 3 matches no case below, so no
		// request is sent.
		queryID = getIntent().getIntExtra("queryID", -1);
		currentType = getIntent().getIntExtra("currentType", -1);
		selectedName = getIntent().getStringExtra("selectedName");
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("搜索结果");
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		// The adapter is bound to dataList once. Later responses change that same list and then
		// call notifyDataSetChanged.
		adapter = new BookAdapter<BookBean>(AllCategropBookActivity.this,
				dataList);
		data_listview.setAdapter(adapter);
		
		tvCategoryResult = ViewHolder.init(this, R.id.tvCategoryResult);
		
		if (NetUtil.isNetworkAvailable(this)) {
			switch (currentType) {
			case TYPE_AGE:
				requestQueryData(Constants.PAGE_SIZE, currentPageIndex, queryID, -1, -1);
				break;
			case TYPE_CATE:
				requestQueryData(Constants.PAGE_SIZE, currentPageIndex, -1, queryID, -1);
				break;
			case TYPE_SUBJECT:
				requestQueryData(Constants.PAGE_SIZE, currentPageIndex, -1, -1, queryID);
				break;
			}

		} else {
			dataManager.showToast(R.string.NoSignalException);
		}

	}

	@Override
	protected void initializeData() {
	}

	// 根据queryID和page_size,index请求数据
	private void requestQueryData(int pageSize, final int index, int ageId,
			int cateId, int subjectId) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("index", "" + index);
		// -1 marks a filter as absent. For each id that is present, a flag set to "true" is added
		// along with the id. For example, TYPE_AGE with queryID 12 sends ageAria=true and
		// age_category=12 only.
		if (ageId != -1) {
			params.put("ageAria", "true");
			params.put("age_category", "" + ageId);
		}
		if (cateId != -1) {
			params.put("category", "true");
			params.put("category_category", "" + cateId);
		}
		if (subjectId != -1) {
			params.put("theme", "true");
			params.put("theme_category", "" + subjectId);
		}
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());

		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/queryBooks",
				params, new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getIntValue("statusCode") == 0) {
							// The result label shows the chosen category name once a search
							// succeeds.
							tvCategoryResult.setVisibility(View.VISIBLE);
							tvCategoryResult.setText("您搜索的是："+selectedName);
							data_listview.setVisibility(View.VISIBLE);
							// A refresh drops the old rows first, while a load-more appends the
							// new page after the existing ones.
							if (scrollState == STATE.REFRESH) {
								dataList.clear();
							}
							dataList.addAll(JSONObject.parseArray(response
									.getJSONObject("page").getString(
											"objects"), BookBean.class));
							adapter.notifyDataSetChanged();
							// The refresh or load-more indicator is stopped on every outcome,
							// including the error paths below.
							stopRefreshOrLoadmore();
							int pageSum = response.getJSONObject("page")
									.getIntValue("pageSum");
							// Compares the requested page with pageSum. For example, with pageSum
							// 3, index 3 disables further loading while index 2 keeps it enabled.
							if (index >= pageSum) {
								data_listview.setPullLoadEnable(false);
							} else {
								data_listview.setPullLoadEnable(true);
							}
						} else {
							stopRefreshOrLoadmore();
							// statusCode 11110 is handled as an empty result. The list is cleared
							// and hidden, and the label shows the no-result text instead.
							if (response.getIntValue("statusCode") ==11110) {
								dataList.clear();
								adapter.notifyDataSetChanged();
								data_listview.setVisibility(View.GONE);
								tvCategoryResult.setVisibility(View.VISIBLE);
								tvCategoryResult.setText(R.string.no_result);
								
							}
							if (response.getIntValue("statusCode") == 20003) {
								dataManager.againLogin(20003,
										AllCategropBookActivity.this);
							}
							Log.e(TAG,
									"Error:" + response.getString("message"));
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.data_listview:
			// The list position is one ahead of the dataList index, so row 1 maps to dataList[0].
			// A book with an empty id opens BookDetailActivity without extras.
			if (!TextUtils.isEmpty(dataList.get(position - 1).getId())) {
				Bundle bundle = new Bundle();
				bundle.putString("book_id", dataList.get(position - 1).getId());
				gotoActivity(BookDetailActivity.class, bundle);
			} else {
				gotoActivity(BookDetailActivity.class);
			}
			break;
		}
	}

	@Override
	protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
		// The base class call runs first. The same filter is then rebuilt from currentType and
		// queryID using the page index it was given.
		super.refreshOrLoadmore(currentPageIndex, state);
		switch (currentType) {
		case TYPE_AGE:
			requestQueryData(Constants.PAGE_SIZE, currentPageIndex, queryID, -1, -1);
			break;
		case TYPE_CATE:
			requestQueryData(Constants.PAGE_SIZE, currentPageIndex, -1, queryID, -1);
			break;
		case TYPE_SUBJECT:
			requestQueryData(Constants.PAGE_SIZE, currentPageIndex, -1, -1, queryID);
			break;
		}
	}

}
