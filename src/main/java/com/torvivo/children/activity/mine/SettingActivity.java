/*
 * Settings screen whose rows open the app-store page for this package, the password-reset screen
 * or the about screen, and whose exit button logs out after a confirmation dialog. Every click is
 * routed by view id through one onClick.
 */
package com.torvivo.children.activity.mine;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvivo.children.CommonApplication;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.activity.login.LoginActivity;
import com.torvivo.children.activity.login.ResetPasswordActivity;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.ViewHolder;

/**设置界面*/
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout llResetPassword,llAbout,llScore;
	private Button btnExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_setting);
		initializeNavigation();
		initializeView();
		initializeData();
	}
	
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("系统设置");
	}

	@Override
	protected void initializeView() {
		llResetPassword=ViewHolder.init(this,R.id.llResetPassword);
		llAbout=ViewHolder.init(this, R.id.llAbout);
		llScore=ViewHolder.init(this, R.id.llScore);
		btnExit=ViewHolder.init(this,R.id.btnExit);
		llResetPassword.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		llScore.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llScore:
			// A market: URI with this package name asks an installed store app to open this app's
			// page.
			Uri uri = Uri.parse("market://details?id="+getPackageName());  
			LogUtil.e("packageName", getPackageName());
			Intent intentGrade=new Intent(Intent.ACTION_VIEW, uri);
			intentGrade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With no app able to handle the intent, startActivity throws
			// ActivityNotFoundException, which becomes a toast instead of a crash.
			try {
				startActivity(intentGrade);
			} catch (ActivityNotFoundException e) {
				dataManager.showToast("未找到应用市场");
			}
			break;
		case R.id.llResetPassword:
			gotoActivity(ResetPasswordActivity.class);
			break;
		case R.id.llAbout:
			gotoActivity(AboutActivity.class);
			break;
		
		case R.id.btnExit:
			// The logout steps run in the dialog's listener, only after the user confirms.
			dataManager.showTwoBtnAlertDialog(SettingActivity.this, "警告", "确定退出吗？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// user_name is read before clearData and written back afterwards, so the saved
					// account name survives while the rest of the stored data is wiped.
					String editName=dataManager.readTempData("user_name");
					dataManager.clearData();
					dataManager.saveTempData("user_name", editName);
					((CommonApplication)getApplication()).clearActivity();
					// The login screen opens after the application's clearActivity call and the
					// data reset.
					gotoActivity(LoginActivity.class);
				}
			});
			break;
		}
	}
}
