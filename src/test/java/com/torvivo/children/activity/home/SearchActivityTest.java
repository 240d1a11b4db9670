/*
 * Drives SearchActivity under Robolectric after a demo login. Typing a word and tapping search
 * opens a book list for that word, stores the trimmed word, and adds it to a search history that
 * the screen lists again after a pause and resume. With a from extra of 17 a search opens
 * CategropActivity, and with 18 it opens ResultRecordActivity, whether the word is typed or chosen
 * from the history. The helpers open the screen, run one search and read back the history list,
 * and tag finds a tag button by its text so it can be clicked.
 */
package com.torvivo.children.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.record.ResultRecordActivity;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.dao.SearchHistoryDBModel;
import com.torvivo.children.view.TagLinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends AppTestCase {

    /**
     * Logs in before building the activity with the given from extra. It then takes one started
     * intent off the queue, so that the search helper and the tests read only intents started by
     * the search screen itself. waitForRequests runs last so the caller sees the screen after its
     * requests; the book grid count checked right after opening relies on this.
     */
    private ActivityController<SearchActivity> open(int from) {
        loginAsDemo();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("from", from)).setup();
        shadowOf(controller.get()).getNextStartedActivity(); // the tabs the login opened
        waitForRequests();
        return controller;
    }

    /**
     * Returns the intent the click started, or null when nothing was started, as with a blank
     * word. The word goes into the box exactly as given, so any trimming is the activity's own
     * work.
     */
    private static Intent search(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.etSearch)).setText(word);
        search.findViewById(R.id.tvSearch).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    /**
     * Reads the history straight from the list adapter, in the adapter's order. The tests pause
     * and resume the activity before calling this, because the list is only checked after that
     * cycle.
     */
    private static List<String> history(SearchActivity search) {
        ListView list = search.findViewById(R.id.lvSearchHistory);
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((SearchHistoryDBModel) list.getAdapter().getItem(i)).getContent());
        }
        return words;
    }

    /** The text view under view showing text (the tag buttons). */
    public static TextView tag(View view, String text) {
        // Depth-first search: the view itself is checked before its children, children in index
        // order, and the first match wins. Null comes back when no text view in the tree shows
        // exactly that text, so clicking the result throws a NullPointerException if the tag is
        // absent.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = tag(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts the tags in one pair of rows as the children of layout1 plus those of layout2. The
     * first test uses this to check that rebuilding the tags leaves the count unchanged.
     */
    private static int tagCount(View tags) {
        return ((ViewGroup) tags.findViewById(R.id.layout1)).getChildCount()
                + ((ViewGroup) tags.findViewById(R.id.layout2)).getChildCount();
    }

    @Test
    public void aSearchIsKeptAndOpensTheBooksOfThatWord() {
        ActivityController<SearchActivity> controller = open(17);
        SearchActivity search = controller.get();
        // The book grid already holds 4 items right after opening, which is why open waits for
        // requests.
        assertEquals(4, ((AdapterView<?>) search.findViewById(R.id.gvBookList1)).getAdapter().getCount());

        // The word has a space on each side, yet the stored word checked next is plain, so the
        // activity trims before storing and searching.
        Intent next = search(search, " 兔 ");
        assertEquals(CategropActivity.class.getName(), next.getComponent().getClassName());
        // A typed search passes categrop_id "-1", while the tag clicked below passes "3".
        assertEquals("-1", next.getStringExtra("categrop_id"));
        // The trimmed word is kept in DataManager temp data under key word, and the book list
        // built next shows that same word in its heading.
        assertEquals("兔", DataManager.getInstance(search).readTempData("word"));
        // The result screen is built from the started intent and waits for its own requests before
        // its heading and its 3 expected rows are checked.
        CategropActivity books = Robolectric.buildActivity(CategropActivity.class, next).setup().get();
        waitForRequests();
        assertEquals("您搜索的是：兔", ((TextView) books.findViewById(R.id.tvCategoryResult)).getText().toString());
        assertEquals(3, ArticleListActivityTest.rows((ListView) books.findViewById(R.id.data_listview)));

        // The history is only checked after a pause and resume, so the screen is expected to
        // reload it on resume.
        controller.pause().resume();
        assertEquals(List.of("兔"), history(search));
        // With at least one entry kept, the clear-all button is visible; the second test shows it
        // gone once the list is empty.
        assertEquals(View.VISIBLE, search.findViewById(R.id.btnClearAll).getVisibility());

        TagLinearLayout tags = search.findViewById(R.id.llTags);
        assertEquals(1, tags.getChildCount()); // one pair of rows
        int shown = tagCount(tags);
        tags.setRefresh(search); // built again: the same tags, not a second set
        assertEquals(1, tags.getChildCount());
        assertEquals(shown, tagCount(tags));
        // Clicking the tag shown as 睡前故事 starts CategropActivity with categrop_id "3" instead of
        // running a word search.
        tag(search.findViewById(R.id.llTags), "睡前故事").performClick();
        Intent byTag = shadowOf(search).getNextStartedActivity();
        assertEquals(CategropActivity.class.getName(), byTag.getComponent().getClassName());
        assertEquals("3", byTag.getStringExtra("categrop_id"));
    }

    @Test
    public void historyKeepsTheTenNewestFirstAndClearAllEmptiesIt() {
        ActivityController<SearchActivity> controller = open(17);
        SearchActivity search = controller.get();
        // Twelve searches over eleven distinct words: c is searched again last, so it moves to the
        // front instead of appearing twice, and a, the oldest, falls off because only ten are
        // kept.
        for (String word : "a b c d e f g h i j k c".split(" ")) {
            search(search, word);
        }
        controller.pause().resume();
        assertEquals(List.of("c", "k", "j", "i", "h", "g", "f", "e", "d", "b"), history(search));

        // Index 2 of c, k, j, … is j, so the click must store j as the word and open the book
        // list.
        shadowOf((ListView) search.findViewById(R.id.lvSearchHistory)).performItemClick(2);
        assertEquals(CategropActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("j", DataManager.getInstance(search).readTempData("word"));

        search.findViewById(R.id.btnClearAll).performClick();
        assertEquals(List.of(), history(search));
        assertEquals(View.GONE, search.findViewById(R.id.btnClearAll).getVisibility());
        controller.pause().resume();
        assertEquals(List.of(), history(search));

        // Two spaces count as no word: nothing is started, a toast asks for a keyword, and the
        // history stays empty.
        assertNull(search(search, "  "));
        assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), history(search));
    }

    @Test
    public void fromTheRecordTabItOpensTheRecordSearchResult() {
        ActivityController<SearchActivity> controller = open(18);
        SearchActivity search = controller.get();
        assertEquals(ResultRecordActivity.class.getName(), search(search, "兔").getComponent().getClassName());
        controller.pause().resume();
        shadowOf((ListView) search.findViewById(R.id.lvSearchHistory)).performItemClick(0);
        assertEquals(ResultRecordActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
