/*
 * Hosts four content activities in a TabHost and switches between them from a row of radio
 * buttons, mirroring the current tab in matching image buttons and labels through setBackground.
 * onCreate builds the tabs in initTab before initializeView binds the views, so the click handlers
 * and both broadcast receivers only act on a TabHost that already holds its tabs. A
 * "goto_recommend" broadcast opens the recommend tab from outside this activity, and an
 * "update_remind" broadcast shows a reminder badge that stays until the record tab is picked. The
 * receivers registered in initializeView are unregistered in onDestroy, and back must be pressed
 * twice within two seconds to finish.
 */
package com.torvivo.children.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torvivo.children.R;
import com.torvivo.children.activity.home.HomeFragment;
import com.torvivo.children.activity.mine.MineFragment;
import com.torvivo.children.activity.recommend.TabRecommendActivity;
import com.torvivo.children.activity.record.RecordFragment;
import com.torvivo.children.common.DataManager;

public class TabHomeActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;

	private ImageButton btnHome;

	private ImageButton btnConsult;

	private ImageButton btnRecord;

	private ImageButton btnMine;

	private TextView ivRemind;

	private RadioButton rbHome;

	private RadioButton rbConsult;

	private RadioButton rbRecord;

	private RadioButton rbMine;

	private DataManager dataManager;

	private TextView tvHome;

	private TextView tvConsult;

	private TextView tvRecord;

	private TextView tvMine;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches tabs without touching the radio buttons, so setBackground(2) is what keeps
			// the highlighted button and label in step with the recommend tab.
			if (intent.getAction().equals("goto_recommend")) {
				tabHost.setCurrentTabByTag("recommend");
				setBackground(2);
			}
		}
	};
	private BroadcastReceiver updateRemind = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only shows the badge; it is hidden again when the record tab is clicked in onClick.
			if (intent.getAction().equals("update_remind")) {
				ivRemind.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		dataManager = DataManager.getInstance(this);
		initTab();
		initializeView();
	}

	/**
	 * The tags given here are the keys that onClick and the receiver pass to setCurrentTabByTag,
	 * so renaming one means renaming every use; home, added first, is the tab shown at start.
	 */
	public void initTab() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("home").setContent(new Intent(this, HomeFragment.class)));
		tabHost.addTab(tabHost.newTabSpec("recommend").setIndicator("recommend").setContent(new Intent(this, TabRecommendActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("record").setIndicator("record").setContent(new Intent(this, RecordFragment.class)));
		tabHost.addTab(tabHost.newTabSpec("mine").setIndicator("mine").setContent(new Intent(this, MineFragment.class)));

	}

	protected void initializeView() {
		btnHome = findViewById(R.id.btnHome);
		btnConsult = findViewById(R.id.btnConsult);
		btnRecord = findViewById(R.id.btnRecord);
		btnMine = findViewById(R.id.btnMine);

		ivRemind = findViewById(R.id.ivRemind);

		rbHome = findViewById(R.id.rbHome);
		rbHome.setOnClickListener(this);
		rbConsult = findViewById(R.id.rbConsult);
		rbConsult.setOnClickListener(this);
		rbRecord = findViewById(R.id.rbRecord);
		rbRecord.setOnClickListener(this);
		rbMine = findViewById(R.id.rbMine);
		rbMine.setOnClickListener(this);

		tvHome = findViewById(R.id.tvHome);
		tvConsult = findViewById(R.id.tvConsult);
		tvRecord = findViewById(R.id.tvRecord);
		tvMine = findViewById(R.id.tvMine);

		// Marks home as selected to match the tab the TabHost shows first, without going through
		// setBackground.
		btnHome.setBackgroundResource(R.drawable.tab_bar_store_pressed);
		tvHome.setTextColor(getResources().getColor(R.color.green));
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("goto_recommend");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("update_remind");
		registerReceiver(updateRemind, myIntentFilter2);
	}

	protected void initializeData() {
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbHome:
			tabHost.setCurrentTabByTag("home");
			setBackground(1);
			break;
		case R.id.rbConsult:
			tabHost.setCurrentTabByTag("recommend");
			setBackground(2);
			break;
		case R.id.rbRecord:
			// Opening the record tab clears the reminder badge set by the update_remind broadcast.
			if (ivRemind.getVisibility() == View.VISIBLE) {
				ivRemind.setVisibility(View.GONE);
			}
			tabHost.setCurrentTabByTag("record");
			setBackground(3);
			break;
		case R.id.rbMine:
			tabHost.setCurrentTabByTag("mine");
			setBackground(5);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all four buttons and labels to their normal look, then highlights one: 1 home, 2
	 * recommend, 3 record, 5 mine; any other value leaves all four normal.
	 */
	private void setBackground(int id) {
		btnHome.setBackgroundResource(R.drawable.tab_bar_store_normal);
		btnConsult.setBackgroundResource(R.drawable.tab_bar_book_normal);
		btnRecord.setBackgroundResource(R.drawable.tab_bar_news_normal);
		btnMine.setBackgroundResource(R.drawable.tab_bar_user_normal);

		tvHome.setTextColor(getResources().getColor(R.color.text_gray));
		tvConsult.setTextColor(getResources().getColor(R.color.text_gray));
		tvRecord.setTextColor(getResources().getColor(R.color.text_gray));
		tvMine.setTextColor(getResources().getColor(R.color.text_gray));

		switch (id) {
		case 1:
			btnHome.setBackgroundResource(R.drawable.tab_bar_store_pressed);
			tvHome.setTextColor(getResources().getColor(R.color.green));
			break;
		case 2:
			btnConsult.setBackgroundResource(R.drawable.tab_bar_book_pressed);
			tvConsult.setTextColor(getResources().getColor(R.color.green));
			break;
		case 3:
			btnRecord.setBackgroundResource(R.drawable.tab_bar_news_pressed);
			tvRecord.setTextColor(getResources().getColor(R.color.green));
			break;
		case 5:
			btnMine.setBackgroundResource(R.drawable.tab_bar_user_pressed);
			tvMine.setTextColor(getResources().getColor(R.color.green));
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Two-press exit: with mExitTime at 10000, a press at 11500 is within 2000 ms and finishes
		// the activity, while a press at 13000 shows the toast again and moves mExitTime to 13000.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			DataManager.getInstance(this).showToast(R.string.app_exit_again);
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the two registerReceiver calls in initializeView.
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(updateRemind);
	}

}
