/*
 * Checks the record tab's tree of reading days, weeks and months for the demo account, whose
 * records lie 1, 2, 9 and 20 days back. It also checks the screens the tree opens: a book's
 * records, and a day's book list with paged loading. Expected labels are computed from today's
 * date with the grouping the tab shows, and rows alternate, even rows on the left and odd rows on
 * the right. Several tests hand one row's view to the adapter for another row, as ListView
 * recycling does, to prove each row resets its own slots, side and overdue badge.
 */
package com.torvivo.children.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.bean.NoteBookBean;
import com.torvivo.children.bean.RecordBookBean;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RecordFragmentTest extends RecordTestCase {

    /**
     * Every expected date derives from this, so the demo records' offsets line up with the dates
     * the screens show.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** The demo account's records were made these many days ago (catalogue.json). */
    private static final int[] RECORD_DAYS_AGO = {1, 2, 9, 20};

    @Test
    public void treeShowsTheRecordsByDayWeekAndMonthAndABookOpensItsRecords() {
        loginAsDemo();
        RecordFragment tab = Robolectric.buildActivity(RecordFragment.class).setup().get();
        waitForRequests();
        ListView tree = tab.findViewById(R.id.lvTree);

        // Type 1 is the day view. Four distinct days give four rows, newest first.
        assertEquals(expectedLabels(1), labels(tree));
        View oldest = tree.getChildAt(3); // 夏洛的网, not read yet 20 days after its first record
        // Row 3 is odd, so its badge sits on the right, and the test expects the count 6 there.
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.llCountdownRight1).getVisibility());
        assertEquals("6", ((TextView) oldest.findViewById(R.id.tvCountdownRight1)).getText().toString());

        // Left1 is the first book slot of the newest day. Clicking it opens book 3's records and
        // stores 野兽国 as book_name.
        tree.getChildAt(0).findViewById(R.id.Left1).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("book_id"));
        assertEquals("野兽国", DataManager.getInstance(tab).readTempData("book_name"));

        // Records 1 and 2 days back can share a week or a month, so expectedLabels drops repeated
        // labels for these views.
        tab.findViewById(R.id.llWeek).performClick();
        waitForRequests();
        assertEquals(expectedLabels(2), labels(tree));
        tab.findViewById(R.id.llMonth).performClick();
        waitForRequests();
        assertEquals(expectedLabels(3), labels(tree));
    }

    @Test
    public void savedRecordsReloadTheTreeAndMoreListsTheDaysBooks() {
        loginAsDemo();
        RecordFragment tab = Robolectric.buildActivity(RecordFragment.class).setup().get();
        waitForRequests();
        // The tab is already built, so the tree must reload by itself after these two saves
        // through the add screen.
        addRecordToday("21", "夏洛的网");
        addRecordToday("2", "好饿的毛毛虫");
        ListView tree = tab.findViewById(R.id.lvTree);
        List<String> labels = labels(tree); // binds every row, today's first
        // Today's row is the newest, labelled MM-dd at child 0.
        assertEquals(TODAY.format(DateTimeFormatter.ofPattern("MM-dd")), labels.get(0));
        View today = tree.getChildAt(0);
        assertEquals(View.VISIBLE, today.findViewById(R.id.Left2).getVisibility()); // two books

        // More opens the day's book list with time_str in BASIC_ISO_DATE form, the date without
        // dashes.
        today.findViewById(R.id.tvLeftMore).performClick();
        Intent more = shadowOf(tab).getNextStartedActivity();
        assertEquals(RecordBookListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(TODAY.format(DateTimeFormatter.BASIC_ISO_DATE), more.getStringExtra("time_str"));
        RecordBookListActivity books = Robolectric.buildActivity(RecordBookListActivity.class, more).setup().get();
        waitForRequests();
        // The title is the day's label followed by 阅读记录.
        assertEquals(labels.get(0) + "阅读记录", ((TextView) books.findViewById(R.id.nav_title)).getText().toString());
        ListView list = books.findViewById(R.id.data_listview);
        layOut(list);
        // Child 1 is the first row after the header: 好饿的毛毛虫, the book added last today, with one
        // record and no badge.
        View row = list.getChildAt(1);
        assertEquals("好饿的毛毛虫", text(row, R.id.tvName));
        assertEquals("1次", text(row, R.id.tvRecordCount));
        assertTrue(text(row, R.id.tvRecordTime).startsWith(TODAY.toString()));
        assertEquals("在读", text(row, R.id.btnAddRecord));
        assertEquals(View.GONE, row.findViewById(R.id.llCountdownLeft).getVisibility());
        // 夏洛的网 counts 2次, its demo record plus today's, and still shows the overdue badge.
        View overdue = list.getChildAt(2);
        assertEquals("夏洛的网", text(overdue, R.id.tvName));
        assertEquals("2次", text(overdue, R.id.tvRecordCount));
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.llCountdownLeft).getVisibility());
        assertEquals("6", text(overdue, R.id.tvCountdownLeft));
        // the overdue row's view handed to the other book, as scrolling does
        View reused = list.getAdapter().getView(1, overdue, list);
        // Position 1 of the list's adapter is 好饿的毛毛虫, which is not overdue, so the reused view
        // must hide the badge it carried.
        assertEquals(View.GONE, reused.findViewById(R.id.llCountdownLeft).getVisibility());

        // As from the tree, a book click opens its records and saves its name as book_name.
        shadowOf(list).performItemClick(1);
        Intent records = shadowOf(books).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("2", records.getStringExtra("book_id"));
        assertEquals("好饿的毛毛虫", DataManager.getInstance(books).readTempData("book_name"));
    }

    @Test
    public void aDayOfManyBooksListsThemByPagesNotDoubledWhenShownAgain() throws Exception {
        loginAsDemo();
        // Eleven books, ids 2 to 12, each with a record dated today.
        for (int book = 2; book <= 12; book++) {
            storeRecord(String.valueOf(book), TODAY.toString());
        }
        RecordFragment tab = Robolectric.buildActivity(RecordFragment.class).setup().get();
        waitForRequests();
        ListView tree = tab.findViewById(R.id.lvTree);
        layOut(tree);
        View today = tree.getChildAt(0); // eleven books: the six-book layout, its slots mirrored on the left
        // Each slot's tag holds its NoteBookBean, so the test reads which book landed in slots 3
        // and 4.
        assertEquals("小房子", ((NoteBookBean) today.findViewById(R.id.Left3).getTag()).getName());
        assertEquals("我爸爸", ((NoteBookBean) today.findViewById(R.id.Left4).getTag()).getName());
        today.findViewById(R.id.tvLeftMore).performClick();
        ActivityController<RecordBookListActivity> books = Robolectric.buildActivity(RecordBookListActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup();
        waitForRequests();
        ListView list = books.get().findViewById(R.id.data_listview);
        // The day list shows ten books per page, so the eleventh waits for the footer.
        assertEquals(10, rows(list));
        layOut(list);
        list.getChildAt(list.getChildCount() - 1).performClick(); // the footer: load more
        // The main looper idles a second so that any delayed load-more work runs before requests
        // are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
        assertEquals(11, rows(list));
        // Item 0 is the header, so item 11 is the eleventh book, the day's oldest record, because
        // the list runs newest first.
        assertEquals("好饿的毛毛虫", ((RecordBookBean) list.getAdapter().getItem(11)).getName()); // the oldest

        // Resuming reloads from the first page, so the list drops back to ten rows instead of
        // adding ten more to the eleven.
        books.pause().resume(); // back from a book's records
        waitForRequests();
        assertEquals(10, rows(list));
        assertEquals("小房子", ((RecordBookBean) list.getAdapter().getItem(1)).getName()); // the newest
    }

    @Test
    public void anAccountWithoutRecordsSeesTheEmptyState() throws Exception {
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        String timestamp = data.getTimeStamp();
        // Registers a fresh account straight on the service, signed without a token, to get an
        // account that has no records.
        com.alibaba.fastjson.JSONObject answer = post("xb_read_api/g/register_user", "mobilePhone=13900000001&password=123456&nickname=new"
                + "&birthday=2014-01-01&sex=1&timestamp=" + timestamp + "&sign=" + data.getNoAccessTokenSign());
        // The new account's token replaces any earlier one, so the tab loads for this account.
        data.saveTempData("access_token", answer.getJSONObject("registerUser").getString("accessToken"));

        RecordFragment tab = Robolectric.buildActivity(RecordFragment.class).setup().get();
        waitForRequests();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.lvTree).getVisibility());
    }

    @Test
    public void aRecycledRowShowsItsOwnSideAndOverdueDays() {
        loginAsDemo();
        RecordFragment tab = Robolectric.buildActivity(RecordFragment.class).setup().get();
        waitForRequests();
        ListView tree = tab.findViewById(R.id.lvTree);
        // Scrolling hands a row's view to another row of the same layout, as ListView does.
        View row = tree.getAdapter().getView(3, null, tree); // odd, overdue
        row = tree.getAdapter().getView(2, row, tree); // even, not overdue
        // Even row 2 shows its left side.
        assertEquals(View.VISIBLE, row.findViewById(R.id.llTreeLeft).getVisibility());
        row = tree.getAdapter().getView(1, row, tree);
        // Row 1 is odd, so its right side shows and its left drops to INVISIBLE. Row 1 is not
        // overdue, so the badge that row 3 left on the view is gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.llTreeRight).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.llTreeLeft).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llCountdownRight1).getVisibility());
    }

    @Test
    public void aRowOfFiveBooksAfterARowOfSixShowsItsOwnBooksOnly() throws Exception {
        loginAsDemo();
        // Books 2 to 7 today make a six-book row.
        for (int book = 2; book <= 7; book++) {
            storeRecord(String.valueOf(book), TODAY.toString());
        }
        for (int book = 4; book <= 7; book++) {
            storeRecord(String.valueOf(book), TODAY.minusDays(2).toString()); // with 猜猜我有多爱你's record, five
        }
        RecordFragment tab = Robolectric.buildActivity(RecordFragment.class).setup().get();
        waitForRequests();
        ListView tree = tab.findViewById(R.id.lvTree);
        View row = tree.getAdapter().getView(0, null, tree); // six books
        // Reusing the six-book view, the five-book row must hide slot 4 yet keep slot 5 visible,
        // and handing the view back to the six-book row shows slot 4 again.
        row = tree.getAdapter().getView(2, row, tree); // five books, in the row's reused view
        assertEquals(View.GONE, slot(row, R.id.Left4));
        assertEquals(View.VISIBLE, slot(row, R.id.Left5));
        row = tree.getAdapter().getView(0, row, tree);
        assertEquals(View.VISIBLE, slot(row, R.id.Left4));
    }

    /** The visibility of a book's slot: its cover with the overdue badge. */
    private static int slot(View row, int cover) {
        // The cover's parent holds both the cover and the badge.
        return ((View) row.findViewById(cover).getParent()).getVisibility();
    }

    private static List<String> expectedLabels(int type) {
        Set<String> labels = new LinkedHashSet<>();
        for (int days : RECORD_DAYS_AGO) {
            LocalDate d = TODAY.minusDays(days);
            // Type 1 gives MM-dd, type 2 the ISO week number with 周, and any other type the month
            // with 月. For example, a date in ISO week 3 gives 03周.
            labels.add(type == 1 ? d.format(DateTimeFormatter.ofPattern("MM-dd"))
                    : type == 2 ? String.format("%02d周", d.get(WeekFields.ISO.weekOfWeekBasedYear()))
                    : String.format("%02d月", d.getMonthValue()));
        }
        // The LinkedHashSet keeps first-seen order, which is newest first because RECORD_DAYS_AGO
        // ascends, and it drops repeats.
        return new ArrayList<>(labels);
    }

    /** The label of each row: even rows grow to the left, odd rows to the right. */
    private static List<String> labels(ListView tree) {
        // Laying out first binds every row, so getChildCount covers them all.
        layOut(tree);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            // Even rows show their label in tvLeftTime, odd rows in tvRightTime.
            labels.add(text(tree.getChildAt(i), i % 2 == 0 ? R.id.tvLeftTime : R.id.tvRightTime));
        }
        return labels;
    }
}
