/*
 * Shows the user agreement layout under a titled navigation bar; its view and data steps are
 * empty.
 */
package com.torvivo.children.activity.login;

import android.os.Bundle;

import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;

/**
 * 用户协议
 */
public class ClauseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		// The parent finds the bar views first, so nav_title exists before the title is set.
		super.initializeNavigation();
		nav_title.setText("用户协议");
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected void initializeData() {
	}
}
