/*
 * Edits the baby profile under Robolectric. The profile's edit button opens BabyInfoEditActivity,
 * which is filled from the service; the test changes sex, birthday, city and head photo, then
 * saves. Resuming the profile and opening the mine screen then show the saved values. Without a
 * photo the default head follows the chosen sex, and after an upload it stays. A second test
 * checks that name, sex and birthday are required, in that order.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BabyInfoEditActivityTest extends AppTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the view's background drawable was created from, which tells the boy
     * and girl default heads apart.
     */
    private static int headOf(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Opens the sex dialog and clicks the given item. Item 0 ends up stored as 1 and shown as 男,
     * and item 1 is shown as 女.
     */
    private static void chooseSex(Activity edit, int which) {
        edit.findViewById(R.id.llSex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void editedProfileIsSavedAndShownOnTheProfileAndTheMineTab() {
        loginAsDemo();
        ActivityController<BabyInfoActivity> profileScreen = Robolectric.buildActivity(BabyInfoActivity.class).setup();
        BabyInfoActivity profile = profileScreen.get();
        waitForRequests();
        profile.findViewById(R.id.nav_right).performClick(); // 编辑
        Intent editing = shadowOf(profile).getNextStartedActivity();
        assertEquals(BabyInfoEditActivity.class.getName(), editing.getComponent().getClassName());
        // The profile is paused while the edit screen is in front, so resuming it later stands for
        // coming back and lets it reload.
        profileScreen.pause();
        BabyInfoEditActivity edit = Robolectric.buildActivity(BabyInfoEditActivity.class, editing).setup().get();
        waitForRequests();
        assertEquals("小明", text(edit, R.id.etBabyName));
        assertEquals("北京市", text(edit, R.id.tvBabyCity));

        chooseSex(edit, 1); // no photo yet: the default head follows the sex
        assertEquals("女", text(edit, R.id.tvBabySex));
        assertEquals(R.drawable.head_girl, headOf(edit, R.id.ivHeadSubmit));

        edit.findViewById(R.id.llBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 5 counts from zero, so the field shows 2013-6-1.
        picker.updateDate(2013, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2013-6-1", text(edit, R.id.tvBabyBirthday));

        edit.findViewById(R.id.llCity).performClick();
        // The city picker is started for a result. The test builds it from that request, taps its
        // second entry, and hands its result code and intent back to the edit screen through
        // receiveResult.
        IntentForResult cityRequest = shadowOf(edit).getNextStartedActivityForResult();
        CitySelectorActivity cities = Robolectric.buildActivity(CitySelectorActivity.class, cityRequest.intent)
                .setup().get();
        ListView list = cities.findViewById(R.id.lvCity);
        // The tapped name is read from the adapter first, so the assertion does not depend on the
        // list's content.
        String tapped = (String) list.getAdapter().getItem(1);
        shadowOf(list).performItemClick(1);
        assertTrue(cities.isFinishing());
        shadowOf(edit).receiveResult(cityRequest.intent, shadowOf(cities).getResultCode(),
                shadowOf(cities).getResultIntent());
        assertEquals(tapped, text(edit, R.id.tvBabyCity));

        edit.findViewById(R.id.ivHeadSubmit).performClick(); // album, then crop
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Answering the album pick with a media uri makes the edit screen start the crop for a
        // result. The test answers the crop with a 40 by 40 bitmap in the data extra.
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(3021, crop.requestCode);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The head upload goes through a request, so the test waits before changing the sex again.
        waitForRequests();
        chooseSex(edit, 0); // a photo is uploaded: the head stays
        assertEquals(R.drawable.head_girl, headOf(edit, R.id.ivHeadSubmit));

        ((EditText) edit.findViewById(R.id.etBabyName)).setText("小红");
        ((EditText) edit.findViewById(R.id.etBabySchool)).setText("实验小学");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitForRequests();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        DataManager data = DataManager.getInstance(edit);
        // Sex item 0, chosen last, is saved as 1, and head_img ends in babyHead.png for the
        // uploaded photo.
        assertEquals("1", data.readTempData("user_sex"));
        assertTrue(data.readTempData("head_img").endsWith("babyHead.png"));

        profileScreen.resume(); // back on the profile
        waitForRequests();
        // After the resume the profile shows the saved name, school, birthday and city, with 男 for
        // item 0.
        assertEquals("小红", text(profile, R.id.etBabyName));
        assertEquals("男", text(profile, R.id.tvBabySex));
        assertEquals("2013-6-1", text(profile, R.id.tvBabyBirthday));
        assertEquals(tapped, text(profile, R.id.tvBabyCity));
        assertEquals("实验小学", text(profile, R.id.etBabySchool));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley's ImageLoader batches
        assertNotNull(((ImageView) profile.findViewById(R.id.ivHead)).getDrawable());
        // MineFragment is built as an activity here. After its requests and the image loader's
        // batch, it shows the new name and a head image.
        MineFragment mine = Robolectric.buildActivity(MineFragment.class).setup().get();
        waitForRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("小红", text(mine, R.id.userName));
        assertNotNull(((ImageView) mine.findViewById(R.id.ivHead)).getDrawable()); // the uploaded head
    }

    @Test
    public void nameSexAndBirthdayAreRequired() {
        loginAsDemo();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // nothing is loaded: every field starts empty
        // With no network the screen starts with every field empty, so each save click stops at
        // the first missing field.
        BabyInfoEditActivity edit = Robolectric.buildActivity(BabyInfoEditActivity.class).setup().get();
        View save = edit.findViewById(R.id.btnSubmit);

        // The order is name, then sex, then birthday: setting each field moves the toast on to the
        // next one, and the screen never finishes.
        save.performClick();
        assertEquals("请输入宝贝姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etBabyName)).setText("小红");
        save.performClick();
        assertEquals("请选择宝贝性别", ShadowToast.getTextOfLatestToast());
        chooseSex(edit, 1);
        save.performClick();
        assertEquals("请选择宝贝生日", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }
}
