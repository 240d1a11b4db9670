/*
 * Edits the baby profile and submits it. initializeView wires the click targets and fetches the
 * current profile, whose callback fills the form through initializeData. onClick reads every field
 * first, then branches: the sex and birthday rows open dialogs that write back into their labels,
 * the city row and the avatar start other activities whose results arrive in onActivityResult, and
 * the submit button validates and posts. A cropped avatar is uploaded at once and the returned
 * accessName is kept in a field that both the submit request and the sex dialog consult.
 */
package com.torvivo.children.activity.mine;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.bean.BabyBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.Base64Util;
import com.torvivo.children.utils.BitmapUtil;
import com.torvivo.children.utils.ImageCropUtil;
import com.torvivo.children.utils.ImageNetwrokUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 宝贝资料编辑
 *
 */
public class BabyInfoEditActivity extends BaseActivity implements OnClickListener{

	private EditText etBabyName, etBabySchool, etBabyGrade, etBabyClass;
	private TextView tvBabyCity, tvBabyBirthday, tvBabySex;
	private LinearLayout llSex, llBirthday, llCity;
	private Button btnSubmit;
	/**
	 * The order matters to the sex dialog: index 0 is paired with the boy avatar and index 1 with
	 * the girl avatar.
	 */
	private String[] sexes ={"男", "女"};
	/**
	 * Null until an avatar upload succeeds; if the user never uploads a photo, submit sends no
	 * headImage.
	 */
	private String accessName;
	private ImageView ivHeadSubmit;
	private ImageCropUtil imageCropUtil;
	private ImageNetwrokUtil imageNetwrokUtil;
	private BabyBean babyBean;
	/**
	 * Captured once in onCreate; only its year, month and day seed the date picker, so the picker
	 * opens on the day the screen was created, not on the stored birthday.
	 */
	private Calendar calendar;
	/**
	 * Set by the date picker; _month holds the 1-based month.
	 */
	private int _year, _month, _day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_baby_edit);
		calendar = Calendar.getInstance();
		imageNetwrokUtil = ImageNetwrokUtil.getInstance(context);
		initializeNavigation();
		initializeView();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("宝贝资料编辑");
	}

	@Override
	protected void initializeView() {
		hideKeyboard();
		imageCropUtil = ImageCropUtil.getInstance(this);
		etBabyName = ViewHolder.init(this, R.id.etBabyName);
		etBabySchool = ViewHolder.init(this, R.id.etBabySchool);
		etBabyGrade = ViewHolder.init(this, R.id.etBabyGrade);
		etBabyClass = ViewHolder.init(this, R.id.etBabyClass);
		tvBabyCity = ViewHolder.init(this, R.id.tvBabyCity);
		tvBabyBirthday = ViewHolder.init(this, R.id.tvBabyBirthday);
		tvBabySex = ViewHolder.init(this, R.id.tvBabySex);
		llSex = ViewHolder.init(this, R.id.llSex);
		llBirthday = ViewHolder.init(this, R.id.llBirthday);
		llCity = ViewHolder.init(this, R.id.llCity);
		ivHeadSubmit = ViewHolder.init(this, R.id.ivHeadSubmit);
		btnSubmit = ViewHolder.init(this, R.id.btnSubmit);
		llSex.setOnClickListener(this);
		llBirthday.setOnClickListener(this);
		llCity.setOnClickListener(this);
		ivHeadSubmit.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		//获取焦点
		etBabyName.setFocusable(true);
		etBabyName.setFocusableInTouchMode(true);
		etBabyName.requestFocus();
		etBabyName.requestFocusFromTouch();
		// The fetch starts here, not in initializeData, because initializeData reads babyBean and
		// may only run from the fetch callback.
		if (NetUtil.isNetworkAvailable(this)) {
			requestBabyDetailData();
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}
	@Override
	protected void initializeData() {
		// Each field is written only when the server value is non-empty, so a blank value leaves
		// the text the layout set.
		if (!TextUtils.isEmpty(babyBean.getBabyName()))
			etBabyName.setText(babyBean.getBabyName());
		if (!TextUtils.isEmpty(babyBean.getSchool()))
			etBabySchool.setText(babyBean.getSchool());
		if (!TextUtils.isEmpty(babyBean.getGrade()))
			etBabyGrade.setText(babyBean.getGrade());
		if (!TextUtils.isEmpty(babyBean.getClasses()))
			etBabyClass.setText(babyBean.getClasses());
		if (!TextUtils.isEmpty(babyBean.getCity()))
			tvBabyCity.setText(babyBean.getCity());
		// A non-empty unknown code shows 男, while an empty code leaves the sex label as the layout
		// set it.
		if (!TextUtils.isEmpty(babyBean.getBabySex())){
            if(babyBean.getBabySex().equals("1")){
                tvBabySex.setText("男");
            }else if(babyBean.getBabySex().equals("2")){
                tvBabySex.setText("女");
            }else{
                tvBabySex.setText("男");
            }
        }
		if (!TextUtils.isEmpty(babyBean.getBabyBirthday()))
			tvBabyBirthday.setText(babyBean.getBabyBirthday());
		// Same rule as the read-only profile: a real image name loads from the server, otherwise
		// the bundled avatar follows the sex code.
		if (!TextUtils.isEmpty(babyBean.getHeadImage()) && !babyBean.getHeadImage().equals("DEFAULT_IMAGE_HEAD")) {
			imageNetwrokUtil.setBitmap("http://203.0.113.10/xb_read_file/access_image?accessName="
					+ babyBean.getHeadImage(), ivHeadSubmit, true);
		} else {
			if("1".equals(babyBean.getBabySex())){
				ivHeadSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_boy));
			}else if("2".equals(babyBean.getBabySex())){
				ivHeadSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_girl));
			}else{
				ivHeadSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_boy));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All field values are read before the switch on every click, so the submit branch sees
		// the text as shown at that moment; the dialog branches ignore them.
		final String babyName = etBabyName.getText().toString();
		String sexText = tvBabySex.getText().toString().trim();
		// Label text maps back to the code: 男 to "1", 女 to "2", anything else leaves babySex null,
		// which the submit branch rejects.
		String babySex= null;
		if (sexText.equals("男")) {
			babySex= "1";
		}
		if (sexText.equals("女")) {
			babySex= "2";
		}

		String babyBirthday = tvBabyBirthday.getText().toString();
		String babyCity = tvBabyCity.getText().toString();
		String babySchool = etBabySchool.getText().toString();
		String babyGrade = etBabyGrade.getText().toString();
		String babyClass = etBabyClass.getText().toString();
		switch (v.getId()) {
		case R.id.llSex:
			new AlertDialog.Builder(this)
			.setTitle("性别")
			.setSingleChoiceItems(sexes, 0, 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvBabySex.setText(sexes[which]);
					// The default avatar follows the chosen sex only while no photo has been
					// uploaded; once accessName is set the uploaded picture stays.
					if (TextUtils.isEmpty(accessName)) {
						if (which==0) {
							dataManager.setBackgroudDrawable(ivHeadSubmit, R.drawable.head_boy);
						} else {
							dataManager.setBackgroudDrawable(ivHeadSubmit, R.drawable.head_girl);
						}
					}
					dialog.dismiss();
				}
			}).show();
			break;
		case R.id.llBirthday:
			new DatePickerDialog(this, 
					DatePickerDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					_year = year;
					// DatePicker months are zero-based, so 1 is added; values are not zero-padded,
					// so month 0 and day 5 render as "year-1-5".
					_month = monthOfYear+1;
					_day = dayOfMonth;
					tvBabyBirthday.setText(_year+"-"+_month+"-"+_day);
				}
			},
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.llCity:
			// 291 is the request code; the chosen city is read in onActivityResult when the result
			// code equals 291.
			gotoActivityForResult(CitySelectorActivity.class,291);
			break;
		case R.id.ivHeadSubmit:
			imageCropUtil.showPhotoGraphOrAlbum(this);
			break;
		case R.id.btnSubmit:
			// Name, sex and birthday are required in that order; the first missing one shows a
			// toast and stops submission, while city, school, grade and class may be empty.
			if (TextUtils.isEmpty(babyName)) {
				dataManager.showToast("请输入宝贝姓名");
				break;
			}
			if (TextUtils.isEmpty(babySex)) {
				dataManager.showToast("请选择宝贝性别");
				break;
			}
			if (TextUtils.isEmpty(babyBirthday)) {
				dataManager.showToast("请选择宝贝生日");
				break;
			}
			requesBabyEdit(babyName, babySex, babyBirthday, babyCity, babySchool, babyGrade, babyClass);
			break;
		}
	}

	/**
	 * 提交宝贝信息数据
	 */
	private void requesBabyEdit(final String babyName, final String babySex, String babyBirthday, String cityCode, String school, String grade, String classes) {
		// The city label text is sent as cityCode, and headImage is added only after a successful
		// upload.
		HashMap<String, String> params = new HashMap<>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		params.put("babyName", babyName);
		params.put("babySex", babySex);
		params.put("babyBirthday", babyBirthday);
		params.put("cityCode", cityCode);
		params.put("school", school);
		params.put("grade", grade);
		params.put("classes", classes);
		if (!TextUtils.isEmpty(accessName))
			params.put("headImage", accessName);
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/updateBaby", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode") == 0) {
					dataManager.showToast("保存成功");

					// On success the name and sex code are cached in temp data and the head-image
					// name is read from the response's "baby" object before the screen closes; any
					// non-zero status shows the server message instead.
					dataManager.saveTempData("user_nickname", babyName);
					dataManager.saveTempData("user_sex", babySex);

					LogUtil.e("baba",response.getObject("baby",BabyBean.class).getHeadImage());
					dataManager.saveTempData("head_img",response.getObject("baby",BabyBean.class).getHeadImage());
					finish();
				}
                else{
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
		// Camera and gallery results both go to the cropper, and the crop comes back as
		// PHOTO_CROPPED_WITH_DATA with the bitmap in the "data" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ImageCropUtil.CAMERA_WITH_DATA:// 使用拍照
				// The camera writes to the file ImageCropUtil tracks, so that file's URI is
				// cropped; a gallery pick supplies its own URI in data.
				ImageCropUtil.getInstance(context).startPhotoZoom(
						Uri.fromFile(ImageCropUtil.getInstance(context).getmCurrentPhotoFile()));
				break;
			case ImageCropUtil.PHOTO_PICKED_WITH_DATA:
				ImageCropUtil.getInstance(context).startPhotoZoom(data.getData());
				break;
			case ImageCropUtil.PHOTO_CROPPED_WITH_DATA:
				Bitmap bitmap = data.getParcelableExtra("data");
				// The preview uses a rounded copy, while the bitmap as returned by the cropper is
				// what gets Base64-encoded for upload.
				ivHeadSubmit.setImageDrawable(BitmapUtil.bitmapToDrawable(
						ImageCropUtil.toRoundBitmap(bitmap)));
				String file=Base64Util.encode(BitmapUtil.Bitmap2Bytes(bitmap));
				// 上传图片
				if (NetUtil.isNetworkAvailable(context)) {
					requestUploadFile(file);
				} else {
					dataManager.showToast(R.string.NoSignalException);//显示没有连接到网络
				}
				break;
			}
		}
		// Checked apart from RESULT_OK, so a city result is recognised by result code 291 alone,
		// whatever the request code.
		if (resultCode == 291) {
			String cityname = data.getStringExtra("cityName");
			tvBabyCity.setText(cityname);
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param file
	 *            图片文件的Base64编码
	 */
	private void requestUploadFile(String file) {
		HashMap<String, String> params = new HashMap<>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		// The image goes as a Base64 string under baseFile with a fixed file name and png type.
		params.put("fileName", "babyHead");
		params.put("fileType", "png");
		params.put("baseFile", file);
		params.put("register", "false");
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_file/s/upload_file", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				// On success only accessName is stored; the profile itself changes only when the
				// user submits.
				if (response.getIntValue("statusCode") == 0) {
					accessName = response.getString("accessName");
				}
                else{
                    dataManager.showToast(response.getString("message"));
                }
			}

			@Override
			public void onError(String error) {
				super.onError(error);
			}

		}, true);
	}


	/**
	 * 请求宝贝信息数据
	 */
	private void requestBabyDetailData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		// Same query as the read-only profile screen; success fills the form, 20003 triggers
		// againLogin, and other codes are ignored.
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBaby", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode") == 0) {
					babyBean = JSONObject.parseObject(response.getString("baby"), BabyBean.class);
					initializeData();
				} else if (response.getIntValue("statusCode") == 20003) {
					dataManager.againLogin(20003, BabyInfoEditActivity.this);//重新登录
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
