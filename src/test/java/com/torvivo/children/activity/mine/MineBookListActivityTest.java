/*
 * Checks the screen that lists the user's books under three tabs. Each tab has a view under
 * ll_book_content and only the selected one is VISIBLE, so shownList finds the current list by
 * visibility. names keeps only the BookBean items and skips other adapter positions such as the
 * load-more footer. setState changes a book's state directly through the service with a signed
 * post, so a test can shape the data before the screen is built. The tests cover tab contents,
 * opening a detail, recreation, paging, reload on resume and the empty notice.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import readingservice.ReadingService;

public class MineBookListActivityTest extends AppTestCase {

    private MineBookListActivity open() {
        MineBookListActivity books = Robolectric.buildActivity(MineBookListActivity.class).setup().get();
        waitForRequests();
        return books;
    }

    /** The list of the tab shown (the other tabs' views are hidden). */
    private static ListView shownList(MineBookListActivity books) {
        ViewGroup tabs = books.findViewById(R.id.ll_book_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                return tabs.getChildAt(i).findViewById(R.id.data_listview);
            }
        }
        // The test fails here instead of getting a null list when no tab view is visible.
        throw new AssertionError("no tab shown");
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BookBean) {
                names.add(((BookBean) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    /** Sets a book's read state in the service, as book detail would. */
    private void setState(int bookId, int state) throws Exception {
        // The sign is the md5 of the timestamp followed by the token, the same two values sent in
        // the form. Any statusCode other than 0 fails the test at this point.
        String ts = String.valueOf(System.currentTimeMillis());
        String token = DataManager.getInstance(RuntimeEnvironment.getApplication()).getAccessToken();
        assertEquals(0, post("xb_read_api/s/readStateChange", "timestamp=" + ts + "&accessToken=" + token
                + "&sign=" + ReadingService.md5(ts + token) + "&bookId=" + bookId + "&state=" + state)
                .getIntValue("statusCode"));
    }

    @Test
    public void theThreeTabsListTheBooksInTheirStateAndABookOpensItsDetail() {
        loginAsDemo();
        MineBookListActivity books = open();
        assertEquals(Arrays.asList("花婆婆", "小蓝和小黄"), names(shownList(books)));

        books.findViewById(R.id.btn_book_reading).performClick();
        waitForRequests();
        assertEquals(Arrays.asList("野兽国", "夏洛的网"), names(shownList(books)));

        books.findViewById(R.id.btn_book_readed).performClick();
        waitForRequests();
        ListView read = shownList(books);
        assertEquals(Arrays.asList("猜猜我有多爱你"), names(read));

        // Position 1 is clicked because the list's first adapter position is not the book. The
        // started intent carries "1" for the only read book.
        shadowOf(read).performItemClick(1);
        Intent detail = shadowOf(books).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("book_id"));

        // A new controller is recreated right after setup. The rebuilt screen must hold exactly
        // one tab view and show the first tab's books, not the read tab that was left open above.
        MineBookListActivity rotated = Robolectric.buildActivity(MineBookListActivity.class).setup().recreate().get();
        waitForRequests();
        assertEquals(1, ((ViewGroup) rotated.findViewById(R.id.ll_book_content)).getChildCount());
        assertEquals(Arrays.asList("花婆婆", "小蓝和小黄"), names(shownList(rotated)));
    }

    @Test
    public void aLongListIsPagedAndAnEmptyStateShowsItsNotice() throws Exception {
        loginAsDemo();
        // Ids 14 to 23 are ten books. Together with the two already wanted, they make the twelve
        // noted below.
        for (int id = 14; id <= 23; id++) {
            setState(id, 1); // twelve wanted books: two pages
        }
        setState(1, 2); // nothing read any more
        ActivityController<MineBookListActivity> controller = Robolectric.buildActivity(MineBookListActivity.class).setup();
        waitForRequests();
        MineBookListActivity books = controller.get();
        ListView want = shownList(books);
        assertEquals(10, names(want).size());
        assertEquals("小王子", names(want).get(0)); // newest first

        ListAdapter adapter = want.getAdapter();
        // Clicking the footer and idling the looper loads page two. Ten plus two gives 12, with
        // the oldest book last.
        adapter.getView(adapter.getCount() - 1, null, want).performClick(); // 查看更多
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
        assertEquals(12, names(want).size());
        assertEquals("小蓝和小黄", names(want).get(11));
        controller.pause().resume(); // back from a book's detail: the first page again, not page two added
        waitForRequests();
        // names reads the same ListView object, so the drop from 12 back to 10 shows that resuming
        // reloaded the first page into the existing list.
        assertEquals(10, names(want).size());

        books.findViewById(R.id.btn_book_readed).performClick();
        waitForRequests();
        ListView read = shownList(books);
        // With no book in the read state, the tab hides its list and shows the tvNoData view found
        // through the list's parent.
        assertEquals(View.GONE, read.getVisibility());
        assertEquals(View.VISIBLE, ((View) read.getParent()).findViewById(R.id.tvNoData).getVisibility());
    }
}
