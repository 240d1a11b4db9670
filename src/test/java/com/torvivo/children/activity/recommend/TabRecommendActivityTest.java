/*
 * Each test builds one list screen with open, which runs setup and waitForRequests. clickItem then
 * clicks a position, checks the class of the started screen and returns its intent, so the next
 * screen can be built from that intent. The book, expert and subject lists are checked for row
 * counts, paging and the book ids they pass on. Row counting, load-more and the refresh while
 * unreachable are reused from ArticleListActivityTest.
 */
package com.torvivo.children.activity.recommend;

import static com.torvivo.children.activity.home.ArticleListActivityTest.loadMore;
import static com.torvivo.children.activity.home.ArticleListActivityTest.refreshWhileUnreachable;
import static com.torvivo.children.activity.home.ArticleListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.bean.BookBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The recommend tab's three lists, started on their own, and the screens they open. */
public class TabRecommendActivityTest extends AppTestCase {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitForRequests();
        return activity;
    }

    private static Intent clickItem(Activity from, int listId, int position, Class<?> expected) {
        shadowOf((AdapterView<?>) from.findViewById(listId)).performItemClick(position);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void booksArePagedAndOpenTheirDetail() {
        loginAsDemo();
        RecommendBookFragment books = open(RecommendBookFragment.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it opens refreshing
        waitForRequests();
        ListView list = books.findViewById(R.id.data_listview);
        assertEquals(10, rows(list));
        loadMore(list);
        loadMore(list);
        // Two load-more calls take 10 rows to 25, that is 10 + 10 + 5.
        assertEquals(25, rows(list));
        assertEquals("21", clickItem(books, R.id.data_listview, 1, BookDetailActivity.class).getStringExtra("book_id"));
    }

    @Test
    public void anExpertOpensWithFourBooksAndMoreListsThemAll() {
        loginAsDemo();
        RecommendExpertFragment experts = open(RecommendExpertFragment.class, null);
        // The expert grid holds four items, so position 3 below is the last expert.
        assertEquals(4, ((AdapterView<?>) experts.findViewById(R.id.gvExpert)).getAdapter().getCount());

        ExpertDetailActivity expert = open(ExpertDetailActivity.class,
                clickItem(experts, R.id.gvExpert, 3, ExpertDetailActivity.class));
        assertEquals("王一鸣", ((TextView) expert.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) expert.findViewById(R.id.intro)).getText().length() > 0);
        assertEquals(4, ((AdapterView<?>) expert.findViewById(R.id.gvRecomendBook)).getAdapter().getCount());
        assertEquals("19", clickItem(expert, R.id.gvRecomendBook, 1, BookDetailActivity.class)
                .getStringExtra("book_id"));

        expert.findViewById(R.id.tvMoreExpertBook).performClick();
        ExpertBookActivity all = open(ExpertBookActivity.class, shadowOf(expert).getNextStartedActivity());
        // The expert's book list has six rows, and the click at position 6 must still reach a
        // book, id 23, before a refresh while the service is unreachable is tried.
        assertEquals(6, rows((ListView) all.findViewById(R.id.data_listview)));
        assertEquals("23", clickItem(all, R.id.data_listview, 6, BookDetailActivity.class).getStringExtra("book_id"));
        assertEquals("下拉刷新", refreshWhileUnreachable(all.findViewById(R.id.data_listview)));
    }

    @Test
    public void aSubjectOpensItsBooks() {
        loginAsDemo();
        RecommendSubjectFragment subjects = open(RecommendSubjectFragment.class, null);
        assertEquals(5, rows((ListView) subjects.findViewById(R.id.data_listview)));

        SubjectListActivity subject = open(SubjectListActivity.class,
                clickItem(subjects, R.id.data_listview, 2, SubjectListActivity.class));
        ListView list = subject.findViewById(R.id.data_listview);
        assertEquals(4, rows(list));
        assertEquals("野兽国", ((BookBean) list.getAdapter().getItem(1)).getName());
        // With 4 rows, position 4 is still a book (id 12), so adapter positions run one ahead of
        // the rows. That also puts the first book, 野兽国, at position 1.
        assertEquals("12", clickItem(subject, R.id.data_listview, 4, BookDetailActivity.class).getStringExtra("book_id"));
    }
}
