/*
 * Shows a two-pane category picker built from a category tree fetched from the server. The first
 * three top-level categories become the age, category and subject trees. Each tree is converted
 * into FirstClassItem parents with SecondClassItem children. One tree is shown at a time, with
 * parents in the left list and the selected parent's children in the right list. The tab buttons
 * switch trees by rebuilding both adapters through initListDate. Choosing a child, or a parent
 * with no children, opens AllCategropBookActivity with the chosen id, the tab type and the display
 * name. initializeData can only build the trees after the network callback has filled ageList,
 * cateList and subjectList.
 */
package com.torvivo.children.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.adapter.FirstClassAdapter;
import com.torvivo.children.adapter.SecondClassAdapter;
import com.torvivo.children.bean.CategoryBean;
import com.torvivo.children.bean.FirstClassItem;
import com.torvivo.children.bean.SecondClassItem;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：按照分类模式搜索
 * 
 */

public class AllCategropActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AllCategropActivity";
	private FirstClassAdapter firstAdapter;
	private SecondClassAdapter secondAdapter;
	/**
	 * Backing list bound to secondAdapter. updateSecondListView refills this same object in place,
	 * so the right-hand adapter keeps showing it without being recreated.
	 */
	private List<SecondClassItem> secondList;

	private ListView leftLV, rightLV;

	/**
	 * Tab type codes that handleResult sends as currentType. AllCategropBookActivity uses the same
	 * three values to pick which filter parameter carries the id.
	 */
	private static final int TYPE_AGE = 1;
	private static final int TYPE_CATE = 2;
	private static final int TYPE_SUBJECT = 3;

	private Button tabAge, tabCategory, tabSubject;
	private List<FirstClassItem> ageParentList;
	private List<FirstClassItem> cateParentList;
	private List<FirstClassItem> subjectParentList;

	private int ageQueryId;
	private int cateQueryId;
	private int subjectQueryId;

	/**
	 * Top-level categories from the response. Entries 0, 1 and 2 are read by index as the age,
	 * category and subject roots.
	 */
	private List<CategoryBean> categoryList = new ArrayList<>();
	private CategoryBean ageCategoryBean = new CategoryBean();
	private CategoryBean cateCategoryBean = new CategoryBean();
	private CategoryBean subjectCategoryBean = new CategoryBean();

	/**
	 * Second-level lists of the three roots. The getSubs of each element supplies the level shown
	 * in the right-hand list.
	 */
	private List<CategoryBean> ageList = new ArrayList<>();
	private List<CategoryBean> cateList = new ArrayList<>();
	private List<CategoryBean> subjectList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_all_category);
		initializeNavigation();
		initializeView();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("全部分类");
	}

	@Override
	protected void initializeView() {
		tabAge = ViewHolder.init(this, R.id.tab_age);
		tabCategory = ViewHolder.init(this, R.id.tab_category);
		tabSubject = ViewHolder.init(this, R.id.tab_subject);

		leftLV = ViewHolder.init(this, R.id.listview_left);
		rightLV = ViewHolder.init(this, R.id.listview_right);
		tabAge.setOnClickListener(this);
		tabCategory.setOnClickListener(this);
		tabSubject.setOnClickListener(this);
		// Without a network only a toast is shown, so no request is made and the parent lists are
		// never built.
		if (NetUtil.isNetworkAvailable(this)) {
			requestCategoryData(1.0);
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	protected void initializeData() {

		// Enables the tabs just before the three trees are built from the fetched data.
		tabAge.setEnabled(true);
		tabCategory.setEnabled(true);
		tabSubject.setEnabled(true);

		ageParentList = new ArrayList<FirstClassItem>();
		// Each second-level bean becomes a FirstClassItem and its subs become SecondClassItem
		// children. For example, id "12" with subs "31" and "32" gives FirstClassItem(12, name,
		// [31, 32]). Ids arrive as strings, so a non-numeric id makes Integer.parseInt throw
		// NumberFormatException.
		for (int i = 0; i < ageList.size(); i++) {
			ArrayList<SecondClassItem> secondList = new ArrayList<SecondClassItem>();
			for (CategoryBean cate : ageList.get(i).getSubs()) {
				secondList.add(new SecondClassItem(Integer.parseInt(cate
						.getId()), cate.getName()));
			}
			ageParentList.add(new FirstClassItem(Integer.parseInt(ageList
					.get(i).getId()), ageList.get(i).getName(), secondList));
		}

		// Same conversion for the category tree.
		cateParentList = new ArrayList<FirstClassItem>();
		for (int i = 0; i < cateList.size(); i++) {
			ArrayList<SecondClassItem> secondList = new ArrayList<SecondClassItem>();
			for (CategoryBean cate : cateList.get(i).getSubs()) {
				secondList.add(new SecondClassItem(Integer.parseInt(cate
						.getId()), cate.getName()));
			}
			cateParentList.add(new FirstClassItem(Integer.parseInt(cateList
					.get(i).getId()), cateList.get(i).getName(), secondList));
		}

		// Same conversion for the subject tree.
		subjectParentList = new ArrayList<FirstClassItem>();
		for (int i = 0; i < subjectList.size(); i++) {
			ArrayList<SecondClassItem> secondList = new ArrayList<SecondClassItem>();
			for (CategoryBean cate : subjectList.get(i).getSubs()) {
				secondList.add(new SecondClassItem(Integer.parseInt(cate
						.getId()), cate.getName()));
			}
			subjectParentList.add(new FirstClassItem(Integer
					.parseInt(subjectList.get(i).getId()), subjectList.get(i)
					.getName(), secondList));
		}

		// The age tree is shown first when the data arrives.
		initListDate(ageParentList, TYPE_AGE);
	}

	/**
	 * Rebuilds both adapters for one tree and preselects the first parent, so parentList needs at
	 * least one element or get(0) throws. Both click listeners capture parentList and type. Each
	 * tab switch replaces them, so later clicks always report the tree currently shown.
	 */
	private void initListDate(List<FirstClassItem> parentList, int type) {
		firstAdapter = new FirstClassAdapter(AllCategropActivity.this,
				parentList);
		leftLV.setAdapter(firstAdapter);

		// A new secondList is created on every call, and the new secondAdapter below is bound to
		// it. updateSecondListView depends on the two staying paired.
		secondList = new ArrayList<SecondClassItem>();
		leftLV.setSelection(0);
		firstAdapter.setSelectedPosition(0);
		secondList.addAll(parentList.get(0).getSecondList());
		secondAdapter = new SecondClassAdapter(AllCategropActivity.this,
				secondList);
		rightLV.setAdapter(secondAdapter);

		leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<SecondClassItem> secondItems = parentList.get(position)
						.getSecondList();
				//如果没有二级分类点击一级分类跳转书目
				if (secondItems == null || secondItems.size() == 0) {
					int firstId = parentList.get(position).getId();
					String selectedName = parentList.get(position).getName();
					// Passing -1 as secondId tells handleResult to use the parent's own id as the
					// query id.
					handleResult(firstId, -1, selectedName,type);
				} else {
					FirstClassAdapter adapter = (FirstClassAdapter) parent
							.getAdapter();
					// Clicking the parent that is already selected does nothing, so the right list
					// is not refilled needlessly.
					if (adapter.getSelectedPosition() != position) {
						adapter.setSelectedPosition(position);
						adapter.notifyDataSetChanged();
						updateSecondListView(secondItems, secondAdapter);
					}
				}

			}
		});
		rightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The right list always holds the children of the selected parent. The left
				// adapter's selected position therefore indexes parentList to recover both the
				// parent id and the child id.
				int firstPosition = firstAdapter.getSelectedPosition();
				int firstId = parentList.get(firstPosition).getId();
				int secondId = parentList.get(firstPosition).getSecondList()
						.get(position).getId();
				String selectedName = parentList.get(firstPosition)
						.getSecondList().get(position).getName();
				handleResult(firstId, secondId, selectedName,type);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Grays all three tabs first, then the matching case highlights the clicked one and loads
		// its tree.
		resetBtn();
		switch (v.getId()) {
		case R.id.tab_age:
			tabAge.setTextColor(getResources().getColor(R.color.green));
			initListDate(ageParentList, TYPE_AGE);
			break;
		case R.id.tab_category:
			tabCategory.setTextColor(getResources().getColor(R.color.green));
			initListDate(cateParentList, TYPE_CATE);
			break;
		case R.id.tab_subject:
			tabSubject.setTextColor(getResources().getColor(R.color.green));
			initListDate(subjectParentList, TYPE_SUBJECT);
			break;
		}
	}

	public void resetBtn() {
		tabAge.setTextColor(getResources().getColor(R.color.text_gray));
		tabCategory.setTextColor(getResources().getColor(R.color.text_gray));
		tabSubject.setTextColor(getResources().getColor(R.color.text_gray));
	}

	private void requestCategoryData(double verson) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version", "0");
		// timestamp, sign and accessToken come from dataManager and are sent with every request in
		// these screens.
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());

		VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/queryCategories",
				params, new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						// statusCode 0 means success. Any other code is logged, and 20003
						// additionally sends the user through dataManager.againLogin.
						if (response.getIntValue("statusCode") == 0) {
							// categoryList is appended to, not replaced. The three roots are read
							// by fixed index, so a response with fewer than three categories makes
							// get throw.
							categoryList.addAll(JSONObject.parseArray(
									response.getString("categories"),
									CategoryBean.class));

							ageCategoryBean = categoryList.get(0);
							cateCategoryBean = categoryList.get(1);
							subjectCategoryBean = categoryList.get(2);
							
							ageList = ageCategoryBean.getSubs();
							cateList = cateCategoryBean.getSubs();
							subjectList = subjectCategoryBean.getSubs();
							
							// The trees are built only after all three sub-lists have been
							// assigned.
							initializeData();
						} else {
							Log.i(TAG,
									"Error:" + response.getString("message"));
							if (response.getIntValue("statusCode") == 20003) {
								dataManager.againLogin(20003,
										AllCategropActivity.this);
							}
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
					}
				}, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listview_left:
			break;

		default:
			break;
		}
	}

	/**
	 * Clears and refills the shared secondList in place, then notifies the adapter bound to that
	 * list so the right pane redraws.
	 */
	private void updateSecondListView(List<SecondClassItem> secondItems,
			SecondClassAdapter secondAdapter) {
		secondList.clear();
		secondList.addAll(secondItems);
		secondAdapter.notifyDataSetChanged();
	}

	private void handleResult(int firstId, int secondId,String selectedName,int type) {
		// A secondId of -1 means a parent with no children was chosen. For example, firstId 12
		// with secondId -1 gives queryID 12, while firstId 12 with secondId 31 gives 31.
		int queryID = secondId == -1 ? firstId : secondId;
		// The three branches send the same extras and differ only in currentType. A type outside
		// these cases launches nothing.
		switch (type) {
		case TYPE_AGE:
			Bundle bundle = new Bundle();
			bundle.putInt("queryID", queryID);
			bundle.putInt("currentType", TYPE_AGE);
			bundle.putString("selectedName", selectedName);
			gotoActivity(AllCategropBookActivity.class, bundle);
			break;
		case TYPE_CATE:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("queryID", queryID);
			bundle1.putInt("currentType", TYPE_CATE);
			bundle1.putString("selectedName", selectedName);
			gotoActivity(AllCategropBookActivity.class, bundle1);
			break;
		case TYPE_SUBJECT:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("queryID", queryID);
			bundle2.putInt("currentType", TYPE_SUBJECT);
			bundle2.putString("selectedName", selectedName);
			gotoActivity(AllCategropBookActivity.class, bundle2);
			break;
		}

	}
}
