/*
 * Second registration step: asks for the password twice and, once both entries match, passes it
 * with the received mobile number to RegisterThreeActivity. Cancel only empties both fields.
 */
package com.torvivo.children.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.utils.ViewHolder;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {

	private Button btnNext;
	private EditText etPasswordSure,etPassword;
	private TextView tvCanel;
	/**
	 * Received under the "mobile" extra and passed on unchanged.
	 */
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_two);
		mobile=getIntent().getStringExtra("mobile");
		initializeView();
	}

	@Override
	protected void initializeView() {
		btnNext=ViewHolder.init(this, R.id.btnNext);
		etPasswordSure=ViewHolder.init(this, R.id.etPasswordSure);
		etPassword=ViewHolder.init(this, R.id.etPassword);
		tvCanel=ViewHolder.init(this, R.id.tvCanel);
		btnNext.setOnClickListener(this);
		tvCanel.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		
		String psd=etPassword.getText().toString().trim();
		String psdSure=etPasswordSure.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tvCanel://取消
			etPassword.setText("");
			etPasswordSure.setText("");
			break;
		case R.id.btnNext:
			// Both entries are trimmed, so surrounding spaces are ignored. Checks run empty
			// password, empty confirmation, then mismatch, each stopping at its own toast.
			if(TextUtils.isEmpty(psd)){
				dataManager.showToast("请输入密码");
				return;
			}
			if(TextUtils.isEmpty(psdSure)){
				dataManager.showToast("请确认密码");
				return;
			}
			if(!psd.equals(psdSure)){
				dataManager.showToast("两次输入密码不一致");
				return;
			}
			Bundle bundle=new Bundle();
			// These keys match the extras read in RegisterThreeActivity.onCreate.
			bundle.putString("password", psd);
			bundle.putString("mobile", mobile);
			gotoActivity(RegisterThreeActivity.class, bundle);
			// Finishing removes this step from the back stack, so going back from step three does
			// not land here.
			finish();
			break;
		default:
			break;
		}
	}
}
