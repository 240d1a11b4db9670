/*
 * Checks the settings screen. The about row opens AboutActivity with the version text. The score
 * row opens a market link, or toasts when nothing can handle it. Exit asks for confirmation before
 * logging out. The exit test builds TabHomeActivity first so it can check that confirming also
 * finishes a screen other than settings. It also checks that the stored login state is reset while
 * the user name is kept.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.activity.login.LoginActivity;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestCase {

    @Test
    public void aboutShowsTheAppVersion() {
        loginAsDemo();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llAbout).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void scoreOpensTheMarketPageOfTheApp() {
        loginAsDemo();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llScore).performClick();
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.torvivo.children", market.getDataString());

        // With checkActivities(true), Robolectric throws when no activity resolves an intent, so
        // the same click now takes the no-market path and shows a toast.
        shadowOf(setting.getApplication()).checkActivities(true); // a device without an app store
        setting.findViewById(R.id.llScore).performClick();
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitConfirmedClosesEveryScreenAndShowsLogin() {
        loginAsDemo();
        TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.btnExit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is tried first: cancelling must leave the screen open and is_login
        // still true.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Button handlers and any finishing are settled by idling the main looper before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(setting.isFinishing());
        assertTrue(DataManager.getInstance(setting).readBooleanTempData("is_login"));

        setting.findViewById(R.id.btnExit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tabs.isFinishing());
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        DataManager data = DataManager.getInstance(setting);
        // After logout the phone number stays stored as user_name, while the access token becomes
        // empty and is_login turns false.
        assertEquals("13800138000", data.readTempData("user_name"));
        assertEquals("", data.getAccessToken());
        assertFalse(data.readBooleanTempData("is_login"));
        // A LoginActivity built under the logged-out state just stored must stay open.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }
}
