/*
 * Checks MineFragment, built through Robolectric as an activity after loginAsDemo. The tests cover
 * the account name, the book count, the head drawable, the remind badge, the rows that start other
 * screens, sharing and the behaviour without a network. headOf, text and opened read a view's
 * background resource, a TextView's text and the class of the next started activity. The guest
 * test writes the stored nickname and sex before openMine, so the screen is built from those
 * values.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.common.DataManager;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends AppTestCase {

    private MineFragment openMine() {
        MineFragment mine = Robolectric.buildActivity(MineFragment.class).setup().get();
        waitForRequests();
        return mine;
    }

    private static int headOf(View view) {
        // getCreatedFromResId returns the drawable resource the background was created from, so it
        // can be compared with R.drawable.head_boy or head_girl.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheAccountItsBookCountAndTheBadgeUntilMyBooksIsOpened() {
        loginAsDemo();
        MineFragment mine = openMine();

        assertEquals("小明", text(mine, R.id.userName));
        assertEquals("5", text(mine, R.id.tvBookCount));
        assertEquals(R.drawable.head_boy, headOf(mine.findViewById(R.id.ivHead)));

        mine.sendBroadcast(new Intent("update_remind"));
        // The broadcast is handled on the main looper, so the looper is idled before the badge's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvRemind).getVisibility());
        // A single click on My books must both hide the badge and start MineBookListActivity.
        mine.findViewById(R.id.llMyBook).performClick();
        assertEquals(View.GONE, mine.findViewById(R.id.tvRemind).getVisibility());
        assertEquals(MineBookListActivity.class.getName(), opened(mine));
    }

    @Test
    public void eachRowAndTheBellOpenTheirScreens() {
        loginAsDemo();
        MineFragment mine = openMine();
        // rows and screens are parallel arrays. The click on rows[i] must start screens[i], so the
        // two arrays must stay the same length and in the same order.
        int[] rows = {R.id.llBabyInfo, R.id.llRecent, R.id.llFeedBack, R.id.llSetting, R.id.nav_right};
        Class<?>[] screens = {BabyInfoActivity.class, RecentActivity.class, FeedbackActivity.class,
                SettingActivity.class, MessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), opened(mine));
        }
    }

    @Test
    public void sharingTheAppPostsItsTextAndReportsSuccess() {
        loginAsDemo();
        MineFragment mine = openMine();
        // The count is taken before the click, so entries already in the shared list don't matter.
        // The new entry is expected at index before.
        int before = UMSocialService.sharedContents.size();

        mine.findViewById(R.id.llShare).performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        // Tapping ivSina in the popup's content view performs the share. Afterwards the popup must
        // be closed and a success toast shown.
        dialog.getContentView().findViewById(R.id.ivSina).performClick();

        assertEquals(before + 1, UMSocialService.sharedContents.size());
        assertTrue(UMSocialService.sharedContents.get(before).startsWith("亲近母语，小步读书"));
        assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void guestWithoutNicknameIsCalledGuestAndAGirlGetsTheGirlHead() {
        loginAsDemo();
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        // An empty nickname must show as 游客, and sex "2" must pick head_girl instead of head_boy.
        data.saveTempData("user_nickname", "");
        data.saveTempData("user_sex", "2");
        MineFragment mine = openMine();

        assertEquals("游客", text(mine, R.id.userName));
        assertEquals(R.drawable.head_girl, headOf(mine.findViewById(R.id.ivHead)));
    }

    @Test
    public void withoutNetworkTheCountIsNotAskedAndRowsOpenNothing() {
        loginAsDemo();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the screen must toast the NoSignalException string and
        // leave tvBookCount empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        MineFragment mine = openMine();
        String noSignal = mine.getString(R.string.NoSignalException);

        assertEquals(noSignal, ShadowToast.getTextOfLatestToast());
        assertEquals("", text(mine, R.id.tvBookCount));
        // Earlier starts are cleared and the toast count is noted so the click below is judged on
        // its own: no screen started and exactly one more toast.
        shadowOf(mine).clearNextStartedActivities();
        int toasts = ShadowToast.shownToastCount();
        mine.findViewById(R.id.llBabyInfo).performClick();
        assertNull(shadowOf(mine).getNextStartedActivity());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
