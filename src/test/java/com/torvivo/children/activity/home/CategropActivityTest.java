/*
 * Checks the screen that lists the books of one mark. Three filter tabs each open a two-list
 * chooser, and a choice narrows the list while keeping the filters chosen before. Other tests
 * check that the dark layer and back close the chooser before back closes the screen, and that a
 * filter chosen after loading more starts again from its first page. open() logs in and waits for
 * the first load.
 */
package com.torvivo.children.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.bean.BookBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategropActivityTest extends AppTestCase {

    /**
     * The mark's name and id are passed as the extras categrop and categrop_id.
     */
    private CategropActivity open(String name, String markId) {
        loginAsDemo();
        CategropActivity categrop = Robolectric.buildActivity(CategropActivity.class, new Intent()
                .putExtra("categrop", name).putExtra("categrop_id", markId)).setup().get();
        waitForRequests();
        return categrop;
    }

    /**
     * A negative left or right skips that list. A left of -1 keeps the first-level item already
     * selected, and a right of -1 suits a first-level item with no second level. The chooser must
     * be visible after the tab click, because the item clicks go to its lists.
     */
    private static void choose(CategropActivity c, int tab, int left, int right) {
        c.findViewById(tab).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.llChooser).getVisibility());
        if (left >= 0) {
            shadowOf((ListView) c.findViewById(R.id.pop_listview_left)).performItemClick(left);
        }
        if (right >= 0) {
            shadowOf((ListView) c.findViewById(R.id.pop_listview_right)).performItemClick(right);
        }
        waitForRequests();
    }

    private static String result(CategropActivity c) {
        return ((TextView) c.findViewById(R.id.tvCategoryResult)).getText().toString();
    }

    @Test
    public void showsAMarksBooksAndTheFilterTabsNarrowThem() {
        CategropActivity c = open("亲情", "7");
        ListView list = c.findViewById(R.id.data_listview);
        assertEquals("您搜索的是：亲情", result(c));
        // This mark has four books, and the click on position 2 must carry book_id "5".
        assertEquals(4, ArticleListActivityTest.rows(list));
        shadowOf(list).performItemClick(2);
        assertEquals("5", shadowOf(c).getNextStartedActivity().getStringExtra("book_id"));

        choose(c, R.id.tab_age, -1, 2);                // 0-3岁 / 2-3岁
        assertEquals(View.GONE, c.findViewById(R.id.llChooser).getVisibility());
        // A completed choice closes the chooser and puts the chosen name on the tab's button.
        assertEquals("2-3岁", ((Button) c.findViewById(R.id.tab_age)).getText().toString());
        assertEquals(3, ArticleListActivityTest.rows(list));
        choose(c, R.id.tab_subject, 1, 1);             // 家庭与爱 / 友情, with the age kept
        // The filters combine: three books match the age alone, and one matches the age and the
        // subject together.
        assertEquals(1, ArticleListActivityTest.rows(list));
        assertEquals("鼠小弟的小背心", ((BookBean) list.getAdapter().getItem(1)).getName());
        choose(c, R.id.tab_category, 1, -1);           // 桥梁书 has no second level
        assertEquals(c.getString(R.string.no_result), result(c));
        // When no book matches, the list is hidden as GONE and the header line shows no_result.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theDarkLayerAndBackCloseTheChooser() {
        CategropActivity c = open("亲情", "7");
        c.findViewById(R.id.tab_category).performClick();
        // A tap on the dark layer closes the chooser in the same way a completed choice does.
        c.findViewById(R.id.main_darkview).performClick();
        assertEquals(View.GONE, c.findViewById(R.id.llChooser).getVisibility());
        c.findViewById(R.id.tab_category).performClick(); // one tap opens it again
        assertEquals(View.VISIBLE, c.findViewById(R.id.llChooser).getVisibility());

        c.findViewById(R.id.tab_subject).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the chooser is open, back only closes it. Only a back press with the chooser
        // already closed finishes the activity, as the last two presses check.
        c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, c.findViewById(R.id.llChooser).getVisibility());
        c.findViewById(R.id.tab_subject).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.llChooser).getVisibility());
        c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(c.isFinishing());
        c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(c.isFinishing());
    }

    @Test
    public void aFilterChosenAfterLoadingMoreStartsFromItsFirstPage() {
        CategropActivity c = open("经典", "1");
        ListView list = c.findViewById(R.id.data_listview);
        assertEquals(10, ArticleListActivityTest.rows(list));
        ArticleListActivityTest.loadMore(list);
        // Loading more grows the list from 10 to 14, so the filter below must replace these rows
        // rather than add to them.
        assertEquals(14, ArticleListActivityTest.rows(list));

        choose(c, R.id.tab_age, 2, -1);                // 6-9岁: five books, no second level
        // The filtered list holds only its own five books, not 14 plus five, and stays visible.
        assertEquals(5, ArticleListActivityTest.rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
