/*
 * Final registration step: collects the child's nickname, birthday and sex, lets the user add a
 * cropped avatar, and submits these with the mobile number and password passed in by the previous
 * step. Every control's click goes to onClick. It reads the current form values first, then opens
 * a picker, toggles agreement, or validates and calls requesRegister. The avatar travels through
 * onActivityResult to requestUploadFile, and the returned name is kept in accessName. A successful
 * registration stores the session values and opens the home tabs.
 */
package com.torvivo.children.activity.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.CommonApplication;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.Base64Util;
import com.torvivo.children.utils.BitmapUtil;
import com.torvivo.children.utils.ImageCropUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.Calendar;
import java.util.HashMap;

public class RegisterThreeActivity extends BaseActivity implements View.OnClickListener {

	private Button btnFinish;
	private TextView tvClause;
	private EditText etName;
	private TextView tvBabyBirthday,tvBabySex;
	private LinearLayout llSex,llBirthday;
	private Calendar calendar;
	private TextView tvCanel;
	//记录日期
	private int _year;
	/**
	 * 1-based month, i.e. the picker's zero-based month plus one; _year and _day hold the matching
	 * parts of the chosen birthday.
	 */
	private int _month;
	private int _day;
	private Button btnAlreadyRead,btnHead;
	/**
	 * Starts false, so Finish is refused until btnAlreadyRead has been tapped an odd number of
	 * times.
	 */
	private boolean isReaded;//记录是否同意读书条款
	/**
	 * The position of each label is the `which` index the sex dialog reports. Index 0 also selects
	 * the boy placeholder avatar, and onClick matches these exact labels to produce the codes "1"
	 * and "2".
	 */
	private String[] sexes=new String[]{"男","女"};
	/**
	 * Stays null until an upload succeeds. While it is null, the sex dialog may swap the
	 * placeholder avatar and registration leaves out headImage.
	 */
	private String accessName;//记录上传完头像后服务器返回的图片名
	private ImageCropUtil imageCropUtil;
	/**
	 * Received from RegisterTwoActivity under the extras "mobile" and "password" and forwarded
	 * unchanged in the registration request.
	 */
	private String mobile,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_three);
		mobile=getIntent().getStringExtra("mobile");
		password=getIntent().getStringExtra("password");
		// Taken once at creation and never updated, so the date picker always opens on this date,
		// not on a birthday chosen earlier.
		calendar=Calendar.getInstance();
		initializeView();
	}

	@Override
	protected void initializeView() {
		imageCropUtil=ImageCropUtil.getInstance(this);
		btnFinish=ViewHolder.init(this, R.id.btnFinish);
		tvClause=ViewHolder.init(this, R.id.tvClause);
		etName=ViewHolder.init(this, R.id.etName);
		tvBabyBirthday=ViewHolder.init(this, R.id.tvBabyBirthday);
		tvBabySex=ViewHolder.init(this, R.id.tvBabySex);
		llSex=ViewHolder.init(this, R.id.llSex);
		llBirthday=ViewHolder.init(this, R.id.llBirthday);
		tvCanel=ViewHolder.init(this, R.id.tvCanel);
		btnAlreadyRead=ViewHolder.init(this, R.id.btnAlreadyRead);
		btnHead=ViewHolder.init(this, R.id.btnHead);
		// Wrapping the clause text in <u> makes Html.fromHtml render it underlined.
		tvClause.setText(Html.fromHtml("<u>"+getResources().getString(R.string.register_clause)+"</u>"));
		btnFinish.setOnClickListener(this);
		tvClause.setOnClickListener(this);
		tvCanel.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llBirthday.setOnClickListener(this);
		btnHead.setOnClickListener(this);
		btnAlreadyRead.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		
		// All form values are read on every click, before the switch, so the btnFinish branch sees
		// the current state; other branches ignore them.
		String birthday=tvBabyBirthday.getText().toString().trim();
		String sexText=tvBabySex.getText().toString().trim();
		// Stays null unless the label exactly matches one of the two entries in sexes, which only
		// happens after the dialog has been used. A null value makes Finish stop with the
		// select-sex toast.
		String sex=null;
		if(sexText.equals("男")){
			sex="1";
			// Saved as a side effect of any click once a sex has been chosen, not only on Finish.
			dataManager.saveTempData("user_sex", "1");
		}
		if(sexText.equals("女")){
			sex="2";
			dataManager.saveTempData("user_sex", "2");
		}
		String nickname=etName.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tvClause:
			gotoActivity(ClauseActivity.class);
			break;
		case R.id.tvCanel:
			etName.setText("");
			break;
		case R.id.llSex://选择宝宝性别
			// The dialog highlights index 0, but tvBabySex is only filled when the user actually
			// taps an item.
			new AlertDialog.Builder(RegisterThreeActivity.this).setTitle("性别")  
			.setSingleChoiceItems(sexes, 0,   
					new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						tvBabySex.setText(sexes[which]);//设置宝宝性别
						// After an avatar upload succeeds, the user's image is kept; until then,
						// choosing a sex switches the placeholder between boy and girl.
						if(TextUtils.isEmpty(accessName)){//当没有上传头像时候
								if(which==0){//如果是男孩，改变默认头像
									dataManager.setBackgroudDrawable(btnHead, R.drawable.head_boy);
								}else{
									dataManager.setBackgroudDrawable(btnHead, R.drawable.head_girl);
								}
							}
						dialog.dismiss();  
					}  
				}  
				)  
				.show(); 
			break;
		case R.id.llBirthday://选择宝宝出生日期
			new DatePickerDialog(
					RegisterThreeActivity.this,
					AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							_year = year;
							// DatePicker months are zero-based, so January arrives as 0 and is
							// stored as 1.
							_month = monthOfYear + 1;
							_day = dayOfMonth;
							// No zero padding: year 2015, monthOfYear 2, day 7 gives "2015-3-7",
							// and btnFinish sends this text as birthday.
							tvBabyBirthday.setText(_year+"-"+_month+"-"+_day);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btnHead:
			// The chosen or captured image comes back through onActivityResult.
			imageCropUtil.showPhotoGraphOrAlbum(this);
			break;
		case R.id.btnAlreadyRead://已经阅读读书条款
			// The flag and the checkbox image are switched together so they stay in step.
			if(isReaded){
				isReaded=false;
				btnAlreadyRead.setBackgroundDrawable(getResources().getDrawable(R.drawable.reg_btn_check_none));
			}else{
				isReaded=true;
				btnAlreadyRead.setBackgroundDrawable(getResources().getDrawable(R.drawable.reg_btn_check_ed));
			}
			break;
		case R.id.btnFinish:
			// Checks run in the order birthday, nickname, sex, agreement. The first failure shows
			// its toast and returns, so one tap gives at most one message.
			if(TextUtils.isEmpty(birthday)){
				dataManager.showToast("请选择生日");
				return;
			}
			if(TextUtils.isEmpty(nickname)){
				dataManager.showToast("请输入昵称");
				return;
			}
			if(TextUtils.isEmpty(sex)){
				dataManager.showToast("请选择性别");
				return;
			}
			if(!isReaded){
				dataManager.showToast("请先同意用户协议");
				return;
			}
			requesRegister(nickname, birthday, sex);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注册
	 */
	private void requesRegister(String nickname,String birthday,String sex){
		// headImage is added only if an upload has already set accessName. An upload still in
		// flight when Finish is tapped is not included.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getNoAccessTokenSign());
		params.put("mobilePhone", mobile);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("birthday", birthday);
		params.put("sex", sex);
		if(!TextUtils.isEmpty(accessName)){
			params.put("headImage", accessName);
		}
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/g/register_user", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				// statusCode 0 means success; any other code shows the server's message and leaves
				// the user on this screen.
				if(response.getIntValue("statusCode")==0){
					dataManager.showToast("注册成功");
					// The access token, username, head image and nickname all come from the nested
					// registerUser object. They are stored, and is_login is set, before the home
					// screen is started.
					dataManager.saveTempData("access_token", response.getJSONObject("registerUser").getString("accessToken"));//access_token
					dataManager.saveTempData("user_name", response.getJSONObject("registerUser").getString("username"));//用户名
					dataManager.saveTempData("head_img", response.getJSONObject("registerUser").getString("headImage"));//头像
					dataManager.saveTempData("user_nickname", response.getJSONObject("registerUser").getString("nickname"));//昵称
					
					dataManager.saveBooleanTempData("is_login", true);
					gotoActivity(TabHomeActivity.class);
					((CommonApplication)getApplication()).clearActivity();
					finish();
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImageCropUtil cropUtil=ImageCropUtil.getInstance(context);
		// Only RESULT_OK is handled, so a cancelled pick, crop or camera shot changes nothing.
		if(resultCode==RESULT_OK){//resultCode=-1
			switch (requestCode) {
			case ImageCropUtil.PHOTO_PICKED_WITH_DATA:
				// An album pick returns its Uri in data, which goes straight to the cropper.
				ImageCropUtil.getInstance(context).startPhotoZoom(data.getData());
				break;
			case ImageCropUtil.PHOTO_CROPPED_WITH_DATA:
				ImageCropUtil.getInstance(context).cameraBitmap = data.getParcelableExtra("data");
				// The round preview is shown before the upload starts, so it appears even if the
				// upload later fails.
				btnHead.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(ImageCropUtil.toRoundBitmap(cropUtil.cameraBitmap)));
				// The bitmap's bytes are Base64-encoded into a string, which requestUploadFile
				// sends as the baseFile form field.
				String file=Base64Util.encode(BitmapUtil.Bitmap2Bytes(cropUtil.cameraBitmap));
				// Without a connection no upload is attempted, so accessName keeps any earlier
				// value.
				if (NetUtil.isNetworkAvailable(context)) {//上传
					requestUploadFile(file);
				} else {
					dataManager.showToast(R.string.NoSignalException);
				}
				break;
			case ImageCropUtil.CAMERA_WITH_DATA:
				// A camera shot is read from the file returned by getmCurrentPhotoFile, not from
				// data, so the cropper is started on that file's Uri.
				ImageCropUtil.getInstance(context).startPhotoZoom(Uri.fromFile(ImageCropUtil.getInstance(context).getmCurrentPhotoFile()));
			default:
				break;
			}
		}
	}
	/**
	 * 上传头像
	 */
	private void requestUploadFile(String file) {
		// On statusCode 0 the server's accessName replaces any earlier one, so the last successful
		// upload is what registration sends.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getNoAccessTokenSign());
		params.put("fileName", "22");
		params.put("fileType", "png");
		params.put("baseFile", file);
		params.put("register", "true");
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_file/s/upload_file", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode") == 0) {
					accessName=response.getString("accessName");
				} else {
					dataManager.showToast(response.getString("message"));
				}
			}
			@Override
			public void onError(String error) {
				super.onError(error);
			}
		}, true);
	}
}
