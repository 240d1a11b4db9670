/*
 * Checks the four-slot bottom bar of the tab screen through clicks, through broadcasts that only
 * take effect after the main looper is idled, and through back presses timed against the real
 * clock. assertSelected compares the visible state of all four slots against one chosen index
 * after each step.
 */
package com.torvivo.children.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class TabHomeActivityTest extends AppTestCase {

    /**
     * The five arrays are parallel: index i of each belongs to the same slot, so reordering one of
     * them without the others makes assertSelected compare the wrong views.
     */
    private static final int[] BUTTONS = {R.id.rbHome, R.id.rbConsult, R.id.rbRecord, R.id.rbMine};
    private static final int[] LABELS = {R.id.tvHome, R.id.tvConsult, R.id.tvRecord, R.id.tvMine};
    private static final int[] ICONS = {R.id.btnHome, R.id.btnConsult, R.id.btnRecord, R.id.btnMine};
    private static final int[] PRESSED = {R.drawable.tab_bar_store_pressed, R.drawable.tab_bar_book_pressed,
            R.drawable.tab_bar_news_pressed, R.drawable.tab_bar_user_pressed};
    private static final String[] TAGS = {"home", "recommend", "record", "mine"};

    /** Only slot i is highlighted and its tab is shown. */
    private static void assertSelected(TabHomeActivity tabs, int i) {
        assertEquals(TAGS[i], tabs.getTabHost().getCurrentTabTag());
        int green = tabs.getResources().getColor(R.color.green);
        for (int j = 0; j < 4; j++) {
            // A slot counts as highlighted when its label is green and its icon background was
            // inflated from that slot's pressed drawable. Every other slot must fail both checks,
            // so a highlight left on an earlier slot is caught too.
            assertEquals("slot " + j, i == j, ((TextView) tabs.findViewById(LABELS[j])).getCurrentTextColor() == green);
            assertEquals("slot " + j, i == j, shadowOf(tabs.findViewById(ICONS[j]).getBackground()).getCreatedFromResId() == PRESSED[j]);
        }
    }

    @Test
    public void eachBottomButtonShowsItsOwnTab() {
        TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        assertSelected(tabs, 0);
        // The order ends on 0, so the last click returns to the slot that was selected at start,
        // after it has been left.
        for (int i : new int[] {1, 2, 3, 0}) {
            tabs.findViewById(BUTTONS[i]).performClick();
            assertSelected(tabs, i);
        }
    }

    @Test
    public void broadcastsSelectRecommendAndShowTheRecordBadge() {
        TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        tabs.sendBroadcast(new Intent("goto_recommend"));
        // Broadcasts are delivered through the main looper, so the tab only changes once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertSelected(tabs, 1);

        View badge = tabs.findViewById(R.id.ivRemind);
        tabs.sendBroadcast(new Intent("update_remind"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        tabs.findViewById(R.id.rbRecord).performClick();
        // The check only rules out VISIBLE, so the record click may hide the badge as either GONE
        // or INVISIBLE.
        assertTrue(badge.getVisibility() != View.VISIBLE);
        assertSelected(tabs, 2);
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws InterruptedException {
        TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        // The first press shows the exit hint instead of finishing.
        tabs.onBackPressed();
        assertEquals(tabs.getString(R.string.app_exit_again), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads System.currentTimeMillis, which the looper's clock does not move
        // Once more than two seconds have passed, this press counts as a first press again: it
        // shows a second toast and leaves the activity open, and only the press right after it
        // finishes.
        tabs.onBackPressed();
        assertFalse(tabs.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }
}
