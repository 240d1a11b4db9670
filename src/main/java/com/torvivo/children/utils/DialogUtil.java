/*
 * Each create method first cancels its own earlier popup of that kind, inflates a layout, wraps it
 * with createPopupWindow, binds texts and listeners through ViewHolder.init and shows it with
 * showAtLocation. One PopupWindow field per kind keeps the current popup, so the next create call,
 * cancelTwoDialog or cancelAllDialog can close it. setCancelOnDark gives the share, awards and
 * author-intro popups dismissal on tapping the dark area. The one- and two-button popups have no
 * such handler, so their button listeners must close them.
 */
package com.torvivo.children.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivo.children.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs: full-screen PopupWindows over a dark background, shown in the window of the
 * view they are opened from. getInstance gives a DialogUtil bound to the context passed, so each
 * screen keeps its own and its dialogs are built for it.
 */
public class DialogUtil {

    /**
     * Replaced whenever a different context asks, compared by identity, so only the last screen's
     * DialogUtil is kept; a screen that comes back gets a fresh one that knows nothing of popups
     * opened before.
     */
    private static DialogUtil instance;

    private final Context context;

    /**
     * Each holds the last popup of its kind, or null before the first create of that kind.
     */
    private PopupWindow twoDialog, oneDialog, shareDialog, awardsDialog, authorIntroDialog;

    private DialogUtil(Context context) {
        this.context = context;
    }

    public static synchronized DialogUtil getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new DialogUtil(context);
        }
        return instance;
    }

    /**
     * 创建分享弹窗，点击新浪微博时执行 sina。kind（1 应用 2 阅读记录 3 书 4 文章）、title、image、id
     * 说明分享的内容；新浪的分享内容由 sina 自己设置，这里用不到。
     */
    public void createShareDialog(final OnClickListener sina, int kind, String title, String image, String id,
            View v) {
        cancel(shareDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        shareDialog = createPopupWindow(view);
        OnClickListener sinaListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before sina runs, so sina can open another screen or popup
                // without this one left on top.
                cancel(shareDialog);
                sina.onClick(v);
            }
        };
        // Icon and label share one listener, so a tap on either does the same.
        ViewHolder.init(view, R.id.ivSina).setOnClickListener(sinaListener);
        ViewHolder.init(view, R.id.tvSina).setOnClickListener(sinaListener);
        setCancelOnDark(view, shareDialog);
        shareDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 创建两个按钮的弹窗
     */
    public void createTwoDialog(int msg, int leftString, int rightString, OnClickListener left,
            OnClickListener right, View v) {
        cancel(twoDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_two, null);
        twoDialog = createPopupWindow(view);
        TextView tvDialogTittle = ViewHolder.init(view, R.id.tvDialogTittle);
        TextView tvDialogLeftBtn = ViewHolder.init(view, R.id.tvDialogLeftBtn);
        TextView tvDialogRightBtn = ViewHolder.init(view, R.id.tvDialogRightBtn);
        // msg, leftString and rightString are string resource ids and go to setText(int); a number
        // that is no such id fails there.
        tvDialogTittle.setText(msg);
        tvDialogLeftBtn.setText(leftString);
        tvDialogRightBtn.setText(rightString);
        // The buttons do not close the popup on their own; left and right must call
        // cancelTwoDialog when it should go.
        tvDialogLeftBtn.setOnClickListener(left);
        tvDialogRightBtn.setOnClickListener(right);
        twoDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 创建一个按钮的弹窗。v 可以是刚关掉的弹窗里的按钮，所以弹窗显示在 activity 的窗口里。
     */
    public void createOneDialog(int msg, int btnString, OnClickListener listener, View v, Context activity) {
        cancel(oneDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one, null);
        oneDialog = createPopupWindow(view);
        TextView tvDialogTittle = ViewHolder.init(view, R.id.tvDialogTittle);
        TextView tvDialogBtn = ViewHolder.init(view, R.id.tvDialogBtn);
        tvDialogTittle.setText(msg);
        tvDialogBtn.setText(btnString);
        // As in the two-button popup, the listener must close the popup itself.
        tvDialogBtn.setOnClickListener(listener);
        // When activity is not an Activity, v is the anchor and must then still be attached to a
        // window.
        View parent = activity instanceof Activity ? ((Activity) activity).getWindow().getDecorView() : v;
        oneDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 创建获奖情况弹窗，awards 以逗号分隔，每个奖项一行
     */
    public void createAwardsDialog(String awards, View v) {
        cancel(awardsDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_awards, null);
        awardsDialog = createPopupWindow(view);
        List<String> awardList = new ArrayList<String>();
        // Splits on both the ASCII comma and the full-width comma and drops blank pieces: "A，B,,
        // C" gives A, B and C. awards must not be null, since split is called on it.
        for (String award : awards.split("[,，]")) {
            if (award.trim().length() > 0) {
                awardList.add(award.trim());
            }
        }
        ListView lvAwards = ViewHolder.init(view, R.id.lvAwards);
        // Each award fills R.id.tvAwards inside one item_awards row.
        lvAwards.setAdapter(new ArrayAdapter<String>(context, R.layout.item_awards, R.id.tvAwards, awardList));
        setCancelOnDark(view, awardsDialog);
        awardsDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 创建作者简介弹窗
     */
    public void createAuthorIntroDialog(String authorIntro, View v) {
        cancel(authorIntroDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_author_intro, null);
        authorIntroDialog = createPopupWindow(view);
        TextView tvAuthorIntro = ViewHolder.init(view, R.id.author_intro);
        tvAuthorIntro.setText(authorIntro);
        setCancelOnDark(view, authorIntroDialog);
        authorIntroDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Only the two-button popup has its own cancel, for its button listeners to call.
     */
    public void cancelTwoDialog() {
        cancel(twoDialog);
    }

    /**
     * Closes whichever popups of this instance are showing; the fields keep their references.
     */
    public void cancelAllDialog() {
        cancel(twoDialog);
        cancel(oneDialog);
        cancel(shareDialog);
        cancel(awardsDialog);
        cancel(authorIntroDialog);
    }

    private PopupWindow createPopupWindow(View view) {
        // Built with the DialogUtil's own context, not the anchor view's.
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(view);
        // Transparent, so any dark backdrop that is seen is drawn by the inflated layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key input and views inside it can gain focus.
        popupWindow.setFocusable(true);
        // MATCH_PARENT in both directions makes the popup cover the whole window, so the layout
        // decides where its content sits.
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        return popupWindow;
    }

    /**
     * 点击暗色背景关闭弹窗，点击内容区域不关闭
     */
    private void setCancelOnDark(View view, final PopupWindow popupWindow) {
        ViewHolder.init(view, R.id.flDark).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(popupWindow);
            }
        });
        // Setting a listener makes llContent clickable, so a tap on it is consumed there and does
        // not reach the views behind it.
        ViewHolder.init(view, R.id.llContent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void cancel(PopupWindow popupWindow) {
        // The null check covers a kind not yet created, and isShowing makes cancelling an already
        // closed popup do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
