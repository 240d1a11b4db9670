package com.torvivo.children.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.activity.home.HomeFragment;
import com.torvivo.children.activity.home.SearchActivity;
import com.torvivo.children.activity.login.LoginActivity;
import com.torvivo.children.activity.mine.FeedbackActivity;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** A screen that gets 20003 goes back to login through DataManager.againLogin. */
public class ExpiredSessionTest extends AppTestCase {

    @Test
    public void aPasswordResetElsewhereSendsTheNextCallBackToLogin() {
        loginAsDemo();
        Application app = RuntimeEnvironment.getApplication();
        DataManager data = DataManager.getInstance(app);
        // the password is reset on another phone: the token kept here stops working
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", data.getTimeStamp());
        params.put("sign", data.getNoAccessTokenSign());
        params.put("username", "13800138000");
        params.put("password", "654321");
        VolleyUtil.getIntance().httpPost(app, "http://203.0.113.1/xb_read_api/g/reset_password", params, new HttpListener(), false);
        waitForRequests();

        TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText("很好用");
        feedback.findViewById(R.id.nav_right).performClick();
        waitForRequests();

        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feedback.isFinishing());
        assertTrue(tabs.isFinishing());
        assertEquals("13800138000", data.readTempData("user_name"));
        assertEquals("", data.getAccessToken());
        assertFalse(data.readBooleanTempData("is_login"));
    }

    @Test
    public void theHomeAndSearchScreensReadTheErrorMessageAndGoBackToLogin() {
        loginAsDemo();
        DataManager.getInstance(RuntimeEnvironment.getApplication()).saveTempData("access_token", "expired");
        for (Class<? extends Activity> screen : List.of(HomeFragment.class, SearchActivity.class)) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            waitForRequests();
            assertTrue(screen.getSimpleName(), shown.isFinishing());
        }
    }
}
