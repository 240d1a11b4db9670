/*
 * Checks the article list's paging, pull to refresh and item clicks. The file also provides the
 * list helpers rows, loadMore and refreshWhileUnreachable, which other list tests call statically.
 * Each load first runs as a delayed post on the main looper and then as a network request. The
 * helpers therefore advance the looper clock before waiting for the request queue to empty.
 */
package com.torvivo.children.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.bean.ArticleBean;
import com.torvivo.children.view.xlistview.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

public class ArticleListActivityTest extends AppTestCase {

    /** Rows of the list without its header and footer. */
    public static int rows(ListView list) {
        // For example, one header, one footer and an adapter count of 12 give 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Clicks the list's footer, as the user taps "查看更多", and lets the delayed load run. */
    public static void loadMore(ListView list) {
        // The footer is the last adapter position. getView with a null convertView builds that
        // footer view, and clicking it starts the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The load is posted with a delay, so one second of looper time is run before the request
        // can be waited on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
    }

    /** Pulls the list to refresh while the service can't be reached; answers the header's hint after. */
    public static String refreshWhileUnreachable(RefreshListView list) {
        // The proxy port stays broken for the rest of the calling test; only the next test's setup
        // sets it again.
        cutOffService();
        list.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
        // Adapter position 0 is the refresh header, and its hint text reports how the refresh
        // ended.
        View header = list.getAdapter().getView(0, null, list);
        return ((TextView) header.findViewById(R.id.xlistview_header_hint_textview)).getText().toString();
    }

    @Test
    public void pagesRefreshesAndOpensAnArticle() {
        loginAsDemo();
        ArticleListActivity articles = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        waitForRequests();
        RefreshListView list = articles.findViewById(R.id.data_listview);
        assertEquals(10, rows(list));

        loadMore(list);
        // The second page adds only 2 rows, so the list ends at 12.
        assertEquals(12, rows(list));
        // Adapter positions count the header at 0, so position 12 is the twelfth article, the last
        // one the second page added.
        assertEquals("科普书也可以很好看", ((ArticleBean) list.getAdapter().getItem(12)).getTitle());

        list.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
        // A refresh replaces the rows with the first page again, so the count drops from 12 back
        // to 10.
        assertEquals(10, rows(list));

        shadowOf(list).performItemClick(3);
        Intent next = shadowOf(articles).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // Because of the header offset, position 3 is the third article, and its id goes out as
        // the string extra article_id.
        assertEquals("3", next.getStringExtra("article_id"));
    }

    @Test
    public void theRefreshHeaderIsClosedAtRestOpenAsPulledAndWhileRefreshing() {
        loginAsDemo();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger puts a device in
        ArticleListActivity articles = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        waitForRequests();
        RefreshListView list = articles.findViewById(R.id.data_listview);
        // The first child is the refresh header, which must have no height before any pull.
        View header = list.getChildAt(0);
        assertEquals(0, header.getHeight());
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 280, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, header.getHeight()); // the pull, made heavy: 180 / 1.8
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 280, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int open = header.getHeight();
        assertTrue(open > 0 && open < 100); // the content's own height while refreshing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
        shadowOf(Looper.getMainLooper()).idle();
        // When the refresh has finished, the header collapses back to zero height.
        assertEquals(0, header.getHeight());
    }
}
