/*
 * Gives each screen the shared DataManager and Context, both set in onCreate, plus the navigation
 * bar views and helpers that start other activities and hide the soft keyboard. The shown
 * subclasses call super.onCreate first, then setContentView, then initializeNavigation,
 * initializeView and initializeData in that order, because the views can only be found once a
 * layout is set.
 */
package com.torvivo.children.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.utils.ViewHolder;

/**
 * Base of the app's screens: the shared DataManager, the navigation bar of include_nav_view and
 * the ways to open another screen.
 */
public abstract class BaseActivity extends Activity {

    protected DataManager dataManager;

    protected Context context;

    protected View nav_view;

    protected TextView nav_left, nav_title, nav_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dataManager = DataManager.getInstance(this);
    }

    /**
     * Finds the navigation bar; its left button closes the screen.
     */
    protected void initializeNavigation() {
        // The layout set by setContentView must contain these ids, since nav_left is used right
        // below to attach the close listener.
        nav_view = ViewHolder.init(this, R.id.navView);
        nav_left = ViewHolder.init(this, R.id.nav_left);
        nav_title = ViewHolder.init(this, R.id.nav_title);
        nav_right = ViewHolder.init(this, R.id.nav_right);
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected abstract void initializeView();

    protected abstract void initializeData();

    /**
     * Starts cls with no extras; the current screen stays open underneath.
     */
    public void gotoActivity(Class<?> cls) {
        gotoActivity(cls, null);
    }

    /**
     * A null bundle simply starts the activity without extras.
     */
    public void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The started screen's setResult code and data come back to this activity's onActivityResult
     * together with requestCode.
     */
    public void gotoActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void hideKeyboard() {
        // Nothing is hidden when no view has focus, because the window token is taken from the
        // focused view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
