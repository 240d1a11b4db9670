/*
 * Shows the user's booked books in a pull-to-refresh list, loaded page by page through a signed
 * POST to queryBooks with fixed userBooks and state filters. onResume starts from page 1 in
 * REFRESH state when the network is up and the fragment is visible. Later pulls arrive through
 * refreshOrLoadmore and reuse the same request. The response callback shares dataList with the
 * adapter: it clears it on REFRESH, appends the parsed page, and turns load-more on or off from
 * pageSum. Status 11110 swaps in the no-data text, and 20003 starts a re-login.
 */
package com.torvivo.children.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListFragment;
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
 * @description 预定书列表
 */
public class MineBookingFragment extends BaseListFragment {
	private static final String TAG = "RecommendBookFragment";
	/**
	 * The adapter's backing list, changed in place by the response callback and then announced
	 * with notifyDataSetChanged; reassigning it would detach the adapter.
	 */
	private List<BookBean> dataList = new ArrayList<BookBean>();
	private BookAdapter<BookBean> adapter;
	private View frame_view;
	
	private TextView tvNoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		frame_view = inflater.inflate(R.layout.book_read_fragment, container,
				false);
		initializeView(frame_view);
		return frame_view;
	}

	@Override
	protected void initializeView(View frame_view) {
		super.initializeView(frame_view);
		// The adapter wraps this same dataList instance, which is why the callback clears and
		// appends instead of replacing the list.
		adapter = new BookAdapter<BookBean>(getActivity(), dataList);
		data_listview.setAdapter(adapter);
		tvNoData = ViewHolder.init(frame_view, R.id.tvNoData);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(NetUtil.isNetworkAvailable(getActivity())){
			// The reload runs only when this fragment is the visible page, so a fragment resumed
			// off-screen sends no request.
			if (getUserVisibleHint()) {
				// Page 1 plus REFRESH makes the callback drop the old rows before adding the new
				// page.
				currentPageIndex = 1;
				scrollState = STATE.REFRESH;
				requestBookListData(Constants.PAGE_SIZE, currentPageIndex);
			}
		}else{
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	protected void initializeData(View frame_view) {
	}
	
	private void requestBookListData(int pageSize, int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("index", "" + index);
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		// userBooks and state are fixed filters sent with every page request, alongside the signed
		// auth fields.
		params.put("userBooks", "true");
		params.put("state", "2");
		VolleyUtil.getIntance().httpPost(getActivity(), "http://203.0.113.1/xb_read_api/s/queryBooks",
				params, new HttpListener() {

					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getIntValue("statusCode") == 0) {
							tvNoData.setVisibility(View.GONE);
							data_listview.setVisibility(View.VISIBLE);
							// Only REFRESH clears; any other state appends, so page 2 follows page
							// 1 in the list.
							if (scrollState == BaseListFragment.STATE.REFRESH) {
								dataList.clear();
							}
							dataList.addAll(JSONObject.parseArray(
									response.getJSONObject("page").getString("objects"),
									BookBean.class));
							adapter.notifyDataSetChanged();
							stopRefreshOrLoadmore();
							// index is the requested page, not currentPageIndex; for example index
							// 2 with pageSum 3 keeps load-more on, while index 3 turns it off.
							int pageSum=response.getJSONObject("page").getIntValue("pageSum");
							if (index < pageSum) {// 如果当前页小于总页数
								data_listview.setPullLoadEnable(true);	
							}else{
								data_listview.setPullLoadEnable(false);
							}
						} else {
							// On failure the rows already shown stay; only 11110 hides the list
							// behind the no-data text.
							stopRefreshOrLoadmore();
							if (response.getIntValue("statusCode") == 11110) {
								tvNoData.setVisibility(View.VISIBLE);
								data_listview.setVisibility(View.GONE);
							}
							if (response.getIntValue("statusCode") == 20003) {// 授权过期,重新登陆
								dataManager.againLogin(20003, getActivity());
							}
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						// Ends the pull spinner after a transport error so the list does not stay
						// in its loading state.
						stopRefreshOrLoadmore();
					}
				}, false);
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.data_listview:
			// position - 1 maps the clicked row onto dataList, so row 1 opens dataList[0]; a book
			// with an empty id opens the detail screen with no extras.
			if (!TextUtils.isEmpty(dataList.get(position - 1).getId())) {
				Bundle bundle = new Bundle();
				bundle.putString("book_id", dataList.get(position - 1).getId());
				openActivity(BookDetailActivity.class, bundle);
			} else {
				openActivity(BookDetailActivity.class);
			}
			break;
		}
	};
	
	@Override
	protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
		super.refreshOrLoadmore(currentPageIndex, state);
		// Pull-to-refresh and load-more pass in the page to fetch, and it goes through the same
		// request and callback as onResume.
		requestBookListData(Constants.PAGE_SIZE, currentPageIndex);
	}

}
