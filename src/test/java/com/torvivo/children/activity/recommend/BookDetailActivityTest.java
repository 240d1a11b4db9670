/*
 * Checks the book detail screen for several book ids after loginAsDemo. The tests cover the book's
 * text, the read-state buttons, the awards and author popups, tags, comments and recommended
 * books, and the dialogs that lead to adding or listing reading records. open builds the screen
 * with a book_id extra and calls waitForRequests. popup asserts that the latest popup window is
 * showing and returns its content view. next checks the started screen's class and returns its
 * book_id. chosen treats a state button as selected when its text colour equals R.color.white.
 */
package com.torvivo.children.activity.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.home.ArticleListActivityTest;
import com.torvivo.children.activity.home.CategropActivity;
import com.torvivo.children.activity.home.SearchActivityTest;
import com.torvivo.children.activity.record.RecordAddActivity;
import com.torvivo.children.activity.record.RecordListActivity;
import com.torvivo.children.bean.CommentBean;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.dao.BookDao;
import com.torvivo.children.view.xlistview.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BookDetailActivityTest extends AppTestCase {

    private BookDetailActivity open(String bookId) {
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtra("book_id", bookId)).setup().get();
        waitForRequests();
        return book;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View popup(BookDetailActivity book) {
        PopupWindow window = shadowOf(book.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static String next(BookDetailActivity book, Class<?> expected) {
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next.getStringExtra("book_id");
    }

    private static boolean chosen(BookDetailActivity book, int id) {
        return ((TextView) book.findViewById(id)).getCurrentTextColor() == book.getResources().getColor(R.color.white);
    }

    @Test
    public void showsTheBookAndOpensItsParts() {
        loginAsDemo();
        BookDetailActivity book = open("3");
        View screen = book.getWindow().getDecorView();
        assertEquals("野兽国", text(screen, R.id.name));
        assertEquals("作者：莫里斯·桑达克", text(screen, R.id.author));
        assertEquals("出版社：贵州人民出版社", text(screen, R.id.press));
        assertEquals("9.0", text(screen, R.id.score));
        assertTrue(chosen(book, R.id.tvReading));
        assertEquals("已加入阅读记录", text(screen, R.id.tvAddRecord));
        assertEquals(4, ((AdapterView<?>) book.findViewById(R.id.gvRecomendBook)).getAdapter().getCount());
        assertEquals(2, ((ListView) book.findViewById(R.id.lvComment)).getAdapter().getCount());
        assertEquals("野兽国", new BookDao(book).queryAll().get(0).getName()); // recently viewed

        book.findViewById(R.id.ivAward).performClick();
        ListView awards = popup(book).findViewById(R.id.lvAwards);
        // The first award text and the author introduction are read from the latest popup each
        // time, so each click must open its own popup.
        assertEquals("1964年凯迪克金奖", awards.getAdapter().getItem(0));
        book.findViewById(R.id.btnAuthorIntro).performClick();
        assertTrue(text(popup(book), R.id.author_intro).length() > 0);

        book.findViewById(R.id.btn_read_advice).performClick();
        assertEquals(View.VISIBLE, book.findViewById(R.id.read_advice).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.recommend).getVisibility());

        // The view that SearchActivityTest.tag returns for 想象力 is clicked. It must start
        // CategropActivity and leave that tag stored under "word".
        SearchActivityTest.tag(book.findViewById(R.id.llTags), "想象力").performClick();
        assertEquals(CategropActivity.class.getName(),
                shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        assertEquals("想象力", DataManager.getInstance(book).readTempData("word"));
        book.findViewById(R.id.tvMoreComment).performClick();
        assertEquals("3", next(book, CommentActivity.class));
        // Opening a recommended book starts a new detail screen for id 21, and the current detail
        // screen must be finishing afterwards.
        shadowOf((AdapterView<?>) book.findViewById(R.id.gvRecomendBook)).performItemClick(0);
        assertEquals("21", next(book, BookDetailActivity.class));
        assertTrue(book.isFinishing());

        // After cutOffService the screen is opened again without its data. Neither nav_right nor
        // tvReaded may open a popup, which is checked by the latest popup window staying the same
        // object.
        cutOffService();
        BookDetailActivity notLoaded = open("3");
        PopupWindow last = shadowOf(book.getApplication()).getLatestPopupWindow();
        notLoaded.findViewById(R.id.nav_right).performClick();
        notLoaded.findViewById(R.id.tvReaded).performClick();
        assertSame(last, shadowOf(book.getApplication()).getLatestPopupWindow()); // no dialog opened
    }

    @Test
    public void aCommentNeedsTextAndIsScoredByTheStars() {
        loginAsDemo();
        BookDetailActivity book = open("9");
        book.findViewById(R.id.btnAddComment).performClick();
        View dialog = popup(book);
        // Submitting with no text only shows a toast. The same dialog stays in use for the text
        // and star entered next.
        dialog.findViewById(R.id.tvDialogRightBtn).performClick();
        assertEquals("请填入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.etComment)).setText("孩子很喜欢");
        // star3 sets the score, so the new comment must carry star "3".
        dialog.findViewById(R.id.star3).performClick();
        dialog.findViewById(R.id.tvDialogRightBtn).performClick();
        waitForRequests();

        assertFalse(shadowOf(book.getApplication()).getLatestPopupWindow().isShowing());
        // The new comment must appear at the top of lvComment with the logged-in user's nickname.
        CommentBean mine = (CommentBean) ((ListView) book.findViewById(R.id.lvComment)).getAdapter().getItem(0);
        assertEquals("小明", mine.getNickname());
        assertEquals("3", mine.getStar());

        book.findViewById(R.id.tvMoreComment).performClick();
        CommentActivity all = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        waitForRequests();
        RefreshListView list = all.findViewById(R.id.data_listview);
        assertEquals(2, ArticleListActivityTest.rows(list));
        assertEquals("孩子很喜欢", ((CommentBean) list.getAdapter().getItem(1)).getContent());
        // CommentActivity must hold two comments, including the new text, and refreshing while the
        // service is unreachable must leave the label reading 下拉刷新.
        assertEquals("下拉刷新", ArticleListActivityTest.refreshWhileUnreachable(list));
    }

    @Test
    public void readStatesAreKeptAndLeadToTheRecords() {
        loginAsDemo();
        BookDetailActivity book = open("2");             // no read state, no records, no comments
        assertEquals("暂无数据", text(book.getWindow().getDecorView(), R.id.tvMoreComment));
        // Tapping tvRead first opens a confirm popup. Its right button sends the change, and after
        // the wait a second popup's tvDialogBtn closes it with tvRead chosen.
        book.findViewById(R.id.tvRead).performClick();
        assertEquals(book.getString(R.string.read_remind_select), text(popup(book), R.id.tvDialogTittle));
        popup(book).findViewById(R.id.tvDialogRightBtn).performClick();
        waitForRequests();
        popup(book).findViewById(R.id.tvDialogBtn).performClick();
        assertTrue(chosen(book, R.id.tvRead));
        assertTrue(chosen(open("2"), R.id.tvRead));      // the service keeps "want"

        // Book 2 has no records, so marking it read shows no_record_remind, and the left button
        // goes to RecordAddActivity. Reopening the book shows tvReaded chosen, which means the
        // state was stored.
        book.findViewById(R.id.tvReaded).performClick();
        waitForRequests();
        assertEquals(book.getString(R.string.no_record_remind), text(popup(book), R.id.tvDialogTittle));
        popup(book).findViewById(R.id.tvDialogLeftBtn).performClick();
        assertEquals("2", next(book, RecordAddActivity.class));
        assertTrue(chosen(open("2"), R.id.tvReaded));

        // Book 3 has records, so the same tap shows with_record_remind, and the left button opens
        // RecordListActivity instead.
        BookDetailActivity withRecords = open("3");
        withRecords.findViewById(R.id.tvReaded).performClick();
        assertEquals(book.getString(R.string.with_record_remind), text(popup(withRecords), R.id.tvDialogTittle));
        popup(withRecords).findViewById(R.id.tvDialogLeftBtn).performClick();
        assertEquals("3", next(withRecords, RecordListActivity.class));

        // tvAddRecord on book 2 starts RecordAddActivity and stores the name under book_name. A
        // reopened screen then shows reading chosen.
        book.findViewById(R.id.tvAddRecord).performClick();
        waitForRequests();
        assertEquals("2", next(book, RecordAddActivity.class));
        assertEquals("好饿的毛毛虫", DataManager.getInstance(book).readTempData("book_name"));
        assertTrue(chosen(open("2"), R.id.tvReading));
    }
}
