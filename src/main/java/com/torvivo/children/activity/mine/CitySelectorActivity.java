/*
 * Lists city names read from the raw resource china_city_name and returns the tapped one to the
 * caller. initializeView binds the adapter to cityList first; initializeData then fills that same
 * list and calls notifyDataSetChanged, so the order in onCreate matters. A tap sets result code
 * 291 with the extra cityName and closes the screen.
 */
package com.torvivo.children.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.ViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：列出 res/raw/china_city_name 中的城市，选中后以 resultCode 291 把城市名带回
 */
public class CitySelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "CitySelectorActivity";
	private ListView lvCity;
	private List<String> cityList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_city);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("选择城市");
	}

	@Override
	protected void initializeView() {
		lvCity = ViewHolder.init(this, R.id.lvCity);
		// The adapter wraps cityList itself, so names added later appear once notifyDataSetChanged
		// is called.
		adapter = new ArrayAdapter<String>(this, R.layout.item_city, R.id.tvCity, cityList);
		lvCity.setAdapter(adapter);
		lvCity.setOnItemClickListener(this);
	}

	@Override
	protected void initializeData() {
		// 读取城市名，一行一个
		BufferedReader reader = null;
		try {
			// Decoded as UTF-8 regardless of the platform's default charset.
			reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.china_city_name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped and each name is trimmed, so a line of only spaces adds
				// no row; duplicate names are kept.
				if (!TextUtils.isEmpty(line.trim())) {
					cityList.add(line.trim());
				}
			}
		} catch (IOException e) {
			// A read error is only logged; the lines read before it stay in the list.
			LogUtil.e(TAG, e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString());
				}
			}
		}
		// Runs even after a failed read, so whatever part of the list was loaded is shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position maps straight into cityList because the adapter shows that list in order.
		intent.putExtra("cityName", cityList.get(position));
		setResult(291, intent);
		finish();
	}
}
