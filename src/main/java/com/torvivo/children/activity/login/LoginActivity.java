/*
 * Logs a user in with phone number and password, or goes straight to TabHomeActivity when the
 * is_login flag is already saved. A successful response stores the access token and profile fields
 * through DataManager and sets is_login, so the next start skips this screen too. The register
 * link hands the typed number to RegisterTwoActivity, and the forgot-password link opens
 * ResetPasswordActivity.
 */
package com.torvivo.children.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.StringUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText etLoginName,etPassword;
	private Button btnLogin;
	private TextView tvRegister,tvForgetPsd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView avoids building a login screen that is finished at once.
		if(dataManager.readBooleanTempData("is_login")){//已登录，直接进入首页
			gotoActivity(TabHomeActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeView() {
		etLoginName=ViewHolder.init(this, R.id.etLoginName);
		etPassword=ViewHolder.init(this, R.id.etPassword);
		btnLogin=ViewHolder.init(this, R.id.btnLogin);
		tvRegister=ViewHolder.init(this, R.id.tvRegister);
		tvForgetPsd=ViewHolder.init(this, R.id.tvForgetPsd);
		btnLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvForgetPsd.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		// Prefills the user_name that requestLogin saved after the last successful login.
		if(!TextUtils.isEmpty(dataManager.readTempData("user_name"))){
			etLoginName.setText(dataManager.readTempData("user_name"));
		}
	}

	@Override
	public void onClick(View v) {
		
		String loginName=etLoginName.getText().toString().trim();
		String password=etPassword.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btnLogin:
			// Login checks run in order: empty number, empty password, then network, each stopping
			// with its own toast.
			if(TextUtils.isEmpty(loginName)){
				dataManager.showToast("请输入手机号");
				return;
			}
			if(TextUtils.isEmpty(password)){
				dataManager.showToast("请输入密码");
				return;
			}
			if(NetUtil.isNetworkAvailable(this)){
				requestLogin(loginName, password);
			}else{
				dataManager.showToast(R.string.NoSignalException);
			}
			break;
		case R.id.tvRegister://注册
			// Register needs a number that StringUtil.isMobile accepts; it is passed on under the
			// key mobile.
			if(TextUtils.isEmpty(loginName)){
				dataManager.showToast("请输入手机号");
				return;
			}
			if(!StringUtil.isMobile(loginName)){
				dataManager.showToast("您输入的不是手机号，请重新输入");
				return;
			}
			Bundle bundle=new Bundle();
			bundle.putString("mobile", loginName);
			gotoActivity(RegisterTwoActivity.class, bundle);
			break;
		case R.id.tvForgetPsd://忘记密码
			gotoActivity(ResetPasswordActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录
	 */
	private void requestLogin(String loginName,String password){
		// The sign here comes from getNoAccessTokenSign and no accessToken is sent, unlike
		// signed-in requests such as RecordFragment's, which use getSign and add accessToken.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getNoAccessTokenSign());
		params.put("username", loginName);
		params.put("password", password);
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/g/login", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				// statusCode 0 is the only success; any other code shows the server's message as a
				// toast and keeps this screen open.
				if(response.getIntValue("statusCode")==0){
					JSONObject loginUser=response.getJSONObject("loginUser");
					// All user fields are saved before is_login is set and the home screen is
					// opened.
					dataManager.saveTempData("access_token", loginUser.getString("accessToken"));//access_token
					dataManager.saveTempData("user_name", loginUser.getString("username"));//用户名
					dataManager.saveTempData("head_img", loginUser.getString("headImage"));//头像
					dataManager.saveTempData("user_nickname", loginUser.getString("nickname"));//昵称
					dataManager.saveTempData("user_sex", loginUser.getString("sex"));//性别
					
					dataManager.saveBooleanTempData("is_login", true);
					// Finishing the login screen means back from the home screen does not return
					// here.
					gotoActivity(TabHomeActivity.class);
					finish();
				}else{
					dataManager.showToast(response.getString("message"));
				}
			}
			@Override
			public void onError(String error) {
				// Errors get only the base HttpListener handling; no extra message is shown here.
				super.onError(error);
			}
		}, false);
	}
}
