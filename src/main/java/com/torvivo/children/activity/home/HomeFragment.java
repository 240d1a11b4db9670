/*
 * Home screen activity that shows a three-page book carousel, a grid of experts, a short article
 * list and seven animated category buttons. onCreate sets up navigation and views. If the network
 * is available it sends four HTTP requests and then builds the book pager. Each successful
 * response appends parsed beans to a list that an adapter already wraps and notifies that adapter;
 * the marks response also starts a timed reveal of the buttons. Item clicks and view clicks are
 * routed by view id to detail, category, list or search screens. Pressing back closes the screen
 * only on a second press within two seconds.
 */
package com.torvivo.children.activity.home;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.activity.recommend.ExpertDetailActivity;
import com.torvivo.children.adapter.ArticleAdapter;
import com.torvivo.children.adapter.BookProAdapter;
import com.torvivo.children.adapter.ExpertAdapter;
import com.torvivo.children.bean.ArticleBean;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.bean.ExpertBean;
import com.torvivo.children.bean.MarksBean;
import com.torvivo.children.common.Constants;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.ListViewUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the item-click listener for all five adapter views and as the click
 * listener for the buttons, links and navigation icon, so both callbacks switch on the view id.
 */
public class HomeFragment extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "HomeFragment";

	private ListView lvArticle;
	private GridView gvHomeExpert;
	private ScrollView scContent;
	private TextView tvMoreBook, tvMoreExpert, tvMoreArticle;

	private ArticleAdapter<ArticleBean> adapter;
	private ExpertAdapter<ExpertBean> expertAdapter;

	/**
	 * Backs the article adapter, so appending here and calling notifyDataSetChanged is enough to
	 * show new rows.
	 */
	private List<ArticleBean> dataList = new ArrayList<ArticleBean>();
	/**
	 * Backs expertAdapter; positions in gvHomeExpert index this list directly.
	 */
	private List<ExpertBean> expertBeanList = new ArrayList<ExpertBean>();
	private List<BookBean> bookBeanList1 = new ArrayList<BookBean>(); // -guess-
																		// you-like
																		// 接口取得的数据
	private List<BookBean> bookBeanList2 = new ArrayList<BookBean>();
	/**
	 * Page three of the carousel, filled with books at indices 8 to 11 of totalBookBeanList.
	 */
	private List<BookBean> bookBeanList3 = new ArrayList<BookBean>();
	/**
	 * Every book parsed from a successful queryBooks response, from which the three page lists are
	 * sliced.
	 */
	private List<BookBean> totalBookBeanList = new ArrayList<BookBean>();

	/**
	 * List index to button: 0 to btn1, 1 to btn3, 2 to btn6, 3 to btn7, 4 to btn4, 5 to btn2, 6 to
	 * btn5; both initializeMarks and onClick depend on this mapping.
	 */
	private List<MarksBean> marksBeanList = new ArrayList<MarksBean>();
	private List<String> marksList = new ArrayList<String>();

	private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7;
	private BookProAdapter<BookBean> bookAdapter1;
	private BookProAdapter<BookBean> bookAdapter2;
	private BookProAdapter<BookBean> bookAdapter3;
	private ImageView mPage0, mPage1, mPage2;
	private ViewPager mViewPager;
	private GridView gvBookList1, gvBookList2, gvBookList3;
	/**
	 * The three pre-inflated pages; list position equals pager position 0, 1 or 2.
	 */
	private ArrayList<View> views;
	private LinearLayout llSearch;
	/**
	 * Position of the last page selected in the carousel.
	 */
	private int currIndex = 0;

	/**
	 * Order matters: initializeView sends the book request, but bookAdapter1..3 are created later
	 * in initializeViewPager, so the book callback needs onCreate to have returned before it runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		initializeNavigation();
		initializeView();
		initializeData();
		initializeViewPager();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("首页");
		nav_left.setVisibility(View.GONE);
		nav_right.setVisibility(View.VISIBLE);
		Drawable drawable = getResources().getDrawable(
				R.drawable.recommend_icon_classify);
		// The classify icon replaces the right navigation view's background, and its clicks reach
		// onClick under R.id.nav_right.
		nav_right.setBackgroundDrawable(drawable);
		nav_right.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		lvArticle = ViewHolder.init(this, R.id.lvArticle);
		scContent = ViewHolder.init(this, R.id.scContent);
		// The adapter wraps the same dataList instance the article callback later appends to.
		adapter = new ArticleAdapter<ArticleBean>(this, dataList);
		lvArticle.setAdapter(adapter);
		lvArticle.setOnItemClickListener(this);

		gvHomeExpert = ViewHolder.init(this, R.id.gvHomeExpert);
		expertAdapter = new ExpertAdapter<ExpertBean>(this, expertBeanList);
		gvHomeExpert.setAdapter(expertAdapter);
		gvHomeExpert.setOnItemClickListener(this);

		btn1 = ViewHolder.init(this, R.id.btn1);
		btn2 = ViewHolder.init(this, R.id.btn2);
		btn3 = ViewHolder.init(this, R.id.btn3);
		btn4 = ViewHolder.init(this, R.id.btn4);
		btn5 = ViewHolder.init(this, R.id.btn5);
		btn6 = ViewHolder.init(this, R.id.btn6);
		btn7 = ViewHolder.init(this, R.id.btn7);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);

		llSearch = findViewById(R.id.llSearch);
		llSearch.setOnClickListener(this);

		tvMoreBook = ViewHolder.init(this, R.id.tvMoreBook);
		tvMoreBook.setOnClickListener(this);
		tvMoreExpert = ViewHolder.init(this, R.id.tvMoreExpert);
		tvMoreExpert.setOnClickListener(this);
		tvMoreArticle = ViewHolder.init(this, R.id.tvMoreArticle);
		tvMoreArticle.setOnClickListener(this);

		// Starts the screen at the top before any data has loaded.
		ListViewUtil.scrollToTop(scContent);

		// Page sizes are chosen per section: 12 books for three pages of four, 4 experts, 2
		// articles and 7 marks, one for each category button.
		if (NetUtil.isNetworkAvailable(this)) {// 请求此四个接口
			requestBookListData(12, 1);
			requestExpertListData(4, 1);
			requestArticleListData(2, 1);
			requestMarksListData(7, 1);
		} else {

			// When offline, no request is sent and the sections stay empty.
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	/**
	 * Left empty; all data loading starts in initializeView.
	 */
	@Override
	protected void initializeData() {

	}

	/**
	 * Reveals the marks in a chain of delayed posts that all start from the call time: btn1 at 0
	 * ms, btn3 at 500, btn6 and btn7 together at 1000, btn4 at 1500, btn2 at 2000 and btn5 at
	 * 2300. Each later post is scheduled inside the previous runnable.
	 */
	private void initializeMarks() {
		// Fewer than seven marks fill the first buttons; the others stay hidden.
		btn1.setText(marksBeanList.get(0).getName());
		scaleView(btn1, 1000);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each size check returns before the next post is scheduled, so a short list stops
				// the whole chain at that point.
				if (marksBeanList.size() < 2) return;
				btn3.setText(marksBeanList.get(1).getName());
				scaleView(btn3, 800);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (marksBeanList.size() < 3) return;
						btn6.setText(marksBeanList.get(2).getName());
						scaleView(btn6, 1100);

						// btn7 shares btn6's step with no extra delay; only its 900 ms animation
						// differs from btn6's 1100 ms.
						if (marksBeanList.size() < 4) return;
						btn7.setText(marksBeanList.get(3).getName());
						scaleView(btn7, 900);

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (marksBeanList.size() < 5) return;
								btn4.setText(marksBeanList.get(4).getName());
								scaleView(btn4, 300);

								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										if (marksBeanList.size() < 6) return;
										btn2.setText(marksBeanList.get(5)
												.getName());
										scaleView(btn2, 500);

										new Handler().postDelayed(
												new Runnable() {

													@Override
													public void run() {
														if (marksBeanList.size() < 7) return;
														btn5.setText(marksBeanList
																.get(6)
																.getName());
														scaleView(btn5, 400);
													}
												}, 300);
									}
								}, 500);

							}
						}, 500);

					}
				}, 500);
			}
		}, 500);

	}

	/**
	 * Makes the button visible first, because the animator only changes alpha and scale, not
	 * visibility. It then animates from invisible and zero size to full opacity and full size over
	 * time milliseconds.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void scaleView(Button v, int time) {

		v.setVisibility(View.VISIBLE);
		PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f,
				1.0f);
		PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f,
				1.0f);
		PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f,
				1.0f);
		ObjectAnimator.ofPropertyValuesHolder(v, pvAlpha, pvScaleX, pvScaleY)
				.setDuration(time).start();
	}

	/**
	 * Inflates the three page layouts without a parent and binds a grid on each page to its own
	 * book list and adapter. All three grids share this activity's item-click listener.
	 */
	private void initializeViewPager() {

		mViewPager = ViewHolder.init(this, R.id.book_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mPage0 = ViewHolder.init(this, R.id.page0);
		mPage1 = ViewHolder.init(this, R.id.page1);
		mPage2 = ViewHolder.init(this, R.id.page2);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view1 = inflater.inflate(R.layout.book_viewpager_one, null);
		View view2 = inflater.inflate(R.layout.book_viewpager_two, null);
		View view3 = inflater.inflate(R.layout.book_viewpager_three, null);

		gvBookList1 = ViewHolder.init(view1, R.id.gvBookList1);
		gvBookList2 = ViewHolder.init(view2, R.id.gvBookList2);
		gvBookList3 = ViewHolder.init(view3, R.id.gvBookList3);

		// 填充view
		bookAdapter1 = new BookProAdapter<BookBean>(this, bookBeanList1);
		bookAdapter2 = new BookProAdapter<BookBean>(this, bookBeanList2);
		bookAdapter3 = new BookProAdapter<BookBean>(this, bookBeanList3);
		gvBookList1.setAdapter(bookAdapter1);
		gvBookList2.setAdapter(bookAdapter2);
		gvBookList3.setAdapter(bookAdapter3);
		gvBookList1.setOnItemClickListener(this);
		gvBookList2.setOnItemClickListener(this);
		gvBookList3.setOnItemClickListener(this);

		// Order here fixes page positions 0, 1 and 2, which the indicator images in onPageSelected
		// follow.
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);

		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Pages are never rebuilt: instantiateItem adds the stored view for a position and returns
	 * that same view as the key, and isViewFromObject matches by identity. destroyItem removes the
	 * same view so it can be added again later. The count is read from views, which is only
	 * assigned just before setAdapter.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	};

	/**
	 * Sends page size, index, the guess-you-like flag and the timestamp, sign and access token
	 * from dataManager to queryBooks. A success (statusCode 0) appends page.objects to
	 * totalBookBeanList and slices it four per page; any other status is only logged.
	 */
	private void requestBookListData(int pageSize, int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("index", "" + index);
		params.put("guessYouLike", "true");
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		VolleyUtil.getIntance().httpPost(this,
				"http://203.0.113.10/xb_read_api/s/queryBooks", params, new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getIntValue("statusCode") == 0) {
							totalBookBeanList
									.addAll(JSONObject.parseArray(response
											.getJSONObject("page").getString(
													"objects"), BookBean.class));
							// 每页四本, 返回不足十二本时只填充已有的
							int total = totalBookBeanList.size();
							// Math.min caps each slice at the number of books. With 10 books, page
							// one gets 0 to 3, page two gets 4 to 7, page three gets 8 and 9, and
							// the second loop would not run at all with 4 or fewer.
							for (int i = 0; i < Math.min(4, total); i++) {
								bookBeanList1.add(totalBookBeanList.get(i));
							}
							for (int i = 4; i < Math.min(8, total); i++) {
								bookBeanList2.add(totalBookBeanList.get(i));
							}
							for (int i = 8; i < Math.min(12, total); i++) {
								bookBeanList3.add(totalBookBeanList.get(i));
							}
							// All three adapters are notified, since any page may have changed.
							bookAdapter1.notifyDataSetChanged();
							bookAdapter2.notifyDataSetChanged();
							bookAdapter3.notifyDataSetChanged();
						} else {
							Log.i(TAG,
									"Error:"
											+ response.getString("message"));
						}
					}

					@Override
					public void onError(String error) {
						// Failures are left to the base listener; no UI here changes on error.
						super.onError(error);
					}
				}, false);
	}

	/**
	 * 热门专家
	 * */
	private void requestExpertListData(int pageSize, int index) {
		// Same request shape as the book request without the guess-you-like flag; results come
		// from page.objects and fill gvHomeExpert.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("index", "" + index);
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		VolleyUtil.getIntance().httpPost(this,
				"http://203.0.113.10/xb_read_api/s/queryReadProfessors", params,
				new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getIntValue("statusCode") == 0) {
							expertBeanList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString(
									"objects"), ExpertBean.class));
							expertAdapter.notifyDataSetChanged();

						} else {
							Log.i(TAG,
									"Error:"
											+ response.getString("message"));
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
					}
				}, false);
	}

	/**
	 * Request article list data(request one or two)
	 * 
	 * @param pageSize
	 * @param index
	 */
	private void requestArticleListData(int pageSize, int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("index", "" + index);
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		VolleyUtil.getIntance().httpPost(this,
				"http://203.0.113.10/xb_read_api/s/queryArticles", params,
				new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						// On success, rows are appended and the list is re-measured through
						// ListViewUtil before scrolling back up.
						if (response.getIntValue("statusCode") == 0) {
							dataList.addAll(JSONObject.parseArray(response
									.getJSONObject("page").getString("objects"),
									ArticleBean.class));
							adapter.notifyDataSetChanged();
							ListViewUtil.setListViewHeightBasedOnChildren(lvArticle);
							ListViewUtil.scrollToTop(scContent);
						} else {
							// The scroll to the top also runs when no articles come back, so the
							// screen starts at the top either way.
							ListViewUtil.scrollToTop(scContent);
							// Status 11110 disables the more-articles link; other failures are
							// only logged.
							if (response.getIntValue("statusCode") == 11110) {
								tvMoreArticle.setEnabled(false);
							}
							Log.i(TAG,
									"Error:"
											+ response.getString("message"));
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
					}
				}, false);
	}

	/**
	 * request Article Marks data
	 */

	private void requestMarksListData(int pageSize, int index) {
		// Unlike the other three requests, marks are parsed from the top-level "marks" key rather
		// than page.objects.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("index", "" + index);
		params.put("timestamp", dataManager.getTimeStamp());
		params.put("sign", dataManager.getSign());
		params.put("accessToken", dataManager.getAccessToken());
		VolleyUtil.getIntance().httpPost(this,
				"http://203.0.113.10/xb_read_api/s/queryMarks", params, new HttpListener() {
					@Override
					public void onResponseJson(JSONObject response) {
						super.onResponseJson(response);
						if (response.getIntValue("statusCode") == 0) {
							marksBeanList.addAll(JSONObject.parseArray(response
									.getString("marks"), MarksBean.class));
							// Runs only on success, after marksBeanList is filled, because the
							// reveal reads names by index.
							initializeMarks();
						} else {
							// Status 11110 shows a toast and disables all seven buttons. Status
							// 20003 hands this activity to dataManager.againLogin, and any other
							// failure does nothing.
							if (response.getIntValue("statusCode") == 11110) {

								dataManager.showToast("没有数据");
								btn1.setEnabled(false);
								btn2.setEnabled(false);
								btn3.setEnabled(false);
								btn4.setEnabled(false);
								btn5.setEnabled(false);
								btn6.setEnabled(false);
								btn7.setEnabled(false);
							}
							if (response.getIntValue("statusCode") == 20003) {
								dataManager.againLogin(20003,
										HomeFragment.this);
							}

						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
					}
				}, false);
	}

	/**
	 * Only onPageSelected acts; it swaps the three indicator images so the selected page shows
	 * page_now.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Cases 0 and 2 reset only mPage1, because a single swipe reaches the end pages only
			// from page 1. For example, swiping from 1 to 2 marks mPage2 current and mPage1 plain.
			switch (position) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			}

			currIndex = position;
		}

	}

	/**
	 * Declares a callback that takes one int action code.
	 */
	public interface iToRecommendCallback {

		void ToRecommend(int action);

	}

	/**
	 * The position indexes the list behind the clicked view, such as bookBeanList2 for
	 * gvBookList2. An empty id still opens the detail screen, just without the id extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gvBookList1:

			// For example, tapping the second book on page one passes bookBeanList1.get(1)'s id as
			// "book_id".
			if (!TextUtils.isEmpty(bookBeanList1.get(position).getId())) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("book_id", bookBeanList1.get(position)
						.getId());
				gotoActivity(BookDetailActivity.class, bundle1);
			} else {
				gotoActivity(BookDetailActivity.class);
			}

			break;
		case R.id.gvBookList2:

			if (!TextUtils.isEmpty(bookBeanList2.get(position).getId())) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("book_id", bookBeanList2.get(position)
						.getId());
				gotoActivity(BookDetailActivity.class, bundle1);
			} else {
				gotoActivity(BookDetailActivity.class);
			}

			break;
		case R.id.gvBookList3:

			if (!TextUtils.isEmpty(bookBeanList3.get(position).getId())) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("book_id", bookBeanList3.get(position)
						.getId());
				gotoActivity(BookDetailActivity.class, bundle1);
			} else {
				gotoActivity(BookDetailActivity.class);
			}

			break;
		case R.id.gvHomeExpert:

			if (!TextUtils.isEmpty(expertBeanList.get(position).getId())) {
				Bundle bundle = new Bundle();
				bundle.putString("expert_id", expertBeanList.get(position)
						.getId());
				gotoActivity(ExpertDetailActivity.class, bundle);
			} else {
				gotoActivity(ExpertDetailActivity.class);
			}

			break;
		case R.id.lvArticle:
			if (!TextUtils.isEmpty(dataList.get(position).getId())) {
				Bundle bundle = new Bundle();
				bundle.putString("article_id", dataList.get(position).getId());
				gotoActivity(ArticleDetailActivity.class, bundle);
			} else {
				gotoActivity(ArticleDetailActivity.class);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The network is checked before any click is handled, so offline every view, even search,
		// only shows the toast.
		if (!NetUtil.isNetworkAvailable(this)) {
			dataManager.showToast(R.string.NoSignalException);
		} else {
			switch (v.getId()) {
			// Each button sends its own trimmed text and the id of the mark at its index in
			// marksBeanList. A button whose text is still empty does nothing when tapped.
			case R.id.btn1:
				if (!TextUtils.isEmpty(btn1.getText().toString().trim())) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("categrop", btn1.getText().toString()
							.trim());
					bundle1.putString("categrop_id", marksBeanList.get(0)
							.getId());
					gotoActivity(CategropActivity.class, bundle1);
				}
				break;
			case R.id.btn2:

				if (!TextUtils.isEmpty(btn2.getText().toString().trim())) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("categrop", btn2.getText().toString()
							.trim());
					// btn2 shows mark 5, so its id comes from index 5, not 1.
					bundle2.putString("categrop_id", marksBeanList.get(5)
							.getId());
					gotoActivity(CategropActivity.class, bundle2);
				}

				break;
			case R.id.btn7:

				if (!TextUtils.isEmpty(btn7.getText().toString().trim())) {
					Bundle bundle7 = new Bundle();
					bundle7.putString("categrop", btn7.getText().toString()
							.trim());
					bundle7.putString("categrop_id", marksBeanList.get(3)
							.getId());
					gotoActivity(CategropActivity.class, bundle7);
				}

				break;
			case R.id.btn3:

				if (!TextUtils.isEmpty(btn3.getText().toString().trim())) {
					Bundle bundle3 = new Bundle();
					bundle3.putString("categrop", btn3.getText().toString()
							.trim());
					bundle3.putString("categrop_id", marksBeanList.get(1)
							.getId());
					gotoActivity(CategropActivity.class, bundle3);
				}

				break;
			case R.id.btn4:

				if (!TextUtils.isEmpty(btn4.getText().toString().trim())) {
					Bundle bundle4 = new Bundle();
					bundle4.putString("categrop", btn4.getText().toString()
							.trim());
					bundle4.putString("categrop_id", marksBeanList.get(4)
							.getId());
					gotoActivity(CategropActivity.class, bundle4);
				}

				break;
			case R.id.btn5:

				if (!TextUtils.isEmpty(btn5.getText().toString().trim())) {
					Bundle bundle5 = new Bundle();
					bundle5.putString("categrop", btn5.getText().toString()
							.trim());
					bundle5.putString("categrop_id", marksBeanList.get(6)
							.getId());
					gotoActivity(CategropActivity.class, bundle5);
				}

				break;
			case R.id.btn6:

				if (!TextUtils.isEmpty(btn6.getText().toString().trim())) {
					Bundle bundle6 = new Bundle();
					bundle6.putString("categrop", btn6.getText().toString()
							.trim());
					bundle6.putString("categrop_id", marksBeanList.get(2)
							.getId());
					gotoActivity(CategropActivity.class, bundle6);
				}

				break;

			case R.id.tvMoreExpert: // 跳转到推荐中相应的选项

				// The static flag is set before the broadcast is sent, so it is already true when
				// any receiver of "goto_recommend" runs.
				Constants.isGoToExpert = true;
				Intent mIntent = new Intent("goto_recommend");
				sendBroadcast(mIntent);

				break;
			case R.id.tvMoreArticle:
				gotoActivity(ArticleListActivity.class);
				break;
			case R.id.nav_right:

				Intent intent = new Intent(this, AllCategropActivity.class);
				startActivity(intent);
				break;
			case R.id.llSearch:
				Bundle bundles = new Bundle();
				// Tells SearchActivity which screen opened it through the "from" extra.
				bundles.putInt("from", 17);
				gotoActivity(SearchActivity.class, bundles);
				break;
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime; // 退出时间.

	/**
	 * A second press within 2000 ms of the toast closes the screen. For example, presses at 0 ms
	 * and 1500 ms close it, but a second press at 2500 ms shows the toast again and resets the
	 * timer.
	 */
	@Override
	public void onBackPressed() { // (再按一次退出操作).

		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			DataManager.getInstance(this).showToast(R.string.app_exit_again);
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}
}
