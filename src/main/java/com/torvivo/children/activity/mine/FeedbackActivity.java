/*
 * Collects free-text feedback and posts it: the nav-bar submit button trims the input, rejects
 * empty text with a toast, then calls requestFeedback. On status 0 the field is cleared and the
 * screen closes, while 20003 goes to againLogin.
 */
package com.torvivo.children.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

/**
 * 和小步谈谈
 *
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

	private EditText etFeedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_feedback);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("和小步谈谈");
		nav_right.setVisibility(View.VISIBLE);
		nav_right.setText("提交");
		nav_right.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		etFeedBack = ViewHolder.init(this, R.id.etFeedBack);
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_right:
			// Because of the trim, input made only of spaces counts as empty and is never sent.
			String feedback = etFeedBack.getText().toString().trim();
			if (TextUtils.isEmpty(feedback)) {
				dataManager.showToast("请输入反馈信息");
				break;
			}
			requestFeedback(feedback);
			break;
		}
	}

	/**
	 * 反馈信息
	 *
	 */
	private void requestFeedback(String feedback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		// The trimmed text is sent as content alongside the signed session fields timestamp, sign
		// and accessToken.
		params.put("content", feedback);
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/feedback", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode") == 0) {
					dataManager.showToast("反馈成功");

					etFeedBack.setText("");
					finish();
				} else if (response.getIntValue("statusCode") == 20003) {
					dataManager.againLogin(20003, FeedbackActivity.this);
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
			}

		}, false);
	}

}
