/*
 * Checks LoginActivity under Robolectric. The right phone and password open TabHomeActivity,
 * finish the login screen and store the account in DataManager. A wrong password, an empty field
 * or no network each leave the screen open with a toast. A session that is already stored sends a
 * fresh login screen straight on to the tabs.
 */
package com.torvivo.children.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void rightPasswordOpensTheTabsAndKeepsTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The login answer comes back through a request, so the started intent is read only after
        // waitForRequests.
        waitForRequests();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TabHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        DataManager data = DataManager.getInstance(login);
        assertEquals("13800138000", data.readTempData("user_name"));
        assertEquals("小明", data.readTempData("user_nickname"));
        // Only the presence of a token is checked, since its value comes from the service.
        assertTrue(data.getAccessToken().length() > 0);
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitForRequests();

        // The message text comes from the service, so only a non-empty toast is required.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void anEmptyFieldOrNoNetworkShowsItsToast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click runs the checks again from the start: an empty phone is reported first, then
        // an empty password, then a missing network.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etLoginName)).setText("13800138000");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        ConnectivityManager net = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the third click fail before any request is sent, which
        // is why no waitForRequests is needed here.
        shadowOf(net).setActiveNetworkInfo(null);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.NoSignalException), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void startingAgainOnceLoggedInGoesStraightToTheTabs() {
        loginAsDemo();
        // No button is clicked: the redirect happens during setup because loginAsDemo has already
        // stored a session.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(TabHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
