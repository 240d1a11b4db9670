/*
 * Shows a paged book list that starts from a keyword or a mark id, and can then be filtered
 * through three drop-down tabs for age, category and subject. At start it requests books for the
 * incoming keyword or mark and, separately, requests the category tree. The first three top-level
 * entries of that tree become the three tab menus. Opening a tab fills a two-column chooser from
 * the remembered selection; picking an entry stores its id for that tab and queries books with all
 * three tab ids combined. Opening any tab clears the keyword and mark, so later refresh and
 * load-more use the tab filters.
 */
package com.torvivo.children.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseListActivity;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.adapter.BookAdapter;
import com.torvivo.children.adapter.FirstClassAdapter;
import com.torvivo.children.adapter.SecondClassAdapter;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.bean.CategoryBean;
import com.torvivo.children.bean.FirstClassItem;
import com.torvivo.children.bean.SecondClassItem;
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on BaseListActivity for data_listview, currentPageIndex, scrollState and
 * stopRefreshOrLoadmore, which the requests below update.
 */
public class CategropActivity extends BaseListActivity implements OnClickListener,OnItemClickListener{
	
	private static final String TAG = "CategropActivity";
	
    /**
     * Tab kinds passed to initChooseListDate and handleResult to pick which remembered positions,
     * tab label and query id are used.
     */
    private static final int TYPE_AGE = 1;
    private static final int TYPE_CATE = 2;
    private static final int TYPE_SUBJECT = 3;
    
    private TextView tvCategoryResult;
    private ListView leftLV, rightLV;
	
	private Button tabAge,tabCategory,tabSubject;
	private ImageView ivAgeIcon,ivCateIcon,ivSubjectIcon;
	private View darkView;
	private LinearLayout llChooser,llListView;
	/**
	 * Two-level menus for the tabs, built by initializeData from the category response; they stay
	 * null until that response has arrived.
	 */
	private List<FirstClassItem> ageParentList;
	private List<FirstClassItem> cateParentList;
	private List<FirstClassItem> subjectParentList;
	
	private Animation animIn;
	private Animation animOut;

	/**
	 * Backing list of the right-hand column's adapter; updateSecondListView refills this same
	 * instance so the adapter sees the change.
	 */
	private List<SecondClassItem> secondList;
	
	private FirstClassAdapter firstAdapter;
	private SecondClassAdapter secondAdapter;
	
	private BookAdapter<BookBean> adapter;
	private List<BookBean> dataList=new ArrayList<BookBean>();
	private List<CategoryBean> categoryList=new ArrayList<CategoryBean>();
	
    private CategoryBean ageCategoryBean = new CategoryBean();
    private CategoryBean cateCategoryBean = new CategoryBean();
    private CategoryBean subjectCategoryBean = new CategoryBean();
	
    /**
     * Children of the three top-level categories, replaced by the category response before
     * initializeData reads them.
     */
    private List<CategoryBean> ageList=new ArrayList<CategoryBean>();
    private List<CategoryBean> cateList=new ArrayList<CategoryBean>();
    private List<CategoryBean> subjectList=new ArrayList<CategoryBean>();
 
    private int currentType;
	/**
	 * Which tab's chooser is open; tapping an open tab closes it, and opening one turns the other
	 * two off.
	 */
	private boolean isAgeOn;
	private boolean isCateOn;
	private boolean isSubjectOn;
		
	/**
	 * While word is empty and categoryID is "-1", paging goes through the tab filters instead of
	 * requestData.
	 */
	private String word;
	private String categoryID;
	private String categoryResult;
	
	//分类查询条件
	private int ageQueryId;
	private int cateQueryId;
	private int subjectQueryId;
	
	/**
	 * Remembered rows in the left and right columns, restored when a tab reopens; age keeps no
	 * right-column row.
	 */
	private int agePosition;
	private int catePosition;
	private int cateSecondPosition;
	private int subjectPosition;
	private int subjectSecondPosition;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		
		// A result text of "-1" makes initializeView show the keyword instead of the text itself.
		categoryResult=getIntent().getStringExtra("categrop");
		categoryID=getIntent().getStringExtra("categrop_id");
		word=dataManager.readTempData("word");
		// -1 means no filter for that tab, so requestQueryData leaves out the matching parameters.
		ageQueryId=-1;
		cateQueryId=-1;
		subjectQueryId=-1;
		
		initializeNavigation();
		
		initializeView();
	}
	
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("分类");
	}
	
	@Override
	protected void initializeView() {
		super.initializeView();
		
		tabAge=ViewHolder.init(this, R.id.tab_age);
		tabCategory=ViewHolder.init(this, R.id.tab_category);
		tabSubject=ViewHolder.init(this, R.id.tab_subject);
		darkView=ViewHolder.init(this, R.id.main_darkview);
	
		llListView=ViewHolder.init(this, R.id.llListView);
		ivAgeIcon=ViewHolder.init(this, R.id.ivAgeIcon);
		ivCateIcon=ViewHolder.init(this, R.id.ivCateIcon);
		ivSubjectIcon=ViewHolder.init(this, R.id.ivSubjectIcon);
		leftLV=ViewHolder.init(this, R.id.pop_listview_left);
		rightLV=ViewHolder.init(this, R.id.pop_listview_right);
		llChooser=ViewHolder.init(this, R.id.llChooser);
				
		darkView.setOnClickListener(this);
		tabAge.setOnClickListener(this);
		tabCategory.setOnClickListener(this);
		tabSubject.setOnClickListener(this);    
		
		animIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
		animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
		
		adapter=new BookAdapter<BookBean>(this,dataList);
		data_listview.setAdapter(adapter);
		
		tvCategoryResult=ViewHolder.init(this, R.id.tvCategoryResult);
		if(!TextUtils.isEmpty(categoryResult)){
			tvCategoryResult.setVisibility(View.VISIBLE);
			if(categoryResult.equals("-1")){
				tvCategoryResult.setText("您搜索的是："+word);
			}else{
				tvCategoryResult.setText("您搜索的是："+categoryResult);
			}
		}
		
		//网络请求数据
		if (NetUtil.isNetworkAvailable(this)) {
			// The book list and the category tree are fetched side by side; the tab menus exist
			// only after the category response calls initializeData.
			requestData(Constants.PAGE_SIZE,currentPageIndex);
			requestCategoryData(1);
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
		
		
	}
	
	@Override
	protected void initializeData() {
		// Turns each top-level entry of the three lists into a FirstClassItem whose children
		// become SecondClassItems; ids go through Integer.parseInt, so a non-numeric id throws
		// NumberFormatException.
		super.initializeData();
		tabAge.setEnabled(true);
		tabCategory.setEnabled(true);
		tabSubject.setEnabled(true);
		
		//年龄阶段数据
		ageParentList=new ArrayList<FirstClassItem>();
		for (int i = 0; i < ageList.size(); i++) {
			List<SecondClassItem> secondList=new ArrayList<SecondClassItem>();
			for(CategoryBean cate:ageList.get(i).getSubs()){
				secondList.add(new SecondClassItem(Integer.parseInt(cate.getId()),cate.getName()));
			}
			ageParentList.add(new FirstClassItem(Integer.parseInt(ageList.get(i).getId()),ageList.get(i).getName(),secondList));
		}
				
		//分类数据
		cateParentList=new ArrayList<FirstClassItem>();
		for (int i = 0; i < cateList.size(); i++) {
			List<SecondClassItem> secondList=new ArrayList<SecondClassItem>();
			for(CategoryBean cate:cateList.get(i).getSubs()){
				secondList.add(new SecondClassItem(Integer.parseInt(cate.getId()),cate.getName()));
			}
			cateParentList.add(new FirstClassItem(Integer.parseInt(cateList.get(i).getId()),cateList.get(i).getName(),secondList));
		}
				
		//学科分类数据
		subjectParentList=new ArrayList<FirstClassItem>();
		for (int i = 0; i < subjectList.size(); i++) {
			List<SecondClassItem> secondList=new ArrayList<SecondClassItem>();
			for(CategoryBean cate:subjectList.get(i).getSubs()){
				secondList.add(new SecondClassItem(Integer.parseInt(cate.getId()),cate.getName()));
			}
			subjectParentList.add(new FirstClassItem(Integer.parseInt(subjectList.get(i).getId()),subjectList.get(i).getName(),secondList));
		}
				
	}
	
	/**
	 * Shows the chooser with parentList on the left and the children of the remembered left row on
	 * the right, then wires both columns. parentList must hold that remembered row. The listeners
	 * capture parentList and type, so each reopening installs new ones.
	 */
	private void initChooseListDate(final List<FirstClassItem> parentList,final int type) {
		
		llChooser.setVisibility(View.VISIBLE);
			
		firstAdapter=new FirstClassAdapter(CategropActivity.this,parentList);
		leftLV.setAdapter(firstAdapter);
		// Resets the list container to full width and content height, as FrameLayout params.
		llListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// A new list on each opening, shared with the new secondAdapter and later refilled in
		// place by updateSecondListView.
		secondList=new ArrayList<SecondClassItem>();
		
		switch (type) {
		case TYPE_AGE:
			leftLV.setSelection(agePosition);
			firstAdapter.setSelectedPosition(agePosition);
			secondList.addAll(parentList.get(agePosition).getSecondList());
			break;
		
		case TYPE_CATE:
			leftLV.setSelection(catePosition);
			firstAdapter.setSelectedPosition(catePosition);
			secondList.addAll(parentList.get(catePosition).getSecondList());
			break;
				
		case TYPE_SUBJECT:
			leftLV.setSelection(subjectPosition);
			firstAdapter.setSelectedPosition(subjectPosition);
			secondList.addAll(parentList.get(subjectPosition).getSecondList());
			break;
		}
		
		secondAdapter = new SecondClassAdapter(this, secondList);
		rightLV.setAdapter(secondAdapter);
		
		// Age's right column starts with no restored row; category and subject restore their saved
		// right-hand row.
		switch (type) {
		case TYPE_AGE:
			break;
				
		case TYPE_CATE:
			rightLV.setSelection(cateSecondPosition);
			secondAdapter.setSelectedPosition(cateSecondPosition);
			break;
				
		case TYPE_SUBJECT:
			rightLV.setSelection(subjectSecondPosition);
			secondAdapter.setSelectedPosition(subjectSecondPosition);
			break;
		}
		
		leftLV.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				List<SecondClassItem> secondItems = parentList.get(position).getSecondList();
				// 没有二级分类时直接按一级分类查询
				if (secondItems == null || secondItems.size() == 0) {
					// Entries without children are a final choice: the left row is saved here and
					// the query uses the parent id with -1 as second id.
					switch (type) {
					case TYPE_AGE:
						agePosition=position;
						break;
					
					case TYPE_CATE:
						catePosition=position;
						break;
							
					case TYPE_SUBJECT:
						subjectPosition=position;
						break;
					}
					
					    int firstId = parentList.get(position).getId();
						String selectedName = parentList.get(position).getName();
						handleResult(firstId, -1, selectedName, type);
				    return;
				}
				
				FirstClassAdapter adapter = (FirstClassAdapter) parent.getAdapter();
				// Tapping the parent that is already highlighted does nothing, so the right column
				// keeps its contents and selection.
				if (adapter.getSelectedPosition() == position) {
				    return;
				}

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				
				switch (type) {
				case TYPE_AGE:
					break;
				case TYPE_CATE:
					// Category and subject move the right highlight to row 0 of the new children;
					// age leaves the highlight index as it was.
					rightLV.setSelection(0);
					secondAdapter.setSelectedPosition(0);
					secondAdapter.notifyDataSetChanged();
					break;
				case TYPE_SUBJECT:
					rightLV.setSelection(0);
					secondAdapter.setSelectedPosition(0);
					secondAdapter.notifyDataSetChanged();
					break;
				}
				
				updateSecondListView(secondItems, secondAdapter);
			}
				
			});
			
			rightLV.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parentV, View view, int position,long id) {
				// The parent is whichever left row is highlighted, which can differ from the saved
				// position until this pick is stored below.
				int firstPosition=firstAdapter.getSelectedPosition();
				
				int firstId=parentList.get(firstPosition).getId();
				int secondId=parentList.get(firstPosition).getSecondList().get(position).getId();
				
				final String selectedName = parentList.get(firstPosition).getSecondList().get(position).getName();
				
				switch (type) {
				case TYPE_AGE:
					agePosition=firstPosition;
					break;
				case TYPE_CATE:
					catePosition=firstPosition;
					cateSecondPosition=position;
					break;
				case TYPE_SUBJECT:
					subjectPosition=firstPosition;
					subjectSecondPosition=position;
					break;
				}
				
				handleResult(firstId, secondId, selectedName, type);
			}});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_age:
			// Each tab click first shows all arrows as closed. It then either closes its own open
			// panel, or opens it and turns off the other flags. resetTextColor also clears word
			// and categoryID.
			resetIvIcon();
			if(isAgeOn){
				llChooser.setVisibility(View.GONE);
				isAgeOn=false;
			}else{
				isAgeOn=true;
				isCateOn=false;
				isSubjectOn=false;
				initChooseListDate(ageParentList,TYPE_AGE);
				resetTextColor();
				tabAge.setTextColor(getResources().getColor(R.color.green));
				ivAgeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_icon_classify_open));
			}
			
			break;

		case R.id.tab_category:
			resetIvIcon();
			if(isCateOn){
				llChooser.setVisibility(View.GONE);
				isCateOn=false;
			}else{
				isAgeOn=false;
				isCateOn=true;
				isSubjectOn=false;
				initChooseListDate(cateParentList,TYPE_CATE);
				resetTextColor();
				tabCategory.setTextColor(getResources().getColor(R.color.green));
				ivCateIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_icon_classify_open));
			}	
			break;
			
		case R.id.tab_subject:
			resetIvIcon();
			if(isSubjectOn){
				llChooser.setVisibility(View.GONE);
				isSubjectOn=false;
			}else{
				isAgeOn=false;
				isCateOn=false;
				isSubjectOn=true;
				initChooseListDate(subjectParentList,TYPE_SUBJECT);
				resetTextColor();
				tabSubject.setTextColor(getResources().getColor(R.color.green));
				ivSubjectIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_icon_classify_open));
			}
			
			break;
			
		// Tapping the dimmed backdrop closes whichever panel is open and clears all three flags.
		case R.id.main_darkview:
			llChooser.setVisibility(View.GONE);
			resetIvIcon();
			isAgeOn=isCateOn=isSubjectOn=false;
			break;
		}
	}
	
	private void resetIvIcon(){
		ivAgeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_icon_classify_close));
		ivCateIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_icon_classify_close));
		ivSubjectIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.index_icon_classify_close));
	}
	
	private void resetTextColor(){
		// Setting word to null and categoryID to "-1" switches refreshOrLoadmore to
		// requestQueryData from now on.
		word=null;
		categoryID="-1";
		tabAge.setTextColor(getResources().getColor(R.color.text_gray));
		tabCategory.setTextColor(getResources().getColor(R.color.text_gray));
		tabSubject.setTextColor(getResources().getColor(R.color.text_gray));
	}
	
	/**
	 * Queries by mark id when categoryID is not "-1", otherwise by the keyword if there is one,
	 * otherwise with only paging and auth fields.
	 */
	private void requestData(int pageSize,final int index) {
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("pageSize", pageSize+"");
		params.put("index", index+"");
		
		if(!categoryID.equals("-1")){
			params.put("mark", categoryID+"");
			LogUtil.e("markID",categoryID+"");
		}else{
			if(!TextUtils.isEmpty(word)){
				params.put("word", word+"");
			}
		}
		
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener(){
			
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				// Status 0 means success: a refresh replaces the list, a load-more appends the
				// next page.
				if (response.getIntValue("statusCode")==0) {
					data_listview.setVisibility(View.VISIBLE);
					
					if(scrollState==STATE.REFRESH){
						dataList.clear();
					}
					                           //分页  //图书列表
					dataList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"), BookBean.class));
					adapter.notifyDataSetChanged();
					stopRefreshOrLoadmore();
					
					int pageSum=response.getJSONObject("page").getIntValue("pageSum");
					// Load-more stays on while pages remain: index 2 with pageSum 3 enables it,
					// index 3 with pageSum 3 disables it.
					if(index<pageSum){
						data_listview.setPullLoadEnable(true);
					}else{
						data_listview.setPullLoadEnable(false);
					}
					
				} else {
					stopRefreshOrLoadmore();
					// Status 11110 empties the list and shows the no-result text in its place;
					// other failures are only logged.
					if (response.getIntValue("statusCode")==11110) {
						dataList.clear();
						adapter.notifyDataSetChanged();
						tvCategoryResult.setText(R.string.no_result);
						data_listview.setVisibility(View.GONE);
					}
					Log.i(TAG, "Error:"+response.getString("message"));
				}
			}
			
			@Override
			public void onError(String error) {
				super.onError(error);
				stopRefreshOrLoadmore();
			}
		},true);
	}
	
	/**
	 * Sends only the filters whose id is not -1, each as a flag plus an id. For example, ageId 3,
	 * cateId -1 and subjectId 7 send ageAria=true, age_category=3, theme=true and
	 * theme_category=7, and no category keys.
	 */
	private void requestQueryData(int pageSize,final int index,int ageId,int cateId,int subjectId) {
		HashMap<String,String> params=new HashMap<String, String>();
		
		params.put("pageSize", pageSize+"");
		params.put("index", index+"");
		
		if(ageId!=-1){
			params.put("ageAria", "true");
			params.put("age_category", ageId+"");
		}
		
		if(cateId!=-1){
			params.put("category", "true");
			params.put("category_category", cateId+"");
		}
		
		if(subjectId!=-1){
			params.put("theme", "true");
			params.put("theme_category", subjectId+"");
		}
		
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		
		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener(){
			
			@Override
			public void onResponseJson(JSONObject response) {
				super.onResponseJson(response);
				if (response.getIntValue("statusCode")==0) {
					// A filtered success hides the search header, and the 11110 case below shows
					// it again with the no-result text.
					tvCategoryResult.setVisibility(View.GONE);
					data_listview.setVisibility(View.VISIBLE);
					
					if(scrollState==STATE.REFRESH){
						dataList.clear();
					}
					                           //分页  //图书列表
					dataList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"), BookBean.class));
					adapter.notifyDataSetChanged();
					stopRefreshOrLoadmore();
					
					int pageSum=response.getJSONObject("page").getIntValue("pageSum");
					if(index<pageSum){
						data_listview.setPullLoadEnable(true);
					}else{
						data_listview.setPullLoadEnable(false);
					}
					
				} else {
					stopRefreshOrLoadmore();
					if (response.getIntValue("statusCode")==11110) {
						dataList.clear();
						adapter.notifyDataSetChanged();
						tvCategoryResult.setVisibility(View.VISIBLE);
						tvCategoryResult.setText(R.string.no_result);
						data_listview.setVisibility(View.GONE);
					}
					Log.e(TAG, "Error:"+response.getString("message"));
				}
			}
			
			@Override
			public void onError(String error) {
				super.onError(error);
				stopRefreshOrLoadmore();
			}
		},true);
	}
	
	/**
	 * Fetches the category tree; the response's first three entries are taken, in order, as the
	 * age, category and subject roots.
	 */
	private void requestCategoryData(double verson) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("version", "0");
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());

		VolleyUtil.getIntance().httpPost(this,"http://203.0.113.10/xb_read_api/s/queryCategories", params,new HttpListener() {

							@Override
							public void onResponseJson(JSONObject response) {
								super.onResponseJson(response);
								if (response.getIntValue("statusCode") == 0) {
									// Appends to categoryList, so entries 0 to 2 come from the
									// first successful response; fewer than three entries raise
									// IndexOutOfBoundsException.
									categoryList.addAll(JSONObject.parseArray(response.getString("categories"), CategoryBean.class));
									
									ageCategoryBean = categoryList.get(0);
									cateCategoryBean = categoryList.get(1);
									subjectCategoryBean = categoryList.get(2);
									
									ageList=ageCategoryBean.getSubs();
									cateList=cateCategoryBean.getSubs();
									subjectList=subjectCategoryBean.getSubs();
									
									// The tab menus are built only here, so they appear once this
									// response succeeds.
									initializeData();
									
								} else {
									Log.i(TAG,"Error:" + response.getString("message"));
									
									if(response.getIntValue("statusCode")==20003)
									{
										dataManager.againLogin(20003,CategropActivity.this);
									}
								}
							}

							@Override
							public void onError(String error) {
								super.onError(error);
							}
						},false);
	}
	

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Bundle bundle=null;
		switch(parent.getId()){
		case R.id.data_listview:
			bundle=new Bundle();
			// Row position is one higher than the dataList index, so row 1 opens the book at
			// dataList index 0.
			bundle.putString("book_id",dataList.get(position-1).getId());
			gotoActivity(BookDetailActivity.class,bundle);
			break;
		}
	}
	
	private void updateSecondListView(List<SecondClassItem> secondItems, SecondClassAdapter secondAdapter) {
		// Replaces the right column's contents with the newly highlighted parent's children.
		secondList.clear();

		secondList.addAll(secondItems);
		secondAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Closes the chooser and restarts paging at page 1 as a refresh. It stores the picked id for
	 * its tab and queries with all three stored ids. A secondId of -1 marks a parent pick: (5, -1)
	 * queries id 5, while (5, 12) queries id 12.
	 */
	private void handleResult(int firstId, int secondId, String selectedName, int type) {
		llChooser.setVisibility(View.GONE);
		resetIvIcon();
		currentPageIndex = 1;
		scrollState = STATE.REFRESH;

		int queryID;

		if (secondId == -1) {
		    queryID = firstId;
		} else {
		    queryID = secondId;
		}
		
		switch (type) {
		case TYPE_AGE:
			isAgeOn=false;
			isCateOn=false;
			isSubjectOn=false;
			tabAge.setText(selectedName);
			// Without network, the tab label still changes, but the stored id and the list stay as
			// before.
			if (NetUtil.isNetworkAvailable(this)) {
				ageQueryId=queryID;
				currentType=TYPE_AGE;
				requestQueryData(Constants.PAGE_SIZE,currentPageIndex,ageQueryId,cateQueryId,subjectQueryId);
			} else {
				dataManager.showToast(R.string.NoSignalException);
			}
			break;
		
		case TYPE_CATE:
			isAgeOn=false;
			isCateOn=false;
			isSubjectOn=false;
			tabCategory.setText(selectedName);
			if (NetUtil.isNetworkAvailable(this)) {
				cateQueryId=queryID;
				currentType=TYPE_CATE;
				requestQueryData(Constants.PAGE_SIZE,currentPageIndex,ageQueryId,cateQueryId,subjectQueryId);
			} else {
				dataManager.showToast(R.string.NoSignalException);
			}
			break;
				
		case TYPE_SUBJECT:
			isAgeOn=false;
			isCateOn=false;
			isSubjectOn=false;
			tabSubject.setText(selectedName);
			if (NetUtil.isNetworkAvailable(this)) {
				subjectQueryId=queryID;
				currentType=TYPE_SUBJECT;
				requestQueryData(Constants.PAGE_SIZE,currentPageIndex,ageQueryId,cateQueryId,subjectQueryId);
			} else {
				dataManager.showToast(R.string.NoSignalException);
			}
			break;
		}
		
	}
	
	@Override
	protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
		super.refreshOrLoadmore(currentPageIndex,state);
		
		// Empty word with categoryID "-1" means tab-filter mode; anything else repeats the keyword
		// or mark search for the requested page.
		if(TextUtils.isEmpty(word)&&categoryID.equals("-1")){
			requestQueryData(Constants.PAGE_SIZE,currentPageIndex,ageQueryId,cateQueryId,subjectQueryId);
		}else{
			requestData(Constants.PAGE_SIZE, currentPageIndex);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open chooser and clears the tab flags; only when none is open
			// does it finish the activity.
			if (llChooser.getVisibility() == View.VISIBLE) {
				resetIvIcon();
				llChooser.setVisibility(View.GONE);
				isAgeOn=isCateOn=isSubjectOn=false;
			} else {
				this.finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
