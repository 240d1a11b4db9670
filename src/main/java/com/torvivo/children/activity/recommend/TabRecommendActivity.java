/*
 * Hosts the three recommendation screens as tabs of a TabActivity, each tab an intent for one of
 * the list activities, and draws its own header and a three-button switcher above them. initTab
 * must run before initializeView, because initializeView picks the starting tab on tabHost. Button
 * clicks, the goto_recommend broadcast and the starting choice all switch tabs and then call
 * setBackground, which repaints the three labels so only the selected one is highlighted. Resume
 * and pause are forwarded to Umeng analytics, and the screen finishes only on a second back press
 * within two seconds.
 */
package com.torvivo.children.activity.recommend;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torvivo.children.R;
import com.torvivo.children.activity.home.AllCategropActivity;
import com.torvivo.children.common.Constants;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.utils.ViewHolder;

public class TabRecommendActivity extends TabActivity implements View.OnClickListener {

    private TabHost tabHost;
    private RadioButton rb_book_recommend, rb_expert_recommend, rb_subject_recommend;

    protected View nav_view;
    protected TextView nav_left;
    protected TextView nav_title;
    protected TextView nav_right;
    protected TextView tv_book_recommend, tv_expert_recommend,
            tv_subject_recommend;

    private DataManager dataManager;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recommend);
        dataManager = DataManager.getInstance(this);
        // The receiver lets other screens switch this one to the expert tab by sending a
        // goto_recommend broadcast.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("goto_recommend");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
        // Tabs are created before initializeView, which selects one of them.
        initTab();
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired: onResume here and onPause in onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initTab() {

        tabHost = getTabHost();
        // The order of addTab fixes the indices used by setCurrentTab: book is 0, expert is 1 and
        // subject is 2.
        tabHost.addTab(tabHost
                .newTabSpec("book")
                .setIndicator("book")
                .setContent(new Intent(this, RecommendBookFragment.class)));
        tabHost.addTab(tabHost
                .newTabSpec("expert")
                .setIndicator("expert")
                .setContent(new Intent(this, RecommendExpertFragment.class)));
        tabHost.addTab(tabHost
                .newTabSpec("subject")
                .setIndicator("subject")
                .setContent(new Intent(this, RecommendSubjectFragment.class)));
    }

    /**
     * 初始化头部栏及底部栏
     */
    protected void initializeView() {
        nav_view = ViewHolder.init(this, R.id.navView);
        nav_left = ViewHolder.init(this, R.id.nav_left);
        // Clicking nav_left finishes the activity, but it is set to GONE further down, so it does
        // nothing unless made visible again.
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nav_title = ViewHolder.init(this, R.id.nav_title);
        nav_right = ViewHolder.init(this, R.id.nav_right);
        tv_book_recommend = ViewHolder.init(this,
                R.id.tv_book_book_recommend);
        tv_expert_recommend = ViewHolder.init(this,
                R.id.tv_book_expert_recommend);
        tv_subject_recommend = ViewHolder.init(this,
                R.id.tv_book_subject_recommend);

        nav_title.setText("推荐");
        nav_left.setVisibility(View.GONE);
        // The right header button shows the classify icon and opens AllCategropActivity through
        // onClick.
        nav_right.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(
                R.drawable.recommend_icon_classify);
        nav_right.setBackgroundDrawable(drawable);
        nav_right.setOnClickListener(this);

        rb_book_recommend = findViewById(R.id.btn_book_book_recommend);
        rb_book_recommend.setOnClickListener(this);
        rb_expert_recommend = findViewById(R.id.btn_book_expert_recommend);
        rb_expert_recommend.setOnClickListener(this);
        rb_subject_recommend = findViewById(R.id.btn_book_subject_recommend);
        rb_subject_recommend.setOnClickListener(this);
        // Constants.isGoToExpert selects the expert tab. Otherwise tab index 2, the subject tab,
        // is selected and its label is highlighted by hand, matching what setBackground(3) would
        // draw.
        if (Constants.isGoToExpert) {
            tabHost.setCurrentTabByTag("expert");
            setBackground(2);
        } else {
            tabHost.setCurrentTab(2);
            tv_subject_recommend.setBackgroundResource(R.drawable.book_bg_tab_r_pressed);
            tv_subject_recommend.setTextColor(getResources().getColor(
                    R.color.green));
        }
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("goto_recommend");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 初始化数据
     */
    protected void initializeData() {
    }

    @Override
    public void onClick(View v) {
        // Each switcher button changes tab by tag and passes setBackground the matching code: 1
        // for book, 2 for expert, 3 for subject.
        switch (v.getId()) {
            case R.id.btn_book_expert_recommend:
                tabHost.setCurrentTabByTag("expert");
                setBackground(2);
                break;
            case R.id.btn_book_book_recommend:
                tabHost.setCurrentTabByTag("book");
                setBackground(1);
                break;
            case R.id.btn_book_subject_recommend:
                tabHost.setCurrentTabByTag("subject");
                setBackground(3);
                break;
            case R.id.nav_right:
                Intent intent = new Intent(this, AllCategropActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three labels to their normal drawable and gray text, then highlights one: id 1 is
     * book with the middle drawable, 2 is expert with the left, 3 is subject with the right. Any
     * other id leaves all three unselected.
     */
    private void setBackground(int id) {
        tv_book_recommend.setBackgroundResource(R.drawable.book_bg_tab_m_normal);
        tv_expert_recommend.setBackgroundResource(R.drawable.book_bg_tab_l_normal);
        tv_subject_recommend.setBackgroundResource(R.drawable.book_bg_tab_r_normal);
        tv_book_recommend.setTextColor(getResources().getColor(R.color.text_gray));
        tv_expert_recommend.setTextColor(getResources().getColor(R.color.text_gray));
        tv_subject_recommend.setTextColor(getResources().getColor(R.color.text_gray));

        switch (id) {
            case 1:
                tv_book_recommend
                        .setBackgroundResource(R.drawable.book_bg_tab_m_pressed);
                tv_book_recommend.setTextColor(getResources().getColor(
                        R.color.green));
                break;
            case 2:
                tv_expert_recommend
                        .setBackgroundResource(R.drawable.book_bg_tab_l_pressed);
                tv_expert_recommend.setTextColor(getResources().getColor(
                        R.color.green));
                break;
            case 3:
                tv_subject_recommend
                        .setBackgroundResource(R.drawable.book_bg_tab_r_pressed);
                tv_subject_recommend.setTextColor(getResources().getColor(
                        R.color.green));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms with mExitTime 9000 falls within 2000 ms and finishes. A
        // press at 12000 ms shows the toast again and resets mExitTime.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            DataManager.getInstance(this).showToast(R.string.app_exit_again);
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same effect as tapping the expert button: switch to the expert tab and highlight its
            // label.
            if (intent.getAction().equals("goto_recommend")) {
                tabHost.setCurrentTabByTag("expert");
                setBackground(2);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops goto_recommend broadcasts from reaching the activity once it is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }

}
