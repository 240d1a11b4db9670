/*
 * Shows the user's reading records as a tree grouped by day, week or month. The type field holds
 * the chosen grouping, "1", "2" or "3"; tapping a tab sets type, highlights it through
 * setBackground and reloads through initializeData, which posts the request. Each reply refills
 * dataList and the parallel noteBookLists, whose entry i holds the books of node i, and hands both
 * to TreeAdapter. A broadcast with action update_record also reloads, and back must be pressed
 * twice within two seconds to close the screen.
 */
package com.torvivo.children.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.activity.home.SearchActivity;
import com.torvivo.children.adapter.TreeAdapter;
import com.torvivo.children.bean.NoteBookBean;
import com.torvivo.children.bean.TreeBean;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读记录：按日、周、月分组的阅读记录树
 */
public class RecordFragment extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RecordFragment";
	private LinearLayout llDay, llWeek, llMonth;// 日//周//月
	private ImageView ivDay, ivWeek, ivMonth;// 选中标志
	private ListView lvTree;
	private TextView tvNoData;// 没有阅读记录
	private Button btnRecordAdd;// 添加阅读记录
	private TreeAdapter adapter;
	private List<TreeBean> dataList = new ArrayList<TreeBean>();
	/**
	 * Kept in step with dataList: both are cleared and refilled together in requestRecordTreeData.
	 */
	private List<List<NoteBookBean>> noteBookLists = new ArrayList<List<NoteBookBean>>();// 与dataList一一对应的书
	/**
	 * Starts at "1", matching setBackground(1) in initializeView; each reply is checked against
	 * it.
	 */
	private String type = "1";// 1日 2周 3月

	/**
	 * Reloads with the current type whenever a broadcast with action update_record arrives;
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver updateRecord = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_record")) {
				initializeData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_record);
		// 注册阅读记录更新
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_record");
		// Registered before the views exist, but a receiver registered this way gets broadcasts on
		// the main thread, so onReceive cannot run before onCreate has finished.
		registerReceiver(updateRecord, myIntentFilter);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("阅读记录");
		// The left button is hidden, so the bar offers no close action and leaving goes through
		// onBackPressed.
		nav_left.setVisibility(View.GONE);
	}

	@Override
	protected void initializeView() {
		llDay = ViewHolder.init(this, R.id.llDay);
		llWeek = ViewHolder.init(this, R.id.llWeek);
		llMonth = ViewHolder.init(this, R.id.llMonth);
		ivDay = ViewHolder.init(this, R.id.ivDay);
		ivWeek = ViewHolder.init(this, R.id.ivWeek);
		ivMonth = ViewHolder.init(this, R.id.ivMonth);
		lvTree = ViewHolder.init(this, R.id.lvTree);
		tvNoData = ViewHolder.init(this, R.id.tvNoData);
		btnRecordAdd = ViewHolder.init(this, R.id.btnRecordAdd);

		// The adapter gets the same list objects and the starting type; each reply passes the
		// current type to it again.
		adapter = new TreeAdapter(this, dataList, noteBookLists, dataManager, type);
		lvTree.setAdapter(adapter);

		llDay.setOnClickListener(this);
		llWeek.setOnClickListener(this);
		llMonth.setOnClickListener(this);
		btnRecordAdd.setOnClickListener(this);
		// Marks the day tab, matching the starting type "1".
		setBackground(1);
	}

	@Override
	protected void initializeData() {
		// Without network only a toast is shown and the current list stays as it is.
		if (NetUtil.isNetworkAvailable(this)) {
			requestRecordTreeData(type);
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab sets type before initializeData, so both the request and the reply check use
		// the new grouping.
		case R.id.llDay:
			type = "1";
			setBackground(1);
			initializeData();
			break;
		case R.id.llWeek:
			type = "2";
			setBackground(2);
			initializeData();
			break;
		case R.id.llMonth:
			type = "3";
			setBackground(3);
			initializeData();
			break;
		case R.id.btnRecordAdd:// 搜索要添加记录的书
			Bundle bundle = new Bundle();
			bundle.putInt("from", 18);
			gotoActivity(SearchActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 选中 1日 2周 3月
	 */
	private void setBackground(int id) {
		// All three tabs are reset first, so exactly one is highlighted for ids 1 to 3 and none
		// for any other id.
		llDay.setBackgroundResource(R.drawable.book_bg_tab_l_normal);
		llWeek.setBackgroundResource(R.drawable.book_bg_tab_m_normal);
		llMonth.setBackgroundResource(R.drawable.book_bg_tab_r_normal);
		ivDay.setVisibility(View.INVISIBLE);
		ivWeek.setVisibility(View.INVISIBLE);
		ivMonth.setVisibility(View.INVISIBLE);

		switch (id) {
		case 1:
			llDay.setBackgroundResource(R.drawable.book_bg_tab_l_pressed);
			ivDay.setVisibility(View.VISIBLE);
			break;
		case 2:
			llWeek.setBackgroundResource(R.drawable.book_bg_tab_m_pressed);
			ivWeek.setVisibility(View.VISIBLE);
			break;
		case 3:
			llMonth.setBackgroundResource(R.drawable.book_bg_tab_r_pressed);
			ivMonth.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取按日/周/月分组的阅读记录
	 */
	private void requestRecordTreeData(final String type) {
		// Signed-in request: timestamp, sign and accessToken from DataManager plus the grouping
		// type.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		params.put("type", type);

		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryReadRecordByDataNode", params,
				new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						// Compares the type captured for this request with the field, dropping a
						// reply for a tab the user has since left so it cannot overwrite the newer
						// list; for example, tapping week then month quickly drops the week reply
						// if it arrives after the switch.
						if (!type.equals(RecordFragment.this.type)) {// 已切换到其他分组
							return;
						}
						if (response.getIntValue("statusCode") == 0) {
							lvTree.setVisibility(View.VISIBLE);
							tvNoData.setVisibility(View.GONE);
							dataList.clear();
							noteBookLists.clear();
							// nodes is parsed into TreeBean objects, and the loop then adds each
							// node's getBooks list in the same order, keeping index i of both
							// lists on the same node.
							dataList.addAll(JSONObject.parseArray(response.getString("nodes"), TreeBean.class));
							for (TreeBean bean : dataList) {
								noteBookLists.add(bean.getBooks());
							}
							// Passes the lists, DataManager and type again through TreeAdapter's
							// own notifyDataSetChanged.
							adapter.notifyDataSetChanged(dataList, noteBookLists, dataManager, type);
						} else {
							// 11110 switches to the no-data text, 20003 hands over to
							// DataManager.againLogin, and every non-zero code is logged with the
							// server message.
							if (response.getIntValue("statusCode") == 11110) {
								lvTree.setVisibility(View.GONE);
								tvNoData.setVisibility(View.VISIBLE);
							}
							if (response.getIntValue("statusCode") == 20003) {
								dataManager.againLogin(20003, RecordFragment.this);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive this activity.
		unregisterReceiver(updateRecord);
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms finishes the screen; for example presses at t and t+1500
		// ms close it, while a press at t+2500 ms shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			DataManager.getInstance(this).showToast(R.string.app_exit_again);
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

}
