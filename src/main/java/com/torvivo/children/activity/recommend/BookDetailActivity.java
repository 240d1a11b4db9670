/*
 * Shows one book, chosen by the "book_id" intent extra, with a grid of recommended books and the
 * first page of its comments. It lets the user set a reading state, add a reading record, post a
 * comment and share. On each onResume with network available, it sends up to three independent
 * POST requests. Only the detail response fills the book views, through initializeData, which also
 * caches the book locally through insertBookDB. onClick ignores every tap until that detail bean
 * has arrived. State changes go to the server through requestChangeState while the state buttons
 * are restyled locally, and DialogUtil dialogs or a PopupWindow chain on to the record and comment
 * screens.
 */
package com.torvivo.children.activity.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
import com.torvivo.children.activity.record.RecordAddActivity;
import com.torvivo.children.activity.record.RecordListActivity;
import com.torvivo.children.adapter.BookProAdapter;
import com.torvivo.children.adapter.CommentAdapter;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.bean.CommentBean;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.dao.BookDBModel;
import com.torvivo.children.dao.BookDao;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.DialogUtil;
import com.torvivo.children.utils.ListViewUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.JDTextView;
import com.torvivo.children.view.NoScrollViewPager;
import com.torvivo.children.view.StarView;
import com.torvivo.children.view.StarTorviVoView;
import com.torvivo.children.view.TagLinearLayout;
import com.torvivo.children.view.image.HttpImageView;
import com.torvivo.children.view.xlistview.InnerScrollView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and the item listener for the recommendation
 * grid, dispatching on the view id in both cases.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "BookDetailActivity";

    private TextView tvMoreComment;
    private Button btnAddComment;
    private TextView tvRead, tvAddRecord, tvReading, tvReaded;
    private ListView lvComment;
    /**
     * Cleared and refilled in place on each successful comment response; a new CommentAdapter is
     * then built over this same list.
     */
    private List<CommentBean> commentList = new ArrayList<CommentBean>();

    private String bookId;

    private GridView gvRecomendBook;
    private BookProAdapter<BookBean> bookAdapter;
    /**
     * bookAdapter holds this exact list instance, so responses clear and refill it instead of
     * replacing it, then notify the adapter.
     */
    private List<BookBean> bookBeanList = new ArrayList<BookBean>();

    private ImageView ivAward;

    private HttpImageView ivImage;
    private TextView name; // 书名
    private TextView author; // 作者
    private Button btnAuthorIntro;// 作者简介
    private TextView interpret; // 译者
    private TextView press; // 出版社
    private TextView publish_date; // 出版时间
    private TextView pageSize; // 页码
    private StarView llStar; // 星级
    private TextView score; // 分数

    private TagLinearLayout llTags;

    private ScrollView scrollBookDetail;

    private BookDao bookDao;
    private DialogUtil dialogUtil;

    /**
     * Static, so every new instance's onCreate overwrites the screen size and density shared by
     * all instances.
     */
    static Point size;
    static float density;
    /**
     * Null until the detail request succeeds. onClick returns early while it is null, and
     * requestChangeState updates its read state after each successful change.
     */
    private BookBean bookDetailBean;
    /**
     * Filled from the comma-separated marks only while it is still empty, so detail reloads on
     * later resumes keep the tags from the first load.
     */
    private List<String> tagList = new ArrayList<String>();
    /**
     * True from onCreate until the first initializeData call; while true, comment responses also
     * scroll the page to the top.
     */
    private boolean isScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        isScroll = true;

        // May be null or empty; onResume then skips the detail and comment requests but still
        // loads recommendations.
        bookId = getIntent().getStringExtra("book_id");
        dialogUtil = DialogUtil.getInstance(this);
        // Registers the Sina SSO handler on mController; onActivityResult later forwards results
        // to it. mController is already set, because field initializers run before onCreate.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // Stores the screen size in pixels and the display density in the static fields.
        Display display = getWindowManager().getDefaultDisplay();
        size = new Point();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        density = dm.density;
        display.getSize(size);

        // initializeView must run before initializeViewPager, because initializeViewPager links
        // the inner scroll view to scrollBookDetail, which initializeView finds.
        initializeNavigation();
        initializeView();
        initializeViewPager();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("图书详情");
        nav_right.setVisibility(View.VISIBLE);
        // The right nav button becomes the share trigger; its clicks reach onClick, whose
        // nav_right case opens the share dialog.
        Drawable drawable = getResources().getDrawable(R.drawable.book_icon_share);
        nav_right.setBackgroundDrawable(drawable);
        nav_right.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        // This DAO backs the replace-by-id write in insertBookDB.
        bookDao = new BookDao(this);
        lvComment = ViewHolder.init(this, R.id.lvComment);
        gvRecomendBook = ViewHolder.init(this, R.id.gvRecomendBook);
        // The adapter wraps bookBeanList itself, which requestData later clears and refills.
        bookAdapter = new BookProAdapter<BookBean>(this, bookBeanList);
        gvRecomendBook.setAdapter(bookAdapter);
        gvRecomendBook.setOnItemClickListener(this);

        ivImage = ViewHolder.init(this, R.id.ivImage);
        ivAward = ViewHolder.init(this, R.id.ivAward);
        name = ViewHolder.init(this, R.id.name);
        author = ViewHolder.init(this, R.id.author);
        btnAuthorIntro = ViewHolder.init(this, R.id.btnAuthorIntro);
        interpret = ViewHolder.init(this, R.id.interpret);
        press = ViewHolder.init(this, R.id.press);
        publish_date = ViewHolder.init(this, R.id.publish_date);
        pageSize = ViewHolder.init(this, R.id.pageSize);
        llStar = ViewHolder.init(this, R.id.llStar);
        score = ViewHolder.init(this, R.id.score);
        tvRead = ViewHolder.init(this, R.id.tvRead);
        tvReading = ViewHolder.init(this, R.id.tvReading);
        tvReaded = ViewHolder.init(this, R.id.tvReaded);
        llTags = ViewHolder.init(this, R.id.llTags);
        tvMoreComment = ViewHolder.init(this, R.id.tvMoreComment);
        btnAddComment = ViewHolder.init(this, R.id.btnAddComment);
        tvAddRecord = ViewHolder.init(this, R.id.tvAddRecord);
        // The three intro text views are looked up in the activity layout, not in the pager pages;
        // the tab buttons in onClick toggle their visibility.
        content_intro = ViewHolder.init(this, R.id.content_intro);
        recommend = ViewHolder.init(this, R.id.recommend);
        read_advice = ViewHolder.init(this, R.id.read_advice);
        scrollBookDetail = ViewHolder.init(this, R.id.scrollBookDetail);

        // Every listener here points to this activity's onClick, which does nothing until the
        // detail bean has loaded.
        tvMoreComment.setOnClickListener(this);
        btnAuthorIntro.setOnClickListener(this);
        tvRead.setOnClickListener(this);
        tvReading.setOnClickListener(this);
        tvReaded.setOnClickListener(this);
        btnAddComment.setOnClickListener(this);
        ivAward.setOnClickListener(this);
        tvAddRecord.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the record or comment screens reloads the
        // recommendations, details and comments.
        if (NetUtil.isNetworkAvailable(this)) {
            // Recommendations are asked for four per page, first page, whether or not a book id
            // was passed.
            requestData(4, 1);
            if (!TextUtils.isEmpty(bookId)) {
                requestBookDetailData(bookId);
                requestCommentListData(bookId, 4, 1);
            }
        } else {
            // Without network, the screen closes at once and a toast is shown.
            finish();
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    /**
     * 填充图书信息
     */
    @Override
    protected void initializeData() {
        // Called only from the detail response with status 0, so bookDetailBean is set here. The
        // cover is loaded from a server URL built by appending the bean's image value.
        ivImage.loadHttpImage("http://203.0.113.10/xb_read_file/access_image?accessName=" + bookDetailBean.getImage());
        name.setText(bookDetailBean.getName());
        author.setText("作者：" + bookDetailBean.getAuthor());
        interpret.setText("译者：" + bookDetailBean.getInterpret());
        press.setText("出版社：" + bookDetailBean.getPress());
        publish_date.setText("出版时间：" + bookDetailBean.getPublish_date());
        pageSize.setText("页码：" + bookDetailBean.getPageSize());
        // The star value arrives as a string and is parsed into the whole number of stars that
        // llStar shows.
        llStar.setStarNum(Integer.parseInt(bookDetailBean.getStar()));
        score.setText(bookDetailBean.getScore());
        LogUtil.e("marks", bookDetailBean.getMarks());
        // A missing state, or the literal text "null", leaves all three state buttons in their
        // normal style.
        if (bookDetailBean.getReadState() == null || bookDetailBean.getReadState().equals("null")) {
            resetReadState();
        }
        // States "1", "2" and "3" highlight tvRead, tvReading and tvReaded respectively. Each
        // branch resets all three first, so only one stays highlighted; any other value leaves the
        // styles as they were.
        if ("1".equals(bookDetailBean.getReadState())) {
            resetReadState();
            tvRead.setTextColor(getResources().getColor(R.color.white));
            tvRead.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_pressed));
        }
        if ("2".equals(bookDetailBean.getReadState())) {
            resetReadState();
            tvReading.setTextColor(getResources().getColor(R.color.white));
            tvReading.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_pressed));
        }

        if ("3".equals(bookDetailBean.getReadState())) {
            resetReadState();
            tvReaded.setTextColor(getResources().getColor(R.color.white));
            tvReaded.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_pressed));
        }

        String awards = bookDetailBean.getAwards();
        // The award icon shows only for a non-empty value that is neither the literal "null" nor
        // "无". For example, "无" hides it, and any other non-empty text shows it.
        if (!TextUtils.isEmpty(awards) && !awards.equals("null") && !awards.equals("无")) {
            ivAward.setVisibility(View.VISIBLE);
        } else {
            ivAward.setVisibility(View.GONE);
        }

        // The three intro texts are trimmed of surrounding whitespace before display.
        content_intro.setText(bookDetailBean.getContent_intro().trim());
        read_advice.setText(bookDetailBean.getRead_advice().trim());
        recommend.setText(bookDetailBean.getRecommend().trim());

        // An empty record count is treated as zero. For example, "3" gives 3, which styles the add
        // button as already added and disables it, while "" gives 0 and the normal add style.
        int recordSize = TextUtils.isEmpty(bookDetailBean.getRecordSize()) ? 0 : Integer.parseInt(bookDetailBean
                .getRecordSize());
        if (recordSize > 0) {
            tvAddRecord.setText("已加入阅读记录");
            tvAddRecord.setTextColor(getResources().getColor(R.color.white));
            tvAddRecord.setBackgroundResource(R.drawable.book_btn_add_pressed);
            tvAddRecord.setEnabled(false);
        } else {
            tvAddRecord.setText("加入阅读记录");
            tvAddRecord.setTextColor(getResources().getColor(R.color.green));
            tvAddRecord.setBackgroundResource(R.drawable.book_btn_add_normal);
        }

        // Tags are built only once. For marks "a,b,c", split gives three entries; each is added to
        // tagList and handed to llTags, which is made clickable and given this activity for
        // refresh.
        if (tagList.size() == 0) {
            String[] tags = bookDetailBean.getMarks().split(",");
            for (int i = 0; i < tags.length; i++) {
                tagList.add(tags[i]);
            }
            llTags.setTagsList(tagList);
            llTags.setClickEnable(true);
            llTags.setFormWhere(19);
            llTags.setRefresh(this);
        }
        // Only the first fill scrolls the outer ScrollView to the top; clearing the flag lets
        // later fills keep the user's scroll position.
        if (isScroll) {
            ListViewUtil.scrollToTop(scrollBookDetail);
            isScroll = false;
        }

        // Each successful detail load also rewrites the local cached copy of the book.
        insertBookDB();
    }

    private void resetText() {
        // Hides all three intro texts; each tab click then shows just its own one.
        content_intro.setVisibility(View.GONE);
        read_advice.setVisibility(View.GONE);
        recommend.setVisibility(View.GONE);
    }

    /**
     * 重置阅读状态
     */
    private void resetReadState() {
        // Returns all three state buttons to green text on the normal background, so a caller can
        // then highlight exactly one.
        tvRead.setTextColor(getResources().getColor(R.color.green));
        tvReading.setTextColor(getResources().getColor(R.color.green));
        tvReaded.setTextColor(getResources().getColor(R.color.green));
        tvRead.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_normal));
        tvReading.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_normal));
        tvReaded.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_normal));
    }

    private void insertBookDB() {
        // Copies the detail bean field by field into a BookDBModel for the local table.
        BookDBModel bookDBModel = new BookDBModel();
        bookDBModel.setId(bookDetailBean.getId());
        bookDBModel.setName(bookDetailBean.getName());
        bookDBModel.setDigest(bookDetailBean.getDigest());
        bookDBModel.setAuthor(bookDetailBean.getAuthor());
        bookDBModel.setScore(bookDetailBean.getScore());
        bookDBModel.setStar(bookDetailBean.getStar());
        bookDBModel.setImage(bookDetailBean.getImage());
        bookDBModel.setMark(bookDetailBean.getMark());
        bookDBModel.setCreateDate(bookDetailBean.getCreateDate());
        bookDBModel.setInterpret(bookDetailBean.getInterpret());
        bookDBModel.setPress(bookDetailBean.getPress());
        bookDBModel.setPublish_date(bookDetailBean.getPublish_date());
        bookDBModel.setAuthor_intro(bookDetailBean.getAuthor_intro());
        bookDBModel.setContent_intro(bookDetailBean.getContent_intro());
        bookDBModel.setRecommend(bookDetailBean.getRecommend());
        bookDBModel.setRead_advice(bookDetailBean.getRead_advice());
        bookDBModel.setReadState(bookDetailBean.getReadState());
        bookDBModel.setPageSize(bookDetailBean.getPageSize());
        bookDBModel.setAwards(bookDetailBean.getAwards());
        bookDBModel.setMarks(bookDetailBean.getMarks());
        try {
            // A row with the same id is deleted before saving, so the table keeps one row per book
            // id and always ends up with the newest data.
            if (bookDao.isExist("id", bookDBModel.getId())) {
                bookDao.deleteById("id", bookDBModel.getId());
                bookDao.save(bookDBModel);
            } else {
                bookDao.save(bookDBModel);
            }

            // Logs the table row count after the write.
            LogUtil.d("数据库长度：" + bookDao.countOf());
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e("db sql exception", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("db exception", e.toString());
        }
    }

    private NoScrollViewPager mViewPager;
    private PagerAdapter mAdapter;
    /**
     * A fixed list of the three inflated pages; the adapter hands out these same views instead of
     * creating new ones.
     */
    private List<View> mViews;
    private LayoutInflater mInflater;

    private JDTextView content_intro;
    private JDTextView recommend;
    private JDTextView read_advice;
    private Button btn_content_intro, btn_recommend_reason, btn_read_advice;
    private InnerScrollView scrollContentIntro;

    /**
     * Sets up the three tabs with the middle recommend-reason tab highlighted and inflates the
     * three pages. It then attaches a fixed-page adapter and a listener that moves the highlight
     * when a page is selected.
     */
    private void initializeViewPager() {
        mInflater = LayoutInflater.from(this);

        mViewPager = ViewHolder.init(this, R.id.page);
        btn_content_intro = ViewHolder.init(this, R.id.btn_content_intro);
        btn_recommend_reason = ViewHolder.init(this, R.id.btn_recommend_reason);
        btn_read_advice = ViewHolder.init(this, R.id.btn_read_advice);

        // All three tabs are cleared before the middle one is highlighted.
        resetTabBtn();
        btn_recommend_reason.setBackgroundResource(R.drawable.book_bg_tab_m_pressed);
        btn_recommend_reason.setTextColor(getResources().getColor(R.color.green));

        btn_content_intro.setOnClickListener(this);
        btn_recommend_reason.setOnClickListener(this);
        btn_read_advice.setOnClickListener(this);

        mViews = new ArrayList<View>();
        View first = mInflater.inflate(R.layout.book_content_intro, null);
        View second = mInflater.inflate(R.layout.book_recommend_reason, null);
        View third = mInflater.inflate(R.layout.book_read_advice, null);

        // Only the first page's scroll view is given a link to the outer scroll view
        // scrollBookDetail.
        scrollContentIntro = ViewHolder.init(first, R.id.scrollContentIntro);
        scrollContentIntro.parentScrollView = scrollBookDetail;
        mViews.add(first);
        mViews.add(second);
        mViews.add(third);

        // 给ViewPager设置适配器
        mAdapter = new PagerAdapter() {
            // Removes the stored page from the container without discarding it, so instantiateItem
            // can add the same view again later.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the page view itself as the key object, which isViewFromObject then
                // matches by identity.
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // The page count is the size of mViews, which is filled with three views above.
                return mViews.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Clears all tabs, then highlights the one for the selected page: 0 is the left
                // tab, 1 the middle and 2 the right.
                resetTabBtn();
                switch (position) {
                case 0:
                    btn_content_intro.setBackgroundResource(R.drawable.book_bg_tab_l_pressed);
                    btn_content_intro.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 1:
                    btn_recommend_reason.setBackgroundResource(R.drawable.book_bg_tab_m_pressed);
                    btn_recommend_reason.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 2:
                    btn_read_advice.setBackgroundResource(R.drawable.book_bg_tab_r_pressed);
                    btn_read_advice.setTextColor(getResources().getColor(R.color.green));
                    break;
                default:
                    break;
                }
                // Stores the selected page index in currentIndex.
                currentIndex = position;
            }
        });
    }

    /**
     * 推荐图书
     *
     * @param pageSize
     * @param index
     */
    private void requestData(int pageSize, int index) {
        // Besides paging, this request carries guessYouLike=true plus the timestamp, sign and
        // access token from dataManager, as every request in this class does.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", pageSize + "");
        params.put("index", index + "");
        params.put("guessYouLike", "true");
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());

        VolleyUtil.getIntance().httpPost(BookDetailActivity.this, "http://203.0.113.10/xb_read_api/s/queryBooks", params,
                new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        // Status 0 replaces the grid contents with the page's objects array parsed
                        // into BookBean items; 20003 is passed to dataManager.againLogin; other
                        // statuses are only logged.
                        if (response.getIntValue("statusCode") == 0) {
                            if (bookBeanList != null) {
                                bookBeanList.clear();
                            }
                            bookBeanList.addAll(JSONObject.parseArray(
                                    response.getJSONObject("page").getString("objects"), BookBean.class));
                            bookAdapter.notifyDataSetChanged();
                        } else if (response.getIntValue("statusCode") == 20003) {
                            dataManager.againLogin(20003, BookDetailActivity.this);
                            Log.i(TAG, "Error:" + response.getString("message"));
                        } else {
                            Log.i(TAG, "Error:" + response.getString("message"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

    /**
     * Posts the new reading state for bookId, using the values "1", "2" and "3" that onClick
     * sends. On status 0 the local bean's state is updated so later displays agree. Callers
     * restyle the buttons themselves without waiting for this response.
     */
    private void requestChangeState(final String state) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        params.put("bookId", bookId);
        params.put("state", state);

        VolleyUtil.getIntance().httpPost(BookDetailActivity.this, "http://203.0.113.10/xb_read_api/s/readStateChange", params,
                new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            LogUtil.e(TAG, "state: " + response.getString("message"));
                            // The final state parameter lets this callback store the same value
                            // that was sent.
                            bookDetailBean.setReadState(state);

                            // States "2" and "3" also send the "update_record" and "update_remind"
                            // broadcasts; state "1" sends none.
                            if (state.equals("2") || state.equals("3")) {
                                Intent mIntent = new Intent("update_record");
                                context.sendBroadcast(mIntent);

                                Intent mIntent2 = new Intent("update_remind");
                                context.sendBroadcast(mIntent2);
                            }
                        } else {
                            Log.i(TAG, "Error:" + response.getString("message"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

    /**
     * Fetches the full book by id. On status 0, the "book" object is parsed into bookDetailBean
     * and the screen is filled; other statuses and errors leave the previous bean and views
     * unchanged.
     */
    private void requestBookDetailData(String bookId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        params.put("bookId", bookId);

        VolleyUtil.getIntance().httpPost(BookDetailActivity.this, "http://203.0.113.10/xb_read_api/s/queryBooksById", params,
                new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            bookDetailBean = JSONObject.parseObject(response.getString("book"), BookBean.class);
                            initializeData();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, true);
    }

    /**
     * Loads one page of comments, sending the book id only when it is non-empty. It is called with
     * four per page, first page, from onResume and after a comment is added.
     */
    private void requestCommentListData(String bookId, int pageSize, int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", pageSize + "");
        params.put("index", index + "");
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookId", bookId + "");
        }
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        VolleyUtil.getIntance().httpPost(BookDetailActivity.this, "http://203.0.113.10/xb_read_api/s/queryComments", params,
                new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            if (commentList != null) {
                                commentList.clear();
                            }
                            commentList.addAll(JSONObject.parseArray(response.getJSONObject("page").getString("objects"),
                                    CommentBean.class));
                            // A new adapter is created and set on each response, over the same
                            // commentList.
                            adapter = new CommentAdapter<CommentBean>(BookDetailActivity.this, commentList);
                            lvComment.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // The ListView sits inside the outer ScrollView, so its height is set
                            // from its children to show every loaded row.
                            ListViewUtil.setListViewHeightBasedOnChildren(lvComment);
                            if (isScroll) {
                                ListViewUtil.scrollToTop(scrollBookDetail);
                            }
                        } else {
                            // Status 11110 turns the more link into a no-data label and disables
                            // it; requestAddComment enables it again after a successful post.
                            if (response.getIntValue("statusCode") == 11110) {
                                tvMoreComment.setText("暂无数据");
                                tvMoreComment.setEnabled(false);
                                if (isScroll) {
                                    ListViewUtil.scrollToTop(scrollBookDetail);
                                }
                            }
                            Log.i(TAG, "Error:" + response.getString("message"));
                            // Every non-zero status scrolls the page to the top, whatever isScroll
                            // holds.
                            ListViewUtil.scrollToTop(scrollBookDetail);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

    @Override
    public void onClick(View v) {
        // Nothing runs until bookDetailBean has loaded, including the tab buttons and share.
        if (bookDetailBean == null) {
            return;
        }
        // The record count is parsed from the bean on each click, with empty meaning zero, and
        // passed to showReminder.
        int recordSize = TextUtils.isEmpty(bookDetailBean.getRecordSize()) ? 0 : Integer.parseInt(bookDetailBean
                .getRecordSize());
        switch (v.getId()) {
        case R.id.ivAward:
            // The award dialog shows the bean's awards text, anchored to the tapped view.
            dialogUtil.createAwardsDialog(bookDetailBean.getAwards(), v);
            break;
        case R.id.btnAuthorIntro:
            // The author dialog opens only when an author intro is present.
            if (!TextUtils.isEmpty(bookDetailBean.getAuthor_intro())) {
                dialogUtil.createAuthorIntroDialog(bookDetailBean.getAuthor_intro(), v);
            }
            break;
        case R.id.tvRead:
            // For "read", the state is sent only from the second button of a two-button dialog;
            // the first button just closes it. A one-button dialog then follows, and tvRead is
            // highlighted only when that dialog's button is pressed.
            dialogUtil.createTwoDialog(R.string.read_remind_select, R.string.read_no_remind, R.string.read_yes_remind,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.cancelAllDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestChangeState("1");
                            dialogUtil.cancelAllDialog();
                            dialogUtil.createOneDialog(R.string.already_remind, R.string.ok_remind,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            resetReadState();
                                            tvRead.setTextColor(getResources().getColor(R.color.white));
                                            tvRead.setBackgroundDrawable(getResources().getDrawable(
                                                    R.drawable.book_btn_green_pressed));
                                            dialogUtil.cancelAllDialog();
                                        }
                                    }, v, BookDetailActivity.this);
                        }
                    }, v);
            break;
        case R.id.tvReading:
            // For reading and read, the state is sent and the button highlighted at once, then
            // showReminder offers the record screens.
            requestChangeState("2");
            resetReadState();
            tvReading.setTextColor(getResources().getColor(R.color.white));
            tvReading.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_pressed));
            showReminder(v, recordSize);
            break;
        case R.id.tvReaded:
            requestChangeState("3");
            resetReadState();
            tvReaded.setTextColor(getResources().getColor(R.color.white));
            tvReaded.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_green_pressed));
            showReminder(v, recordSize);
            break;
        case R.id.tvAddRecord:
            // With a book id, adding a record also sets state "2" and highlights tvReading with
            // the orange drawable, not the green one. It saves the book name as temp data and
            // opens RecordAddActivity with the id; without an id, RecordAddActivity opens with no
            // extras.
            if (!TextUtils.isEmpty(bookId)) {
                requestChangeState("2");
                resetReadState();
                tvReading.setTextColor(getResources().getColor(R.color.white));
                tvReading.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_orange_pressed));
                Bundle bundle = new Bundle();
                bundle.putString("book_id", bookId);
                dataManager.saveTempData("book_name", bookDetailBean.getName());
                gotoActivity(RecordAddActivity.class, bundle);
            } else {
                gotoActivity(RecordAddActivity.class);
            }
            break;
        // The tab buttons switch which intro text is visible and move the highlight; they do not
        // change the pager page.
        case R.id.btn_content_intro:
            resetText();
            content_intro.setVisibility(View.VISIBLE);
            resetTabBtn();
            btn_content_intro.setBackgroundResource(R.drawable.book_bg_tab_l_pressed);
            btn_content_intro.setTextColor(getResources().getColor(R.color.green));
            break;
        case R.id.btn_recommend_reason:
            resetText();
            recommend.setVisibility(View.VISIBLE);
            resetTabBtn();
            btn_recommend_reason.setBackgroundResource(R.drawable.book_bg_tab_m_pressed);
            btn_recommend_reason.setTextColor(getResources().getColor(R.color.green));
            break;
        case R.id.btn_read_advice:
            resetText();
            read_advice.setVisibility(View.VISIBLE);
            resetTabBtn();
            btn_read_advice.setBackgroundResource(R.drawable.book_bg_tab_r_pressed);
            btn_read_advice.setTextColor(getResources().getColor(R.color.green));
            break;
        case R.id.tvMoreComment:
            // Opens CommentActivity for this book, or with no extras when there is no id.
            if (!TextUtils.isEmpty(bookId)) {
                Bundle bundle = new Bundle();
                bundle.putString("book_id", bookId);
                gotoActivity(CommentActivity.class, bundle);
            } else {
                gotoActivity(CommentActivity.class);
            }
            break;
        case R.id.btnAddComment:
            // Opens the score popup, passing in the activity's dataManager and bookId.
            createScoreDialog(R.string.no_comment_remind, R.string.comment_remind, dataManager, bookId, v);
            break;
        case R.id.nav_right:
            // The callback posts a text holding the book name and a share link built from the book
            // id to Sina through mController. The dialog also receives the book name, image and
            // id.
            dialogUtil.createShareDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String share_content = "我终于知道这本"
                            + bookDetailBean.getName()
                            + "好在哪里了。http://203.0.113.10/xb_read_api/shre_books?bookId="
                            + bookDetailBean.getId();
                    mController.setShareContent(share_content);
                    mController.postShare(BookDetailActivity.this, SHARE_MEDIA.SINA,
                            new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            // Code 200 shows a success toast; any other code is logged, and -101
                            // adds a fixed message to the log line.
                            if (eCode == 200) {
                                Toast.makeText(BookDetailActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
                            } else {
                                String eMsg = "";
                                if (eCode == -101) {
                                    eMsg = "没有授权";
                                }
                                LogUtil.e("err", "分享失败[" + eCode + "] " + eMsg);
                            }
                        }

                    });
                }
            }, 3, bookDetailBean.getName(), bookDetailBean.getImage(), bookDetailBean.getId(), v);
            break;
        }
    }

    /**
     * After a state change, offers the next record step. With a record count above zero, the first
     * button opens RecordListActivity; otherwise it opens RecordAddActivity. Both save the book
     * name as temp data and pass the id. The second button closes the dialog, and with no records
     * it shows a one-button notice.
     */
    private void showReminder(View v, int recordSize) {
        if (recordSize > 0) {
            dialogUtil.createTwoDialog(R.string.with_record_remind, R.string.yes_remind, R.string.no_remind,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataManager.saveTempData("book_name", bookDetailBean.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("book_id", bookId);
                            gotoActivity(RecordListActivity.class, bundle);
                            dialogUtil.cancelAllDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.cancelAllDialog();
                        }
                    }, v);
        } else {
            dialogUtil.createTwoDialog(R.string.no_record_remind, R.string.yes_remind, R.string.no_remind,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataManager.saveTempData("book_name", bookDetailBean.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("book_id", bookId);
                            gotoActivity(RecordAddActivity.class, bundle);
                            dialogUtil.cancelAllDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUtil.cancelAllDialog();
                            dialogUtil.createOneDialog(R.string.record_remind_out, R.string.ok_remind,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogUtil.cancelAllDialog();
                                        }
                                    }, v, BookDetailActivity.this);
                        }
                    }, v);
        }
    }

    /**
     * Held so that cancelScoreDialog and onDestroy can dismiss the popup; each createScoreDialog
     * call replaces it.
     */
    private PopupWindow scoreDialog;
    /**
     * Replaced with a new adapter on each successful comment response.
     */
    private CommentAdapter<CommentBean> adapter;
    /**
     * Written by onPageSelected.
     */
    private int currentIndex;

    /**
     * 创建评论弹窗
     *
     * @param leftString
     * @param rightString
     * @param dataManager
     * @param bookId
     * @param v
     */
    public void createScoreDialog(int leftString, int rightString, final DataManager dataManager, final String bookId,
            View v) {
        // A new full-screen PopupWindow is built on every call. It is made focusable so the
        // comment field can take keyboard input. The dataManager and bookId parameters shadow the
        // fields of the same names inside this method.
        scoreDialog = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_score, null);
        scoreDialog.setContentView(view);
        scoreDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        scoreDialog.setFocusable(true);
        scoreDialog.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        scoreDialog.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        final TextView tvDialogLeftBtn = ViewHolder.init(view, R.id.tvDialogLeftBtn);
        final TextView tvDialogRightBtn = ViewHolder.init(view, R.id.tvDialogRightBtn);
        final StarTorviVoView llStar = ViewHolder.init(view, R.id.llStar);
        final EditText etComment = ViewHolder.init(view, R.id.etComment);
        final FrameLayout flDark = ViewHolder.init(view, R.id.flDark);
        final LinearLayout llContent = ViewHolder.init(view, R.id.llContent);
        tvDialogLeftBtn.setText(leftString);
        tvDialogRightBtn.setText(rightString);
        tvDialogLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScoreDialog();
            }
        });

        tvDialogRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment text is trimmed, and an empty text only shows a toast, so nothing is
                // sent. The star count is read from the StarTorviVoView and turned into a string.
                String content = etComment.getText().toString().trim();
                String star = llStar.getStar() + "";
                if (TextUtils.isEmpty(content)) {
                    dataManager.showToast("请填入评论内容");
                } else if (TextUtils.isEmpty(star)) {
                    dataManager.showToast("请进行打分");
                } else {
                    requestAddComment(content, star);
                }
            }
        });

        // Tapping the dark backdrop closes the popup.
        flDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScoreDialog();
            }
        });

        // 拦截内容区域的点击，避免关闭弹窗
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Shown centred in the window of the tapped view.
        scoreDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void cancelScoreDialog() {
        // Does nothing when no popup has been created yet.
        if (scoreDialog != null)
            scoreDialog.dismiss();
    }

    /**
     * Posts the comment and star string for the field bookId. On status 0 it closes the popup,
     * reloads the first four comments and restores the more link; on any other outcome the popup
     * stays open with its text.
     */
    private void requestAddComment(String content, String star) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        params.put("bookId", bookId);
        params.put("content", content);
        params.put("star", star);
        VolleyUtil.getIntance().httpPost(BookDetailActivity.this, "http://203.0.113.10/xb_read_api/s/addBookComment", params,
                new HttpListener() {

                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            cancelScoreDialog();
                            requestCommentListData(bookId, 4, 1);
                            tvMoreComment.setText("更多");
                            tvMoreComment.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the recommendation grid is handled. Tapping a book opens a new detail screen for
        // its id and finishes this one, so hopping between recommendations does not stack detail
        // screens.
        switch (parent.getId()) {
        case R.id.gvRecomendBook:
            if (!TextUtils.isEmpty(bookBeanList.get(position).getId())) {
                Bundle bundle = new Bundle();
                bundle.putString("book_id", bookBeanList.get(position).getId());
                gotoActivity(BookDetailActivity.class, bundle);
            } else {
                gotoActivity(BookDetailActivity.class);
            }
            finish();
            break;
        }
    }

    /**
     * Created when the activity is constructed, before onCreate sets its SSO handler; the
     * descriptor string picks the share service instance.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the SSO handler registered for this request code so its
        // authorization can finish; results with no matching handler are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    protected void resetTabBtn() {
        // Puts all three tabs in their normal gray style; callers then highlight one.
        btn_content_intro.setBackgroundResource(R.drawable.book_bg_tab_l_normal);
        btn_content_intro.setTextColor(getResources().getColor(R.color.text_gray));

        btn_recommend_reason.setBackgroundResource(R.drawable.book_bg_tab_m_normal);
        btn_recommend_reason.setTextColor(getResources().getColor(R.color.text_gray));

        btn_read_advice.setBackgroundResource(R.drawable.book_bg_tab_r_normal);
        btn_read_advice.setTextColor(getResources().getColor(R.color.text_gray));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open DialogUtil dialogs and the score popup so that none of them outlives
        // the activity window.
        dialogUtil.cancelAllDialog();
        cancelScoreDialog();
    }
}
