/*
 * Hosts the three reading-list tabs and switches MineBookFragment, MineBookingFragment and
 * MineBookedFragment in one container. onCreate binds the navigation and tab buttons, takes the
 * fragment manager, picks up any fragments already restored under their tags, then selects tab 0.
 * setTabSelection greys every button, hides each existing fragment, highlights the chosen button
 * and shows its fragment, or creates it and adds it under a fixed tag, all in one transaction.
 * Once added, a fragment is kept, so later tab switches only change which one is visible.
 */
package com.torvivo.children.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseFragmentActivity;
import com.torvivo.children.activity.home.AllCategropActivity;
import com.torvivo.children.utils.ViewHolder;

/**
 * @ClassName: MineBookListActivity
 * @Description: 我的书单
 */
public class MineBookListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btn_book_read, btn_book_reading, btn_book_readed;
    private TextView nav_right, nav_title, nav_left;
    private MineBookFragment mineBookFragment;
    private MineBookingFragment mineBookingFragment;
    private MineBookedFragment mineBookedFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_booklist);
        initializeNavigation();
        initializeView();
        initializeData();
        // The manager and the three fragment fields must be set before setTabSelection(0), because
        // hideFragments and the null checks read them.
        fragmentManager = getSupportFragmentManager();
        // after a recreation the manager has restored the tabs' fragments: use them, don't add more
        mineBookFragment = (MineBookFragment) fragmentManager.findFragmentByTag("read");
        mineBookingFragment = (MineBookingFragment) fragmentManager.findFragmentByTag("reading");
        mineBookedFragment = (MineBookedFragment) fragmentManager.findFragmentByTag("readed");
        setTabSelection(0);
    }

    protected void initializeNavigation() {
        nav_title = ViewHolder.init(this, R.id.nav_title);
        nav_right = ViewHolder.init(this, R.id.nav_right);
        nav_left = ViewHolder.init(this, R.id.nav_left);
        nav_title.setText("我的书单");
        // The right button gets an icon and a click listener but starts hidden, so it receives
        // clicks only once something makes it visible.
        nav_right.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.recommend_icon_classify);
        nav_right.setBackgroundDrawable(drawable);
        nav_right.setOnClickListener(this);
        nav_left.setOnClickListener(this);
    }

    protected void initializeView() {
        btn_book_read = ViewHolder.init(this, R.id.btn_book_read);
        btn_book_reading = ViewHolder.init(this, R.id.btn_book_reading);
        btn_book_readed = ViewHolder.init(this, R.id.btn_book_readed);
        btn_book_read.setOnClickListener(this);
        btn_book_reading.setOnClickListener(this);
        btn_book_readed.setOnClickListener(this);
    }

    protected void initializeData() {

    }

    /**
     * @param index fragment号，第几个tab页面
     * @Title: setTabSelection
     * @Description: Tab切换
     */
    public void setTabSelection(int index) {
        // Resetting every button first leaves only the selected tab highlighted; going from tab 0
        // to tab 2 greys button 0 and then colours button 2.
        resetBtn();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding in the same transaction as the add or show leaves only the selected fragment
        // visible once it is committed.
        hideFragments(transaction);
        switch (index) {
            case 0:
                btn_book_read.setBackgroundResource(R.drawable.book_bg_tab_l_pressed);
                btn_book_read.setTextColor(getResources().getColor(R.color.green));
                if (mineBookFragment == null) {
                    mineBookFragment = new MineBookFragment();
                    // "read", "reading" and "readed" are the tags onCreate looks up after
                    // recreation, so the tags here and the lookups there must match.
                    transaction.add(R.id.ll_book_content, mineBookFragment, "read");
                } else {
                    transaction.show(mineBookFragment);
                }
                break;
            case 1:
                btn_book_reading.setBackgroundResource(R.drawable.book_bg_tab_m_pressed);
                btn_book_reading.setTextColor(getResources().getColor(R.color.green));
                if (mineBookingFragment == null) {
                    mineBookingFragment = new MineBookingFragment();
                    transaction.add(R.id.ll_book_content, mineBookingFragment, "reading");
                } else {
                    transaction.show(mineBookingFragment);
                }
                break;
            case 2:
                btn_book_readed.setBackgroundResource(R.drawable.book_bg_tab_r_pressed);
                btn_book_readed.setTextColor(getResources().getColor(R.color.green));
                if (mineBookedFragment == null) {
                    mineBookedFragment = new MineBookedFragment();
                    transaction.add(R.id.ll_book_content, mineBookedFragment, "readed");
                } else {
                    transaction.show(mineBookedFragment);
                }
                break;
            // An index outside 0 to 2 still greys every button and hides every fragment, which
            // leaves the container showing none.
            default:
                break;
        }
        // commit schedules the transaction and the fragment manager applies it afterwards, not
        // during this call.
        transaction.commit();
    }

    /**
     * @Title: resetBtn
     * @Description: 重置按钮
     */
    private void resetBtn() {
        btn_book_read.setBackgroundResource(R.drawable.book_bg_tab_l_normal);
        btn_book_read.setTextColor(getResources().getColor(R.color.text_gray));// 字体颜色灰色
        btn_book_reading.setBackgroundResource(R.drawable.book_bg_tab_m_normal);
        btn_book_reading.setTextColor(getResources().getColor(R.color.text_gray));// 字体颜色灰色
        btn_book_readed.setBackgroundResource(R.drawable.book_bg_tab_r_normal);
        btn_book_readed.setTextColor(getResources().getColor(R.color.text_gray));// 字体颜色灰色
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs that have not been opened yet.
        if (mineBookFragment != null) {
            transaction.hide(mineBookFragment);
        }
        if (mineBookingFragment != null) {
            transaction.hide(mineBookingFragment);
        }
        if (mineBookedFragment != null) {
            transaction.hide(mineBookedFragment);
        }
    }

    @Override
    public void onClick(View v) {

        // The three tab buttons map to indexes 0, 1 and 2; the left navigation button closes the
        // screen and the right one opens AllCategropActivity.
        switch (v.getId()) {
            case R.id.btn_book_read:
                setTabSelection(0);
                break;
            case R.id.btn_book_reading:
                setTabSelection(1);
                break;
            case R.id.btn_book_readed:
                setTabSelection(2);
                break;
            case R.id.nav_left:
                finish();
                break;
            case R.id.nav_right:
                Intent intent = new Intent(this, AllCategropActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
