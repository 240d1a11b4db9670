/*
 * Searches books either by a category id from the intent or by a keyword stored in temp data, and
 * shows the results in a paged pull-to-refresh list. When the server reports no result, the same
 * screen lets the user type an author and title, upload a cropped cover image and save a new
 * record. initializeView issues the first page request, and refreshOrLoadmore fetches later pages.
 * Each response switches between the result and no-result panels and shows or hides the save
 * button. The cover path runs from the ivBook click through the crop steps in onActivityResult to
 * requestUploadFile, which stores accessName. Saving is refused until that name is set. A
 * "goto_record" broadcast closes the screen; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.torvivo.children.activity.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.adapter.ResultAdapter;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.Base64Util;
import com.torvivo.children.utils.BitmapUtil;
import com.torvivo.children.utils.ImageCropUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultRecordActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static final String TAG = "RecordResultActivity";
	private LinearLayout llNoResult;
	private LinearLayout llWithResult;
	private TextView tvCategoryResult;
	
	/**
	 * Shown in the header only when the category is "-1", and sent as the search filter in that
	 * same case.
	 */
	private String word;//search string
	private String categoryResult;
	/**
	 * The value "-1" means no category was chosen, and the search then falls back to the keyword.
	 */
	private String categoryID;
	
	private ResultAdapter<BookBean> adapter;
	private List<BookBean> dataList=new ArrayList<BookBean>();
	
	private EditText etBookAuthor;
	private EditText etBookName;
	private ImageView ivBook;
	/**
	 * Server name of the uploaded cover. It stays empty until requestUploadFile succeeds, and the
	 * save action is blocked while it is empty.
	 */
	private String accessName;
	private LinearLayout llAllContent;
	private ImageCropUtil imageCropUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_with_result);
		word=dataManager.readTempData("word");
		categoryResult=getIntent().getStringExtra("categrop");
		categoryID=getIntent().getStringExtra("categrop_id");
		
		imageCropUtil=ImageCropUtil.getInstance(this);
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("goto_record");
		// Paired with unregisterReceiver in onDestroy; the registration lives as long as the
		// activity.
		registerReceiver(gotoRecordReceiver, myIntentFilter);
		initializeNavigation();
		initializeView();
		initializeData();
	}
	
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("搜索结果");
		nav_right.setText("保存");
		nav_right.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		super.initializeView();
		
		adapter=new ResultAdapter<BookBean>(this, dataList, dataManager);
		data_listview.setAdapter(adapter);
		
		llNoResult=ViewHolder.init(this, R.id.llNoResult);
		llWithResult=ViewHolder.init(this, R.id.llWithResult);
		tvCategoryResult=ViewHolder.init(this, R.id.tvCategoryResult);
		llAllContent=ViewHolder.init(this, R.id.llAllContent);
		etBookAuthor=ViewHolder.init(this, R.id.etBookAuthor);
		etBookName=ViewHolder.init(this, R.id.etBookName);
		ivBook=ViewHolder.init(this, R.id.ivBook);
		
		// Both panels start hidden, and the first server response decides which one becomes
		// visible.
		llWithResult.setVisibility(View.GONE);
		llNoResult.setVisibility(View.GONE);
		
		if (!TextUtils.isEmpty(categoryResult)) {
			tvCategoryResult.setVisibility(View.VISIBLE);
			// "-1" means a keyword search, so the header shows the keyword instead of the category
			// name.
			if (categoryResult.equals("-1")) {
				tvCategoryResult.setText("您搜索的是："+word);
			} else {
				tvCategoryResult.setText("您搜索的是："+categoryResult);
			}
		}
		ivBook.setOnClickListener(this);
		// Loads the first page using the base class's currentPageIndex; without a network only a
		// toast is shown and the list stays empty.
		if(NetUtil.isNetworkAvailable(this)) requestData(Constants.PAGE_SIZE,currentPageIndex);
		else dataManager.showToast(R.string.NoSignalException);
		resetRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initializeData() {
	}
	
	private void requestData(int pageSize,int index) {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("pageSize", ""+pageSize);
		params.put("index", ""+index);
		// The category takes precedence. The keyword is sent only when the category is "-1" and
		// the keyword is non-empty; when both are missing, neither filter is sent.
		if (!categoryID.equals("-1")) {
			params.put("mark", ""+categoryID);	
		}else if (!TextUtils.isEmpty(word)) {
			params.put("word", ""+word);
		}
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode")==0) {
					llWithResult.setVisibility(View.VISIBLE);
					// The save button is only for entering a new book, so it is hidden while
					// results exist and shown again on status 11110.
					nav_right.setVisibility(View.GONE);//edit right button
					// Blocking descendant focus keeps the hidden entry fields under llAllContent
					// from taking focus while results are listed; the no-result branch restores
					// it.
					llAllContent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					// A refresh replaces the list, while a load-more appends the new page to what
					// is already shown.
					if (scrollState == STATE.REFRESH) dataList.clear();
					
					dataList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"),BookBean.class));
					adapter.notifyDataSetChanged();
					stopRefreshOrLoadmore();
					int pageSum=response.getJSONObject("page").getIntValue("pageSum");
					// More pages stay loadable while index is below pageSum: with pageSum 3, index
					// 2 keeps load-more enabled and index 3 turns it off.
					if (index<pageSum) data_listview.setPullLoadEnable(true);
					else data_listview.setPullLoadEnable(false);
				}else {
					// The refresh indicator is stopped on every outcome, including errors below,
					// so it never stays spinning.
					stopRefreshOrLoadmore();
					if (response.getIntValue("statusCode")==20003) dataManager.againLogin(20003, ResultRecordActivity.this);
					if (response.getIntValue("statusCode")==11110) {//no result
						llAllContent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
						llNoResult.setVisibility(View.VISIBLE);
						llWithResult.setVisibility(View.GONE);
						nav_right.setVisibility(View.VISIBLE);//new bookinfo
					}
					Log.i(TAG, "Error:"+response.getString("message"));
				}
			}
			@Override
			public void onError(String error) {
				super.onError(error);
				stopRefreshOrLoadmore();
			}
		}, false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle;
		switch (parent.getId()) {
		case R.id.data_listview:
			// Books with an empty id open the detail screen without a "book_id" extra.
			if (!TextUtils.isEmpty(dataList.get(position-1).getId())) {
				bundle=new Bundle();
				bundle.putString("book_id", dataList.get(position-1).getId());
				gotoActivity(BookDetailActivity.class, bundle);
			} else {
				gotoActivity(BookDetailActivity.class);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBook:
			imageCropUtil.showPhotoGraphOrAlbum(this);
			break;
		// Checks run in order: author, title, then cover. The first missing value shows a toast
		// and stops the save.
		case R.id.nav_right://save
			String author=etBookAuthor.getText().toString().trim();
			String name=etBookName.getText().toString().trim();
			if (TextUtils.isEmpty(author)) {
				dataManager.showToast("请输入作者");
				break;
			}
			if (TextUtils.isEmpty(name)) {
				dataManager.showToast("请输入书名");
				break;
			}
			if(TextUtils.isEmpty(accessName)){
				dataManager.showToast("请上传封面");
				break;
			}
			requestUploadBook(name,author);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void refreshOrLoadmore(int currentPageIndex,STATE state) {
		super.refreshOrLoadmore(currentPageIndex, state);
		requestData(Constants.PAGE_SIZE,currentPageIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final ImageCropUtil cropUtil=ImageCropUtil.getInstance(context);
		// Only successful results are handled, so a cancelled pick, capture or crop changes
		// nothing.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			// An album pick and a camera capture both lead into cropping. Only the cropped result
			// carries the bitmap that is shown and uploaded.
			case ImageCropUtil.PHOTO_PICKED_WITH_DATA:
				ImageCropUtil.getInstance(context).startPhotoZoom(data.getData());
				break;

			case ImageCropUtil.PHOTO_CROPPED_WITH_DATA:
				ImageCropUtil.getInstance(context).cameraBitmap=data.getParcelableExtra("data");
				ivBook.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(cropUtil.cameraBitmap));
				// The cropped bitmap is converted to bytes and Base64-encoded so it can travel as
				// an ordinary form parameter.
				String file=Base64Util.encode(BitmapUtil.Bitmap2Bytes(cropUtil.cameraBitmap));
				if(NetUtil.isNetworkAvailable(context)) requestUploadFile(file);
				else dataManager.showToast(R.string.NoSignalException);
				break;
			case ImageCropUtil.CAMERA_WITH_DATA:
				ImageCropUtil.getInstance(context).startPhotoZoom(Uri.fromFile(ImageCropUtil.getInstance(context).getmCurrentPhotoFile()));
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Uploads under a fixed file name and png type. Success stores accessName for
	 * requestUploadBook; a failure shows the server message and leaves any earlier accessName in
	 * place.
	 */
	private void requestUploadFile(String file) {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		
		params.put("fileName", "result");
		params.put("fileType", "png");
		params.put("baseFile", file);
		params.put("register", "false");
		
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_file/s/upload_file", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode")==0) {
					accessName=response.getString("accessName");
					LogUtil.e(TAG, "accessName:"+accessName);
				}else {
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
	 * Sends the title, the author and the cover's accessName. Success closes this screen; a
	 * failure shows the server message and keeps the entered data.
	 */
	private void requestUploadBook(String name,String author) {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		
		params.put("name", name);
		params.put("bookImage", accessName);
		params.put("author", author);		
		
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/addReadRecord", params, new HttpListener() {
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode")==0) {
					dataManager.showToast("上传成功");
					finish();
				}else {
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
	 * Any component that broadcasts "goto_record" closes this screen.
	 */
	private BroadcastReceiver gotoRecordReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("goto_record")) {
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(gotoRecordReceiver);
	}

}
