/*
 * Displays the baby profile read-only, fetched from the server each time the screen resumes.
 * onResume checks connectivity and calls requestBabyDetailData, whose success callback parses the
 * "baby" JSON into babyBean and only then calls initializeData to fill the fields, so
 * initializeData relies on babyBean having been set. The nav-bar edit button opens
 * BabyInfoEditActivity, and fetching again in onResume is what makes saved edits appear on return.
 */
package com.torvivo.children.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.bean.BabyBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.ImageNetwrokUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

/**
 * 宝贝资料
 *
 */
public class BabyInfoActivity extends BaseActivity implements OnClickListener {
	private TextView etBabyName, etBabySchool, etBabyGrade, etBabyClass, tvBabyCity,
			tvBabyBirthday, tvBabySex;
	private ImageView ivHead;
	private BabyBean babyBean;
	private ImageNetwrokUtil imageNetwrokUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_baby);
		imageNetwrokUtil = ImageNetwrokUtil.getInstance(context);
		initializeNavigation();
		// initializeData is not called here because babyBean stays null until the first fetch
		// completes.
		initializeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Offline, a toast is shown and the fields keep whatever they last held, which is blank on
		// the first launch.
		if (NetUtil.isNetworkAvailable(this)) {
			requestBabyDetailData();
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("宝贝资料");
		nav_right.setVisibility(View.VISIBLE);
		nav_right.setText("编辑");
		nav_right.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		etBabyName = ViewHolder.init(this, R.id.etBabyName);
		etBabySchool = ViewHolder.init(this, R.id.etBabySchool);
		etBabyGrade = ViewHolder.init(this, R.id.etBabyGrade);
		etBabyClass = ViewHolder.init(this, R.id.etBabyClass);
		tvBabyCity = ViewHolder.init(this, R.id.tvBabyCity);
		tvBabyBirthday = ViewHolder.init(this, R.id.tvBabyBirthday);
		tvBabySex = ViewHolder.init(this, R.id.tvBabySex);
		ivHead = ViewHolder.init(this, R.id.ivHead);
	}

	@Override
	protected void initializeData() {
		etBabyName.setText(babyBean.getBabyName());
		etBabySchool.setText(babyBean.getSchool());
		etBabyGrade.setText(babyBean.getGrade());
		etBabyClass.setText(babyBean.getClasses());
		tvBabyCity.setText(babyBean.getCity());
        // Sex code "1" maps to 男, "2" to 女, and any other value, including null, falls back to 男;
        // equals is called on the literal so a null code does not throw.
        if("1".equals(babyBean.getBabySex())){
            tvBabySex.setText("男");
        }else if("2".equals(babyBean.getBabySex())){
            tvBabySex.setText("女");
        }else{
            tvBabySex.setText("男");
        }
		tvBabyBirthday.setText(babyBean.getBabyBirthday());
		// A server image is loaded only when the head-image name is non-empty and is not the
		// "DEFAULT_IMAGE_HEAD" marker, with the name appended as the accessName query value;
		// otherwise a bundled avatar is picked by the same sex mapping.
		if (!TextUtils.isEmpty(babyBean.getHeadImage()) && !babyBean.getHeadImage().equals("DEFAULT_IMAGE_HEAD")) {
			imageNetwrokUtil.setBitmap("http://203.0.113.10/xb_read_file/access_image?accessName="
					+ babyBean.getHeadImage(), ivHead, true);
		} else {
			if("1".equals(babyBean.getBabySex())){
				ivHead.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_boy));
			}else if("2".equals(babyBean.getBabySex())){
				ivHead.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_girl));
			}else{
				ivHead.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_boy));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_right:
			gotoActivity(BabyInfoEditActivity.class);
			break;
		}
	}

	/**
	 * 请求宝贝信息数据
	 */
	private void requestBabyDetailData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		// Only the signed session fields are sent; status 0 refreshes the screen, 20003 hands off
		// to againLogin, and other codes are ignored here.
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBaby", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode") == 0) {
					babyBean = JSONObject.parseObject(response.getString("baby"), BabyBean.class);
					initializeData();
				} else if (response.getIntValue("statusCode") == 20003) {
					dataManager.againLogin(20003, BabyInfoActivity.this);// 重新登录
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
			}

		}, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
