/*
 * Resets a password by phone number. btnVerify requests a code for the entered number, keeps the
 * code the server returns and starts a 30-second cooldown. btnSure checks the typed code against
 * the kept one before sending the new password. On success, stored data is cleared except the user
 * name, and the login screen opens. The phone field is prefilled from the stored user name when
 * one exists.
 */
package com.torvivo.children.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.CommonApplication;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.StringUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText etAuthCode,etNewPsd,etPhone;
	private Button btnVerify,btnSure;
	/**
	 * Set only by a successful code request. While it is null no typed code can match, so btnSure
	 * stops at the wrong-code toast.
	 */
	private String finalCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initializeNavigation();
		initializeView();
		initializeData();
	}
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("重置密码");
	}
	@Override
	protected void initializeView() {
		
		btnVerify=ViewHolder.init(this, R.id.btnVerify);
		etPhone=ViewHolder.init(this, R.id.etPhone);
		etNewPsd=ViewHolder.init(this, R.id.etNewPsd);
		etAuthCode=ViewHolder.init(this, R.id.etAuthCode);
		btnSure=ViewHolder.init(this, R.id.btnSure);
		
		if(!TextUtils.isEmpty(dataManager.readTempData("user_name"))){
			etPhone.setText(dataManager.readTempData("user_name"));
		}
		
		btnVerify.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		
		// All three fields are read and trimmed on every click, before the switch.
		String newPsd=etNewPsd.getText().toString().trim();
		String phone=etPhone.getText().toString().trim();
		String authCode=etAuthCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btnVerify:
			if(TextUtils.isEmpty(phone)){
				dataManager.showToast("请输入手机号");
				return;
			}
			// Only numbers that pass StringUtil.isMobile trigger a code request.
			if(!StringUtil.isMobile(phone)){
				dataManager.showToast("您输入的不是手机号，请重新输入");
				return;
			}
			requesResetCode(phone);
			break;
		case R.id.btnSure:
			if(TextUtils.isEmpty(phone)){
				dataManager.showToast("请输入手机号");
				return;
			}
			if(TextUtils.isEmpty(authCode)){
				dataManager.showToast("请输入验证码");
				return;
			}
			if(TextUtils.isEmpty(newPsd)){
				dataManager.showToast("请输入新密码");
				return;
			}
			// Checked last, after the empty checks, so a blank code gets the enter-code toast
			// instead of the wrong-code one.
			if(!authCode.equals(finalCode)){
				dataManager.showToast("请输入正确的验证码");
				return;
			}
			requestResetPassword(phone, newPsd);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取重置密码宝贝绑定的手机的验证码
	 */
	private void requesResetCode(String mobile){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		// This request is signed with getMessageSign, while the reset request uses
		// getNoAccessTokenSign.
		params.put("sign", dataManager.getMessageSign());
		params.put("acceptNo", mobile);
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_message/ms_password_code", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if(response.getIntValue("statusCode")==0){
					dataManager.showToast("获取成功");
					finalCode=response.getString("code");
					// Stays disabled until onFinish, so the button cannot request another code
					// during the countdown.
					btnVerify.setEnabled(false);
					//实例化CountDownTimer对象
					new CountDownTimer(30000,1000){
					    //复写其中的两个方法
				        //第一个参数是指总共的时间，第二个参数是指间隔的时间,单位都是毫秒
					    public void onTick(long millisUntilFinished) {
							// Integer division truncates: 12500 ms remaining shows "剩余12秒".
							btnVerify.setText("剩余"+millisUntilFinished/1000+"秒");
							
						}
					    public void onFinish() {
							btnVerify.setText("重新发送");
							btnVerify.setEnabled(true);
						}
					}.start();
				}else{
					dataManager.showToast(response.getString("message"));
				}
			}
			@Override
			public void onError(String error) {
				super.onError(error);
			}
		}, false);
	}
	
	/**
	 * 重置密码
	 */
	private void requestResetPassword(String loginName,String password){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getNoAccessTokenSign());
		// The phone number is sent as the username.
		params.put("username", loginName);
		params.put("password", password);
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/g/reset_password", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if(response.getIntValue("statusCode")==0){
					dataManager.showToast("重置成功,为了确保账号安全，请重新登录");
					etAuthCode.setText("");
					etNewPsd.setText("");
					etPhone.setText("");
					// user_name is read before clearData and written back afterwards, so it is the
					// one stored value kept and can prefill etPhone next time.
					String editName=dataManager.readTempData("user_name");
					dataManager.clearData();
					dataManager.saveTempData("user_name", editName);
					gotoActivity(LoginActivity.class);
					// Here the screen finishes before clearActivity is called, the reverse of the
					// order in RegisterThreeActivity.
					finish();
					((CommonApplication)getApplication()).clearActivity();
				}else{
					dataManager.showToast(response.getString("message"));
				}
			}
			@Override
			public void onError(String error) {
				super.onError(error);
			}
		}, false);
	}
}
