/*
 * Tests book 1's record list, the record view it opens with sharing, and the edit screen, for the
 * demo account. A record runs from the list to the view, then to the edit screen, and back to the
 * view, whose resume must show the edited values. Later tests check that saving an untouched
 * record keeps its values and that the list pages its records. openRecordsOfBook1 saves book_name
 * before building the list, whose title must match it.
 */
package com.torvivo.children.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.RecordListBean;
import com.torvivo.children.common.DataManager;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

public class RecordListActivityTest extends RecordTestCase {

    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void aBooksRecordsOpenTheRecordWhichSharesAndIsEdited() {
        loginAsDemo();
        ActivityController<RecordListActivity> records = openRecordsOfBook1();
        ListView list = records.get().findViewById(R.id.data_listview);
        layOut(list);
        assertEquals(2, rows(list));
        // Newest first: the records 2 and 9 days back sit at children 1 and 2, after the header.
        assertEquals(TODAY.minusDays(2).toString(), text(list.getChildAt(1), R.id.tvTime)); // newest first
        assertEquals("已读32页", text(list.getChildAt(1), R.id.tvReadPages));
        assertEquals(TODAY.minusDays(9).toString(), text(list.getChildAt(2), R.id.tvTime));

        shadowOf(list).performItemClick(1);
        Intent toView = shadowOf(records.get()).getNextStartedActivity();
        assertEquals(RecordViewActivity.class.getName(), toView.getComponent().getClassName());
        ActivityController<RecordViewActivity> viewScreen = Robolectric.buildActivity(RecordViewActivity.class, toView)
                .setup();
        waitForRequests();
        View shown = viewScreen.get().getWindow().getDecorView();
        assertEquals("猜猜我有多爱你", text(shown, R.id.etName));
        assertEquals(TODAY.minusDays(2).toString(), text(shown, R.id.tvTime));
        assertEquals("0.5小时", text(shown, R.id.etReadHours));
        assertEquals("32页", text(shown, R.id.etPages));
        assertEquals("非常好", text(shown, R.id.tvMood));
        assertEquals("读完了，抱着我说爱我。", text(shown, R.id.etEssay));
        assertEquals("已读完", text(shown, R.id.btnFinishRead));

        shown.findViewById(R.id.btnShare).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ivSina).performClick();
        String shared = UMSocialService.sharedContents.get(UMSocialService.sharedContents.size() - 1);
        assertTrue(shared.contains("猜猜我有多爱你"));
        assertTrue(shared.endsWith("recordId=" + toView.getStringExtra("record_id")));
        assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());

        // nav_right on the view screen opens the edit screen for the same record.
        shown.findViewById(R.id.nav_right).performClick();
        Intent toEdit = shadowOf(viewScreen.get()).getNextStartedActivity();
        assertEquals(RecordEditActivity.class.getName(), toEdit.getComponent().getClassName());
        // Paused so that its resume after the edit fetches the record again.
        viewScreen.pause();
        RecordEditActivity edit = Robolectric.buildActivity(RecordEditActivity.class, toEdit).setup().get();
        waitForRequests();
        EditText pages = edit.findViewById(R.id.etPages);
        assertEquals("32", pages.getText().toString());
        // Pages change from 32 to 30 and the mood to ivTwo, 不好. The finished state is untouched
        // and must stay 已读完.
        pages.setText("30");
        edit.findViewById(R.id.ivTwo).performClick();
        edit.findViewById(R.id.nav_right).performClick();
        waitForRequests();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        viewScreen.resume();
        waitForRequests();
        assertEquals("30页", text(shown, R.id.etPages));
        assertEquals("不好", text(shown, R.id.tvMood));
        assertEquals("已读完", text(shown, R.id.btnFinishRead));

        // With the service cut off, the view loads no record, and share then shows no popup.
        cutOffService();
        RecordViewActivity notLoaded = Robolectric.buildActivity(RecordViewActivity.class, toView).setup().get();
        waitForRequests();
        notLoaded.findViewById(R.id.btnShare).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void savingAnUntouchedRecordKeepsItsMoodFinishedStateAndDate() {
        loginAsDemo();
        String[][] records = {{"3", "2", "非常好", "已读完"}, {"2", "9", "好", "未读完"}}; // id, days ago, mood, state
        // A save with no edits must keep the date, mood and finished state, checked for one
        // finished record and one unfinished record.
        for (String[] r : records) {
            RecordEditActivity edit = Robolectric.buildActivity(RecordEditActivity.class,
                    new Intent().putExtra("record_id", r[0])).setup().get();
            waitForRequests();
            edit.findViewById(R.id.nav_right).performClick();
            waitForRequests();
            assertTrue(edit.isFinishing());
            // A fresh view screen reads the record back from the service.
            View shown = Robolectric.buildActivity(RecordViewActivity.class, new Intent().putExtra("record_id", r[0]))
                    .setup().get().getWindow().getDecorView();
            waitForRequests();
            assertEquals(TODAY.minusDays(Integer.parseInt(r[1])).toString(), text(shown, R.id.tvTime));
            assertEquals(r[2], text(shown, R.id.tvMood));
            assertEquals(r[3], text(shown, R.id.btnFinishRead));
        }
    }

    @Test
    public void theRecordsLoadTheirNextPageAndAreNotDoubledWhenShownAgain() throws Exception {
        loginAsDemo();
        // Nine records, 30 to 38 days back, give book 1 eleven records with its two demo ones.
        for (int days = 30; days < 39; days++) {
            storeRecord("1", TODAY.minusDays(days).toString());
        }
        ActivityController<RecordListActivity> records = openRecordsOfBook1();
        ListView list = records.get().findViewById(R.id.data_listview);
        // The first page holds ten records.
        assertEquals(10, rows(list));
        layOut(list);
        list.getChildAt(list.getChildCount() - 1).performClick(); // the footer: load more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
        assertEquals(11, rows(list));
        // Item 11 is the eleventh record, the oldest at 38 days back. The first ten characters of
        // createDate are its yyyy-MM-dd date.
        assertEquals(TODAY.minusDays(38).toString(),
                ((RecordListBean) list.getAdapter().getItem(11)).getCreateDate().substring(0, 10));

        records.pause().resume(); // back from a record
        waitForRequests();
        // The resume reloads just the first page, with the newest record, 2 days back, at item 1.
        assertEquals(10, rows(list));
        assertEquals(TODAY.minusDays(2).toString(),
                ((RecordListBean) list.getAdapter().getItem(1)).getCreateDate().substring(0, 10));
    }

    /** The records of 猜猜我有多爱你 as the tree opens them. */
    private static ActivityController<RecordListActivity> openRecordsOfBook1() {
        DataManager.getInstance(RuntimeEnvironment.getApplication()).saveTempData("book_name", "猜猜我有多爱你");
        ActivityController<RecordListActivity> records = Robolectric.buildActivity(RecordListActivity.class,
                new Intent().putExtra("book_id", "1")).setup();
        waitForRequests();
        assertEquals("猜猜我有多爱你", ((TextView) records.get().findViewById(R.id.nav_title)).getText().toString());
        return records;
    }
}
