/*
 * Covers password reset under Robolectric, reached from the login screen's forget link or from
 * settings. A valid phone requests a code and starts a countdown on the verify button. The right
 * code with a new password changes the password on the service and goes back to login, after which
 * only the new password logs in. A short phone or a wrong code leaves the password unchanged. A
 * reset started from settings also wipes the stored session except the phone and finishes the
 * settings screen.
 */
package com.torvivo.children.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.activity.mine.SettingActivity;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class ResetPasswordActivityTest extends AppTestCase {

    /**
     * Opens the reset screen the way the forget-password link does, from a fresh login screen.
     */
    private static ResetPasswordActivity fromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgetPsd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
    }

    /** The code the message service would text to the phone. */
    private static String textedCode(ResetPasswordActivity reset) throws Exception {
        // Reads the private field finalCode by reflection, so it must be called after the verify
        // request has been answered. Renaming the field makes getDeclaredField throw
        // NoSuchFieldException.
        Field code = ResetPasswordActivity.class.getDeclaredField("finalCode");
        code.setAccessible(true);
        return (String) code.get(reset);
    }

    /**
     * Logs in with the demo phone and the given password and waits for the answer, so the caller
     * can read the started intent or the latest toast.
     */
    private static LoginActivity login(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitForRequests();
        return login;
    }

    @Test
    public void theRightCodeSetsTheNewPasswordAndGoesBackToLogin() throws Exception {
        ResetPasswordActivity reset = fromLogin();
        ((EditText) reset.findViewById(R.id.etPhone)).setText("13800138000");
        Button verify = reset.findViewById(R.id.btnVerify);
        verify.performClick();
        waitForRequests();
        assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
        // The button is disabled once the code is sent, and after two seconds of main-looper time
        // its text shows the countdown; the pattern accepts any number of seconds left.
        assertFalse(verify.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(verify.getText().toString(), verify.getText().toString().matches("剩余\\d+秒"));

        ((EditText) reset.findViewById(R.id.etAuthCode)).setText(textedCode(reset));
        ((EditText) reset.findViewById(R.id.etNewPsd)).setText("654321");
        reset.findViewById(R.id.btnSure).performClick();
        waitForRequests();
        assertEquals("重置成功,为了确保账号安全，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful reset starts LoginActivity and finishes the reset screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reset.isFinishing());

        // The service keeps the new password for the rest of the test: the old password gets no
        // next screen and the error toast, while 654321 opens the tabs.
        assertEquals(null, shadowOf(login("123456")).getNextStartedActivity());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        Intent tabs = shadowOf(login("654321")).getNextStartedActivity();
        assertEquals(TabHomeActivity.class.getName(), tabs.getComponent().getClassName());
    }

    @Test
    public void resettingFromSettingsClearsAllButThePhoneAndClosesTheScreens() throws Exception {
        loginAsDemo();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.llResetPassword).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        // Opened from settings while logged in, the phone field is already filled with the
        // account's phone, so only the verify button is tapped.
        assertEquals("13800138000", ((EditText) reset.findViewById(R.id.etPhone)).getText().toString());
        reset.findViewById(R.id.btnVerify).performClick();
        waitForRequests();
        ((EditText) reset.findViewById(R.id.etAuthCode)).setText(textedCode(reset));
        ((EditText) reset.findViewById(R.id.etNewPsd)).setText("654321");
        reset.findViewById(R.id.btnSure).performClick();
        waitForRequests();

        // After the reset the stored phone is kept, while the token and nickname become empty
        // strings and is_login is false. The settings screen that opened the reset is finishing as
        // well.
        DataManager data = DataManager.getInstance(reset);
        assertEquals("13800138000", data.readTempData("user_name"));
        assertEquals("", data.getAccessToken());
        assertEquals("", data.readTempData("user_nickname"));
        assertFalse(data.readBooleanTempData("is_login"));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aWrongPhoneOrCodeIsRefused() throws Exception {
        ResetPasswordActivity reset = fromLogin();
        ((EditText) reset.findViewById(R.id.etPhone)).setText("1380013800");
        reset.findViewById(R.id.btnVerify).performClick();
        assertEquals("您输入的不是手机号，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.etPhone)).setText("13800138000");
        reset.findViewById(R.id.btnVerify).performClick();
        waitForRequests();
        String code = textedCode(reset);
        // The wrong code is 000000 unless that happens to be the real code, in which case 111111
        // is used, so it never matches.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) reset.findViewById(R.id.etAuthCode)).setText(wrong);
        ((EditText) reset.findViewById(R.id.etNewPsd)).setText("654321");
        reset.findViewById(R.id.btnSure).performClick();
        waitForRequests();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // The reset screen stays open and starts nothing.
        assertEquals(null, shadowOf(reset).getNextStartedActivity());
        assertFalse(reset.isFinishing());

        // the password was not changed
        assertEquals(TabHomeActivity.class.getName(), shadowOf(login("123456")).getNextStartedActivity().getComponent().getClassName());
    }
}
