/*
 * Drives the add-record form under Robolectric: it opens from a book's record list and from the
 * book detail screen, it checks hours and pages before saving, and a saved record is read back
 * through the list and the view screen. Each test logs in as the demo account first. Robolectric
 * only records the activities that a screen starts, so each test builds the next screen itself
 * from that intent. Popups are reached through the application's latest PopupWindow.
 */
package com.torvivo.children.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/**
 * Uses RecordTestCase for layOut, rows and text, and its base for loginAsDemo and waitForRequests.
 */
public class RecordAddActivityTest extends RecordTestCase {

    @Test
    public void aRecordSavedFromTheBooksListIsSentAndShowsFirstInTheList() {
        loginAsDemo();
        // Saved before the list is built so that the add form later shows 野兽国 in etName.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).saveTempData("book_name", "野兽国");
        ActivityController<RecordListActivity> listScreen = Robolectric.buildActivity(RecordListActivity.class,
                new Intent().putExtra("book_id", "3")).setup();
        waitForRequests();
        listScreen.get().findViewById(R.id.llAddRecord).performClick();
        // The click only records the started intent, and the add screen is built from it further
        // down.
        Intent next = shadowOf(listScreen.get()).getNextStartedActivity();
        assertEquals(RecordAddActivity.class.getName(), next.getComponent().getClassName());
        // The list is paused and stopped as if covered by the add screen, so its later start and
        // resume must reload to show the new record.
        listScreen.pause().stop();

        RecordAddActivity add = Robolectric.buildActivity(RecordAddActivity.class, next).setup().get();
        assertEquals("野兽国", text(add.getWindow().getDecorView(), R.id.etName));
        // A new record is dated today in the yyyy-MM-dd form that LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), text(add.getWindow().getDecorView(), R.id.tvTime));
        ((EditText) add.findViewById(R.id.etReadHours)).setText("1.5");
        ((EditText) add.findViewById(R.id.etPages)).setText("48");
        ((EditText) add.findViewById(R.id.etEssay)).setText("读完了");
        // Finish-read asks in a popup, and its right button confirms, which turns the button to
        // 已读完.
        add.findViewById(R.id.btnFinishRead).performClick();
        popup().getContentView().findViewById(R.id.tvDialogRightBtn).performClick();
        assertEquals("已读完", text(add.getWindow().getDecorView(), R.id.btnFinishRead));
        // ivFour is the fourth of the five moods and is read back as 好 on the view screen.
        add.findViewById(R.id.ivFour).performClick();
        add.findViewById(R.id.nav_right).performClick();
        waitForRequests();

        // A good save toasts, finishes the screen and sends update_record as the last broadcast.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("update_record", sent.get(sent.size() - 1).getAction());

        listScreen.start().resume(); // back on the book's records
        waitForRequests();
        ListView list = listScreen.get().findViewById(R.id.data_listview);
        layOut(list);
        // Two rows are the book's earlier record plus today's. Child 0 is the list header, so
        // child 1 is the first row, the new record.
        assertEquals(2, rows(list));
        assertEquals(LocalDate.now().toString(), text(list.getChildAt(1), R.id.tvTime));
        assertEquals("已读48页", text(list.getChildAt(1), R.id.tvReadPages));
        // Position 1 counts the header, so this clicks the first data row.
        shadowOf(list).performItemClick(1);
        RecordViewActivity view = Robolectric.buildActivity(RecordViewActivity.class,
                shadowOf(listScreen.get()).getNextStartedActivity()).setup().get();
        waitForRequests();
        View shown = view.getWindow().getDecorView();
        assertEquals("1.5小时", text(shown, R.id.etReadHours));
        assertEquals("好", text(shown, R.id.tvMood));
        assertEquals("已读完", text(shown, R.id.btnFinishRead));
        assertEquals("读完了", text(shown, R.id.etEssay));
    }

    @Test
    public void hoursAndPagesAreRequiredAndTheFormSetsFinishedAndMood() {
        loginAsDemo();
        RecordAddActivity add = Robolectric.buildActivity(RecordAddActivity.class,
                new Intent().putExtra("book_id", "2")).setup().get();
        EditText hours = add.findViewById(R.id.etReadHours);
        View save = add.findViewById(R.id.nav_right);
        // With hours empty, the first check fails.
        save.performClick();
        assertEquals("请输入阅读时间", ShadowToast.getTextOfLatestToast());
        // A lone dot is not a number and gets the same message as empty hours.
        hours.setText(".");
        save.performClick();
        assertEquals("请输入阅读时间", ShadowToast.getTextOfLatestToast());
        // 24.5 is over the 24-hour cap. 24 itself passes, so the next save reaches the pages
        // check.
        hours.setText("24.5");
        save.performClick();
        assertEquals("输入的时间不能超过24小时", ShadowToast.getTextOfLatestToast());
        hours.setText("24");
        save.performClick();
        assertEquals("请输入阅读页数", ShadowToast.getTextOfLatestToast());
        waitForRequests();
        // Every attempt failed a check, so the screen stays open.
        assertFalse(add.isFinishing());

        add.findViewById(R.id.btnFinishRead).performClick();
        popup().getContentView().findViewById(R.id.tvDialogRightBtn).performClick();
        // Confirming and then choosing the left button sets the state back to 未读完, so the button
        // toggles both ways and each choice closes the popup.
        add.findViewById(R.id.btnFinishRead).performClick();
        popup().getContentView().findViewById(R.id.tvDialogLeftBtn).performClick();
        assertEquals("未读完", text(add.getWindow().getDecorView(), R.id.btnFinishRead));
        assertFalse(popup().isShowing());
        // The mood icons map in order to the labels, from ivOne as 非常不好 to ivFive as 非常好.
        int[] moods = {R.id.ivOne, R.id.ivTwo, R.id.ivThree, R.id.ivFour, R.id.ivFive};
        String[] names = {"非常不好", "不好", "一般", "好", "非常好"};
        for (int i = 0; i < moods.length; i++) {
            add.findViewById(moods[i]).performClick();
            assertEquals(names[i], text(add.getWindow().getDecorView(), R.id.tvMood));
        }
    }

    @Test
    public void bookDetailOpensTheFormForItsBook() {
        loginAsDemo();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("book_id", "5")).setup().get();
        waitForRequests();
        detail.findViewById(R.id.tvAddRecord).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecordAddActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen of book 5 passes that id on as book_id, and the form shows the book's
        // name 逃家小兔.
        assertEquals("5", next.getStringExtra("book_id"));
        RecordAddActivity add = Robolectric.buildActivity(RecordAddActivity.class, next).setup().get();
        assertEquals("逃家小兔", ((TextView) add.findViewById(R.id.etName)).getText().toString());
        waitForRequests();
    }

    private static PopupWindow popup() {
        // The finish-read dialog is the latest PopupWindow the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
