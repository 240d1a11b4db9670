/*
 * Walks the three registration screens under Robolectric. The phone typed on the login screen and
 * the two matching passwords travel to the next screen in the mobile and password intent extras.
 * The last screen takes a nickname, sex, birthday, an agreement tick and an optional head photo
 * before sending the account to the service. A successful registration logs in, opens the tabs and
 * stores the account, and a later login with the step-two password returns the same nickname, sex
 * and head. Each screen refuses missing or wrong input with a toast, in a fixed order of checks.
 */
package com.torvivo.children.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering: login's register link, RegisterTwoActivity, RegisterThreeActivity. */
public class RegisterTest extends AppTestCase {

    /**
     * Goes through the login screen and then step two, with the password abc123 typed twice,
     * asserting at each hop that the expected screen was started. It builds step three from the
     * last intent, so that screen carries the phone and the password.
     */
    private static RegisterThreeActivity stepThree(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginName)).setText(phone);
        login.findViewById(R.id.tvRegister).performClick();
        Intent toTwo = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterTwoActivity.class.getName(), toTwo.getComponent().getClassName());
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, toTwo).setup().get();
        ((EditText) two.findViewById(R.id.etPassword)).setText("abc123");
        ((EditText) two.findViewById(R.id.etPasswordSure)).setText("abc123");
        two.findViewById(R.id.btnNext).performClick();
        Intent toThree = shadowOf(two).getNextStartedActivity();
        assertEquals(RegisterThreeActivity.class.getName(), toThree.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterThreeActivity.class, toThree).setup().get();
    }

    /**
     * Fills step three completely: sex item 1, shown as 女, and the birthday 2015 with month index
     * 5, since DatePicker months count from zero.
     */
    private static void fillIn(RegisterThreeActivity three) {
        ((EditText) three.findViewById(R.id.etName)).setText("小红");
        three.findViewById(R.id.llSex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        three.findViewById(R.id.llBirthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2015, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the dialog's button run, so the chosen
        // date reaches the birthday field before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        three.findViewById(R.id.btnAlreadyRead).performClick(); // 已阅读
    }

    @Test
    public void registeringWithAHeadPhotoLogsInToTheTabs() {
        RegisterThreeActivity three = stepThree("13911112222");
        fillIn(three);
        assertEquals("女", ((TextView) three.findViewById(R.id.tvBabySex)).getText().toString());
        // Month index 5 plus one gives 6, and neither month nor day is zero-padded, which yields
        // 2015-6-1.
        assertEquals("2015-6-1", ((TextView) three.findViewById(R.id.tvBabyBirthday)).getText().toString());

        three.findViewById(R.id.btnHead).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        // Choosing the album starts a picker for a result. Answering it with an image uri makes
        // the screen start a second activity for a result, the crop, whose answer carries the
        // cropped bitmap in the data extra.
        Intent album = shadowOf(three).getNextStartedActivityForResult().intent;
        shadowOf(three).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        Intent crop = shadowOf(three).getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadowOf(three).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The cropped head is sent to the service, so the test waits before finishing the
        // registration.
        waitForRequests();

        three.findViewById(R.id.btnFinish).performClick();
        waitForRequests();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TabHomeActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
        assertTrue(three.isFinishing());
        DataManager data = DataManager.getInstance(three);
        // Registration leaves the user logged in, and head_img holds a name ending in .png for the
        // uploaded photo.
        assertTrue(data.readBooleanTempData("is_login"));
        assertEquals("13911112222", data.readTempData("user_name"));
        String head = data.readTempData("head_img");
        assertTrue(head, head.endsWith(".png"));

        // the service now knows the account: it logs in with the password of step two
        data.clearData();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginName)).setText("13911112222");
        ((EditText) login.findViewById(R.id.etPassword)).setText("abc123");
        login.findViewById(R.id.btnLogin).performClick();
        waitForRequests();
        assertEquals(TabHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小红", data.readTempData("user_nickname"));
        // Sex item 1 is stored as 2; the profile edit test shows item 0 stored as 1.
        assertEquals("2", data.readTempData("user_sex"));
        assertEquals(head, data.readTempData("head_img"));
    }

    @Test
    public void aPhoneAlreadyRegisteredShowsTheServiceMessage() {
        // 13800138000 is the phone the login tests log in with, so the service already knows it
        // and refuses the registration.
        RegisterThreeActivity three = stepThree("13800138000");
        fillIn(three);
        three.findViewById(R.id.btnFinish).performClick();
        waitForRequests();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(three).getNextStartedActivity());
        // A refused registration leaves is_login false.
        assertTrue(!DataManager.getInstance(three).readBooleanTempData("is_login"));
    }

    @Test
    public void eachStepRefusesWhatIsMissing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginName)).setText("12345");
        login.findViewById(R.id.tvRegister).performClick();
        assertEquals("您输入的不是手机号，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        Intent toTwo = new Intent().putExtra("mobile", "13911112222");
        // Step two is built directly from an intent that carries only mobile, skipping the login
        // screen.
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, toTwo).setup().get();
        // The checks run in order: no password, then no confirmation, then two different
        // passwords, where abc124 differs from abc123 in its last character.
        two.findViewById(R.id.btnNext).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.etPassword)).setText("abc123");
        two.findViewById(R.id.btnNext).performClick();
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.etPasswordSure)).setText("abc124");
        two.findViewById(R.id.btnNext).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(two).getNextStartedActivity());

        Intent toThree = new Intent().putExtra("mobile", "13911112222").putExtra("password", "abc123");
        RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class, toThree).setup().get();
        // On step three the birthday is checked first, before the nickname and the sex, although
        // an empty form lacks all three.
        three.findViewById(R.id.btnFinish).performClick();
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        // Confirming the date dialog with whatever date it starts on is enough to pass the
        // birthday check.
        three.findViewById(R.id.llBirthday).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        three.findViewById(R.id.btnFinish).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) three.findViewById(R.id.etName)).setText("小红");
        three.findViewById(R.id.btnFinish).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        three.findViewById(R.id.llSex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        three.findViewById(R.id.btnFinish).performClick();
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast()); // 已阅读 is not ticked
        // The clause link starts ClauseActivity, which is built here from the started intent to
        // check its title.
        three.findViewById(R.id.tvClause).performClick();
        Intent clause = shadowOf(three).getNextStartedActivity();
        assertEquals(ClauseActivity.class.getName(), clause.getComponent().getClassName());
        ClauseActivity page = Robolectric.buildActivity(ClauseActivity.class, clause).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.nav_title)).getText().toString());
    }
}
