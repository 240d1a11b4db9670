/*
 * Shows a grid of experts, fetched in one signed POST request when the screen is created, and
 * opens an expert's detail screen on a tap. initializeView wires the grid to an adapter that holds
 * dataList, then sends the request. The response callback appends parsed ExpertBean objects to
 * that same list and notifies the adapter, so the grid and the click handler read one shared list.
 */
package com.torvivo.children.activity.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.adapter.ExpertGirdAdapter;
import com.torvivo.children.bean.ExpertBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.refresh.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 知名专家
 */
public class RecommendExpertFragment extends BaseListActivity {

	private static final String TAG = "RecommendExpertFragment";
	/**
	 * Shared with the adapter by reference. Responses only append to it and nothing in this class
	 * clears it.
	 */
	private List<ExpertBean> dataList = new ArrayList<ExpertBean>();
	private PullableGridView gvExpert;
	private ExpertGirdAdapter adapter;
	private TextView tvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_recommend_expert);
		initializeView();
	}

	@Override
	protected void initializeView() {
		gvExpert = ViewHolder.init(this, R.id.gvExpert);
		adapter = new ExpertGirdAdapter(this, dataList, gvExpert);
		gvExpert.setAdapter(adapter);
		gvExpert.setOnItemClickListener(RecommendExpertFragment.this);
		tvNoData = ViewHolder.init(this, R.id.tvNoData);

		// Without a network the request is skipped and only a toast is shown, so the grid stays
		// empty.
		if (NetUtil.isNetworkAvailable(this)) {
			// 请求专家列表
			requestExpertListData(100, 1);
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	/**
	 * 请求专家列表
	 */
	private void requestExpertListData(int pageSize, int index) {

		// Each request carries the paging values plus the timestamp, sign and access token read
		// from dataManager at call time.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("index", index + "");
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());

		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryReadProfessors", params, new HttpListener() {

			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				// On status 0 the objects array under page is parsed into beans. pageSum is never
				// read and no later page is requested, so only the first page of up to 100 experts
				// is ever loaded.
				if (response.getIntValue("statusCode") == 0) {

					dataList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"), ExpertBean.class));
					adapter.notifyDataSetChanged();
				} else {
					Log.i(TAG, "Error:" + response.getString("message"));
					// Status 11110 hides the grid and shows the empty-state text. Any other
					// non-zero code is only logged unless it is 20003.
					if (response.getIntValue("statusCode") == 11110)
					{
						tvNoData.setVisibility(View.VISIBLE);
						gvExpert.setVisibility(View.GONE);
					}
					// 身份认证失败
					if (response.getIntValue("statusCode") == 20003) {
						dataManager.againLogin(20003, RecommendExpertFragment.this);
					}
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
			}
		}, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions map straight to dataList indexes. An entry with an empty id opens the
		// detail screen without an expert_id extra.
		if (!TextUtils.isEmpty(dataList.get(position).getId())) {
			Bundle bundle = new Bundle();
			bundle.putString("expert_id", dataList.get(position).getId());
			gotoActivity(ExpertDetailActivity.class, bundle);
		} else {
			gotoActivity(ExpertDetailActivity.class);
		}
	}

}
