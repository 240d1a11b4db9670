/*
 * Runs the user's profile screen: avatar, nickname, booked-book count, a remind badge, and rows
 * that lead to other screens or to a Sina Weibo share. onCreate sets up the layout, the Sina SSO
 * handler, the update_remind receiver and the bell button. The receiver stays registered until
 * onDestroy. onResume refreshes the profile from stored temp data and asks the server for the
 * booked count. onActivityResult hands SSO results back to the same social service the share flow
 * uses. Back has to be pressed twice within two seconds to finish.
 */
package com.torvivo.children.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.DialogUtil;
import com.torvivo.children.utils.ImageNetwrokUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

public class MineFragment extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MineFragment";
	/**
	 * One social service instance serves the share post and onActivityResult, so the SSO handler
	 * set in onCreate is the one found when authorization returns.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private LinearLayout llSetting, llBabyInfo, llRecent, llMyBook, llShare, llFeedBack;// 设置//宝宝信息//最近看过
	private ImageView ivHead;// 用户头像
	private TextView tvRemind;// 消息提醒标志
	private TextView userName;// 用户名
	private TextView tvBookCount;// 用户已预定的书籍数量
	private ImageNetwrokUtil imageNetwrokUtil;
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine);
		imageNetwrokUtil = ImageNetwrokUtil.getInstance(context);
		dialogUtil = DialogUtil.getInstance(this);
		// Registering the Sina handler here lets onActivityResult find it by request code when the
		// share flow comes back from authorization.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 注册消息提醒
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("update_remind");
		// Registered here and unregistered only in onDestroy, so a broadcast received while the
		// screen is in the background still sets the badge.
		registerReceiver(updateRemind, myIntentFilter2);
		initializeNavigation();
		initializeView();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		// Only the right navigation button is shown; its clicks arrive in onClick under nav_right.
		nav_title.setVisibility(View.GONE);
		nav_left.setVisibility(View.GONE);
		nav_right.setVisibility(View.VISIBLE);
		nav_right.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.info_icon_notification_bell));
		nav_right.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		llSetting = ViewHolder.init(this, R.id.llSetting);
		llBabyInfo = ViewHolder.init(this, R.id.llBabyInfo);
		llRecent = ViewHolder.init(this, R.id.llRecent);
		llMyBook = ViewHolder.init(this, R.id.llMyBook);
		llShare = ViewHolder.init(this, R.id.llShare);
		llFeedBack = ViewHolder.init(this, R.id.llFeedBack);
		ivHead = ViewHolder.init(this, R.id.ivHead);
		tvRemind = ViewHolder.init(this, R.id.tvRemind);
		userName = ViewHolder.init(this, R.id.userName);
		tvBookCount = ViewHolder.init(this, R.id.tvBookCount);

		llSetting.setOnClickListener(this);
		llBabyInfo.setOnClickListener(this);
		llRecent.setOnClickListener(this);
		llMyBook.setOnClickListener(this);
		llShare.setOnClickListener(this);
		llFeedBack.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// 用户头像
		if (TextUtils.isEmpty(dataManager.readTempData("head_img"))) {
			// With no stored head image, user_sex "2" picks the girl drawable and any other value
			// picks the boy drawable.
			if (dataManager.readTempData("user_sex").equals("2")) {
				ivHead.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.head_girl));
			} else {
				ivHead.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.head_boy));
			}
		} else {
			// The stored head image name is sent as the accessName query parameter and loaded into
			// ivHead over the network.
			imageNetwrokUtil.setBitmap("http://203.0.113.1/xb_read_file/access_image?accessName="
					+ dataManager.readTempData("head_img"), ivHead, true);
		}
		// 昵称
		if (TextUtils.isEmpty(dataManager.readTempData("user_nickname"))) {
			// An empty stored nickname shows the guest label instead.
			userName.setText("游客");
		} else {
			userName.setText(dataManager.readTempData("user_nickname"));
		}
		// 已预定书籍数量
		if (NetUtil.isNetworkAvailable(this)) {
			// The count is requested again on every resume, so it picks up bookings made on other
			// screens.
			requestBookCount();
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	public void onClick(View v) {
		// While offline every click only shows the toast, including rows that open local screens.
		if (!NetUtil.isNetworkAvailable(this)) {
			dataManager.showToast(R.string.NoSignalException);
		} else {
			switch (v.getId()) {
			case R.id.llBabyInfo:
				gotoActivity(BabyInfoActivity.class);
				break;

			case R.id.llFeedBack:
				gotoActivity(FeedbackActivity.class);
				break;

			case R.id.llMyBook:
				// Opening the booked list clears the badge that the update_remind broadcast set.
				if (tvRemind.getVisibility() == View.VISIBLE) {
					tvRemind.setVisibility(View.GONE);
				}
				gotoActivity(MineBookListActivity.class);
				break;

			case R.id.llRecent:
				gotoActivity(RecentActivity.class);
				break;

			case R.id.llSetting:
				gotoActivity(SettingActivity.class);
				break;

			case R.id.llShare:
				// When the dialog's button is clicked, the share text is set on mController and
				// posted to Sina Weibo, and the result arrives in onComplete.
				dialogUtil.createShareDialog(new View.OnClickListener() {
					public void onClick(View v) {
						String shareText = "亲近母语，小步读书，用想象力和善意做儿童阅读第一品牌。http://www.pgyer.com/manager/dashboard/app/YOUR_APP_ID";
						// 设置分享内容
						mController.setShareContent(shareText);

						mController.postShare(MineFragment.this,
								SHARE_MEDIA.SINA,
								new SocializeListeners.SnsPostListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(SHARE_MEDIA platform,
											int eCode, SocializeEntity entity) {
										// Code 200 is success and shows a toast; any other code is
										// only logged, and -101 gets the no-authorization label.
										if (eCode == 200) {
											Toast.makeText(
													MineFragment.this,
													"分享成功.",
													Toast.LENGTH_SHORT).show();

										} else {
											String eMsg = "";
											if (eCode == -101) {
												eMsg = "没有授权";
											}
											LogUtil.e("err", "分享失败[" + eCode + "] "
													+ eMsg);
										}
									}
								});
					}
				}, 1, null, null, null, v);
				break;

			case R.id.nav_right:// 消息通知
				// The bell button, wired in initializeNavigation, opens the message screen.
				gotoActivity(MessageActivity.class);
				break;
			}
		}
	}

	/**
	 * 获取已预定书籍数量
	 */
	private void requestBookCount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());

		VolleyUtil.getIntance().httpPost(this,
				"http://203.0.113.1/xb_read_api/s/myBooksCount", params, new HttpListener() {

					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						// On success the server's myBooksCount string is shown as received; any
						// other status leaves the old text.
						if (response.getIntValue("statusCode") == 0) {
							tvBookCount.setText(response
									.getString("myBooksCount"));
						}
						// Checked separately from success: 20003 sends the user to log in again.
						if (response.getIntValue("statusCode") == 20003) {// 授权过期,重新登陆
							dataManager.againLogin(20003, MineFragment.this);
						}
					}

					@Override
					public void onError(String error) {
						// Only the base listener handles errors here, so the count text stays as
						// it was.
						super.onError(error);
					}
				}, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// The handler is looked up by request code; null means the result did not come from SSO
		// authorization, and nothing more is done.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private BroadcastReceiver updateRemind = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_remind")) {
				// Shows the badge that a click on llMyBook hides.
				tvRemind.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(updateRemind);
	}

	/**
	 * Time of the back press that last showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;

	@Override
	public void onBackPressed() {
		// Example: presses at 10000 and 11500 ms finish the activity because 1500 ≤ 2000, while a
		// second press at 12500 shows the hint again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			DataManager.getInstance(this).showToast(R.string.app_exit_again);
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

}
