/*
 * Checks the recently viewed books screen, which lists BookDBModel rows kept by BookDao.
 * openDetail builds BookDetailActivity for a book id and calls waitForRequests. In the first test
 * these visits are the only thing that puts books in the list. The second test saves rows directly
 * through BookDao. ids collects each adapter item's id in list order so whole orders can be
 * compared.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.dao.BookDBModel;
import com.torvivo.children.dao.BookDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecentActivityTest extends AppTestCase {

    private static RecentActivity openRecent() {
        return Robolectric.buildActivity(RecentActivity.class).setup().get();
    }

    private static List<String> ids(RecentActivity recent) {
        ListView list = recent.findViewById(R.id.lvRecent);
        List<String> ids = new ArrayList<>();
        // Every item is cast to BookDBModel, so an item of any other type in the list would fail
        // the test here.
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((BookDBModel) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static void openDetail(String bookId) {
        Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", bookId))
                .setup();
        waitForRequests();
    }

    @Test
    public void booksOpenedInDetailAreListedNewestFirstAndOpenTheirDetail() {
        loginAsDemo();
        openDetail("3");
        openDetail("5");
        openDetail("3"); // seen again: back on top
        RecentActivity recent = openRecent();
        // Three visits to two books leave two entries, and 3 comes first because it was seen last.
        assertEquals(Arrays.asList("3", "5"), ids(recent));

        // Position 1 is the second entry, book 5, and its id must be passed on as the book_id
        // extra.
        shadowOf((ListView) recent.findViewById(R.id.lvRecent)).performItemClick(1);
        Intent detail = shadowOf(recent).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("book_id"));
    }

    @Test
    public void atMostTheTenNewestAreShownAndNoneShowsTheEmptyState() throws Exception {
        loginAsDemo();
        // The screen is opened before anything is saved, so the store is empty and the no-data
        // view replaces the list.
        RecentActivity empty = openRecent();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lvRecent).getVisibility());

        BookDao dao = new BookDao(RuntimeEnvironment.getApplication());
        // Twelve books are saved in order 1 to 12. Only the ten newest, 12 down to 3, are
        // expected, so 1 and 2 drop out.
        for (int id = 1; id <= 12; id++) {
            BookDBModel book = new BookDBModel();
            book.setId(String.valueOf(id));
            book.setName("book " + id);
            dao.save(book);
        }
        RecentActivity recent = openRecent();
        assertEquals(Arrays.asList("12", "11", "10", "9", "8", "7", "6", "5", "4", "3"), ids(recent));
        assertEquals(View.VISIBLE, recent.findViewById(R.id.lvRecent).getVisibility());
    }
}
