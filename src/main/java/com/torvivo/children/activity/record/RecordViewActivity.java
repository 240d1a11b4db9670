/*
 * Shows one reading record fetched from the server by the id passed in the intent, and lets the
 * user share it or open the edit screen. onCreate reads the "record_id" and "book_img" extras and
 * registers the SSO handler. onResume then requests the record, and a successful response is
 * parsed into recordDetailBean before initializeData fills the views. Sharing stays inert until
 * that bean exists, and onActivityResult passes SSO authorization results back to the share
 * controller.
 */
package com.torvivo.children.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.torvivo.children.bean.RecordDetailBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.DialogUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

public class RecordViewActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RecordViewActivity";
	private TextView etName;
	private TextView etReadHours;
	private TextView etPages;
	private TextView etMood;
	private TextView etEssay;
	private TextView tvTime;
	private TextView tvMood;
	private Button btnFinishRead;
	private ImageView ivMood;
	private DialogUtil dialogUtil;
	private Button btnShare;
	private String recordId;
	private String bookUrl;
	private RecordDetailBean recordDetailBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_view);
		dialogUtil=DialogUtil.getInstance(this);
		// Registering the Sina SSO handler here is what lets onActivityResult find a handler for
		// the authorization request code later.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		// recordId is used three ways: as the query parameter, inside the share link, and as the
		// extra handed to the edit screen.
		recordId=getIntent().getStringExtra("record_id");
		bookUrl=getIntent().getStringExtra("book_img");
		initializeNavigation();
		initializeView();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("阅读记录详情");
		nav_right.setVisibility(View.VISIBLE);
		nav_right.setText("编辑");
		nav_right.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		etName=ViewHolder.init(this, R.id.etName);
		tvTime=ViewHolder.init(this, R.id.tvTime);
		etReadHours=ViewHolder.init(this, R.id.etReadHours);
		etPages=ViewHolder.init(this, R.id.etPages);
		etMood=ViewHolder.init(this, R.id.etMood);
		etEssay=ViewHolder.init(this, R.id.etEssay);
		btnFinishRead=ViewHolder.init(this, R.id.btnFinishRead);
		tvMood=ViewHolder.init(this, R.id.tvMood);
		ivMood=ViewHolder.init(this, R.id.ivMood);
		btnShare=ViewHolder.init(this, R.id.btnShare);
		btnShare.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting in onResume rather than onCreate refetches the record every time the screen
		// returns to the front, so changes saved in RecordEditActivity show up on return.
		if(NetUtil.isNetworkAvailable(this))requestQueryRecordData();
		else dataManager.showToast(R.string.NoSignalException);
	}

	/**
	 * Reads recordDetailBean directly, so it must only run after a successful query; the response
	 * callback is its only caller here.
	 */
	@Override
	protected void initializeData() {
		etName.setText(recordDetailBean.getName());
		// Keeps only the text before the first space, so a "date time" value shows just its date
		// part; a value with no space is shown whole.
		String dateParts[]=recordDetailBean.getCreateDate().split(" ");
		tvTime.setText(dateParts[0]);
		etReadHours.setText(recordDetailBean.getReadTime()+"小时");
		etPages.setText(recordDetailBean.getReadPage()+"页");
		etMood.setText(recordDetailBean.getBabyFeel());
		etEssay.setText(recordDetailBean.getNote());
		// Record state "3" is shown as finished; any other state is shown as unfinished.
		if(recordDetailBean.getRecordState().equals("3")) {btnFinishRead.setText("已读完");}
		else {btnFinishRead.setText("未读完");}
		// Mood codes "1" to "5" map from worst to best, each with its own label and icon; any
		// other value leaves tvMood and ivMood as they were, while etMood above still shows the
		// raw code.
		String mood=recordDetailBean.getBabyFeel();
		if (mood.equals("1")) {
			tvMood.setText("非常不好");
			ivMood.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_trouble_pressed));
		}
		if (mood.equals("2")) {
			tvMood.setText("不好");
			ivMood.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_bad_pressed));
		}
		if (mood.equals("3")) {
			tvMood.setText("一般");
			ivMood.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_f_pressed));
		}
		if (mood.equals("4")) {
			tvMood.setText("好");
			ivMood.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_s_pressed));
		}
		if (mood.equals("5")) {
			tvMood.setText("非常好");
			ivMood.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_t_pressed));
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btnShare:
			// Until the query has returned, recordDetailBean is null and a tap on share does
			// nothing.
			if(recordDetailBean==null) break;
			dialogUtil.createShareDialog(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share text is built only when the user picks the option in the dialog,
					// embedding the book name and a link that carries recordId.
					String share_content="今天我和孩子一起读了"+recordDetailBean.getName()+"，这是一次很棒的心灵之旅。http://203.0.113.10/xb_read_api/share_read_record?recordId="+recordId;
					mController.setShareContent(share_content);
					mController.postShare(RecordViewActivity.this,SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
					    
					    @Override
					    public void onStart() {
					    }

					    @Override
					    public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
					        // Code 200 is success and shows a toast; any other code is only
					        // logged, with -101 labelled as not authorized.
					        if (eCode == 200) {
					            Toast.makeText(RecordViewActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
					        } else {
					            String eMsg = "";
					            if (eCode == -101){
					                eMsg = "没有授权";
					            }
					            LogUtil.e("err", "分享失败["+eCode+"] " +
					                               eMsg);
					        }
					    }
					});
				}
			}, 2,recordDetailBean.getName(), bookUrl,recordId,v);
			break;
		// Opens the edit screen for the same record; onResume reloads the data when the user comes
		// back.
		case R.id.nav_right:
			bundle=new Bundle();
			bundle.putString("record_id", recordId);
			gotoActivity(RecordEditActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the session parameters plus recordId; status 0 fills the screen, 20003 sends the user
	 * to log in again, and any other status is only logged.
	 */
	private void requestQueryRecordData() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		params.put("recordId", recordId);
		
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryReadRecordById", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode")==0) {
					recordDetailBean=JSONObject.parseObject(response.getString("readRecord"), RecordDetailBean.class);
					initializeData();
				}else {
					if (response.getIntValue("statusCode")==11110) {
						
					}
					if (response.getIntValue("statusCode")==20003) dataManager.againLogin(20003, RecordViewActivity.this);
					
					Log.i(TAG, "Error:"+response.getString("message"));
				}
			}
			@Override
			public void onError(String error) {
				super.onError(error);
			}
		}, false);
	}
	
	//友盟分享
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the SSO handler for this request code; a null result means the result is
		// unrelated to sharing and is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
