/*
 * Shows a static about screen whose only live content is the app version label; onCreate sets the
 * layout, then runs navigation, view and data setup in that order.
 */
package com.torvivo.children.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.utils.StringUtil;
import com.torvivo.children.utils.ViewHolder;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity {

	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_about);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("关于我们");
	}

	@Override
	protected void initializeView() {
		// The label reads "Version " followed by the version name StringUtil derives from this
		// context.
		tvVersion = ViewHolder.init(this, R.id.tvVersion);
		tvVersion.setText("Version "+StringUtil.getVersionName(this));
	}

	@Override
	protected void initializeData() {

	}

}
