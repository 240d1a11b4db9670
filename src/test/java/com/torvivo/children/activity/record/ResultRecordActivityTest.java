/*
 * Covers adding a reading record through search: the record tab's add button opens SearchActivity
 * and its results, where a book that already has records is disabled. When the search finds
 * nothing, a form adds a new book instead. A saved record must finish both search screens but
 * leave the tab open. A new book saved with author, name and cover must turn up in a later search.
 */
package com.torvivo.children.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torvivo.children.R;
import com.torvivo.children.activity.home.SearchActivity;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ResultRecordActivityTest extends RecordTestCase {

    @Test
    public void theAddButtonSearchesAndSavingARecordClosesTheSearchScreens() {
        loginAsDemo();
        RecordFragment tab = Robolectric.buildActivity(RecordFragment.class).setup().get();
        waitForRequests();
        tab.findViewById(R.id.btnRecordAdd).performClick();
        Intent toSearch = shadowOf(tab).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        waitForRequests();
        ((EditText) search.findViewById(R.id.etSearch)).setText("小兔");
        search.findViewById(R.id.tvSearch).performClick();
        Intent toResult = shadowOf(search).getNextStartedActivity();
        assertEquals(ResultRecordActivity.class.getName(), toResult.getComponent().getClassName());

        ResultRecordActivity result = Robolectric.buildActivity(ResultRecordActivity.class, toResult).setup().get();
        waitForRequests();
        ListView list = result.findViewById(R.id.data_listview);
        layOut(list);
        View recorded = list.getChildAt(1);
        assertEquals("猜猜我有多爱你", text(recorded, R.id.tvName));
        // A book that already has records shows 已加入阅读记录, and its button is disabled.
        assertEquals("已加入阅读记录", text(recorded, R.id.btnAddRecord));
        assertFalse(recorded.findViewById(R.id.btnAddRecord).isEnabled());
        View row = list.getChildAt(2);
        assertEquals("逃家小兔", text(row, R.id.tvName));
        assertEquals("加入阅读记录", text(row, R.id.btnAddRecord));
        row.findViewById(R.id.btnAddRecord).performClick();
        Intent toAdd = shadowOf(result).getNextStartedActivity();
        assertEquals(RecordAddActivity.class.getName(), toAdd.getComponent().getClassName());
        // Adding from the results opens the form with the book's id, 5 for 逃家小兔.
        assertEquals("5", toAdd.getStringExtra("book_id"));

        ActivityController<RecordAddActivity> add = Robolectric.buildActivity(RecordAddActivity.class, toAdd).setup();
        assertEquals("逃家小兔", text(add.get().getWindow().getDecorView(), R.id.etName));
        ((EditText) add.get().findViewById(R.id.etReadHours)).setText("1");
        ((EditText) add.get().findViewById(R.id.etPages)).setText("40");
        add.get().findViewById(R.id.nav_right).performClick();
        waitForRequests();
        // The add screen is taken through destroy before the test checks that result and search
        // have finished while the tab has not.
        add.pause().stop().destroy();
        assertTrue(result.isFinishing());
        assertTrue(search.isFinishing());
        assertFalse(tab.isFinishing());
        ListView tree = tab.findViewById(R.id.lvTree);
        layOut(tree);
        // Five rows: the four demo days plus today, which comes first.
        assertEquals(5, tree.getChildCount()); // today's record came first
    }

    @Test
    public void noResultShowsTheNewBookFormWhichChecksItsFieldsAndAddsTheBook() {
        loginAsDemo();
        ResultRecordActivity result = search("我家的小狗");
        assertEquals(View.VISIBLE, result.findViewById(R.id.llNoResult).getVisibility());
        View save = result.findViewById(R.id.nav_right);
        assertEquals(View.VISIBLE, save.getVisibility());
        // The form checks the author, then the name, then the cover, and toasts for the first one
        // missing.
        save.performClick();
        assertEquals("请输入作者", ShadowToast.getTextOfLatestToast());
        ((EditText) result.findViewById(R.id.etBookAuthor)).setText("王小明");
        save.performClick();
        assertEquals("请输入书名", ShadowToast.getTextOfLatestToast());
        ((EditText) result.findViewById(R.id.etBookName)).setText("我家的小狗");
        save.performClick();
        assertEquals("请上传封面", ShadowToast.getTextOfLatestToast());

        // the cover: album, then the crop screen's Bitmap (3021)
        result.findViewById(R.id.ivBook).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(result);
        // The album result gives an image uri, then the crop result returns a 20 by 20 bitmap in
        // the data extra.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        waitForRequests();
        save.performClick();
        waitForRequests();
        // With all three fields set, the save succeeds and closes the screen.
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());

        ResultRecordActivity again = search("我家的小狗");
        ListView list = again.findViewById(R.id.data_listview);
        layOut(list);
        // A second search for the same word lists the new book with its author in the first row.
        assertEquals("王小明", text(list.getChildAt(1), R.id.tvAuthor));
    }

    /** The result screen as SearchActivity opens it from the record tab. */
    private static ResultRecordActivity search(String word) {
        DataManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveTempData("word", word);
        ResultRecordActivity result = Robolectric.buildActivity(ResultRecordActivity.class, new Intent()
                .putExtra("categrop", "-1").putExtra("categrop_id", "-1")).setup().get();
        waitForRequests();
        // Idling the main looper runs work posted after the requests, so the list or the no-result
        // form is in place.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
