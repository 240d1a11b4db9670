/*
 * Checks the all-categories screen after the demo login. The left list holds first-level items and
 * the right list holds the second level of the chosen item. Tabs switch between trees, and each
 * leaf starts the book list with its own extras. A second test checks that a refused token sends
 * the user back to login.
 */
package com.torvivo.children.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.login.LoginActivity;
import com.torvivo.children.bean.FirstClassItem;
import com.torvivo.children.bean.SecondClassItem;
import com.torvivo.children.common.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AllCategropActivityTest extends AppTestCase {

    /**
     * Any item that is not a FirstClassItem is cast to SecondClassItem, so an adapter holding
     * another type would throw ClassCastException here.
     */
    private static String name(ListView list, int i) {
        Object item = list.getAdapter().getItem(i);
        return item instanceof FirstClassItem ? ((FirstClassItem) item).getName() : ((SecondClassItem) item).getName();
    }

    @Test
    public void showsTheThreeTreesAndOpensTheBooksOfACategory() {
        loginAsDemo();
        AllCategropActivity all = Robolectric.buildActivity(AllCategropActivity.class).setup().get();
        waitForRequests();
        ListView left = all.findViewById(R.id.listview_left);
        ListView right = all.findViewById(R.id.listview_right);
        // The tree shown on opening has four first-level entries, and the right list already shows
        // the children of the first one.
        assertEquals(4, left.getAdapter().getCount());
        assertEquals("0-3岁", name(left, 0));
        assertEquals("1-2岁", name(right, 1));

        shadowOf(left).performItemClick(1);            // 3-6岁 shows its second level
        assertEquals("4-5岁", name(right, 1));
        shadowOf(right).performItemClick(1);
        // A second-level click starts the book list with queryID, currentType and selectedName.
        // Here these are 1022, type 1 for the tree shown at start, and the clicked name.
        Intent leaf = shadowOf(all).getNextStartedActivity();
        assertEquals(AllCategropBookActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals(1022, leaf.getIntExtra("queryID", 0));
        assertEquals(1, leaf.getIntExtra("currentType", 0));
        assertEquals("4-5岁", leaf.getStringExtra("selectedName"));

        // The tab refills the same two ListViews, so the references taken above stay valid.
        all.findViewById(R.id.tab_subject).performClick();
        assertEquals("情绪与性格", name(left, 0));
        shadowOf(left).performItemClick(3);            // 探索与想象 has no second level
        // A first-level item without children starts the book list directly, with currentType 3
        // for this tree.
        Intent first = shadowOf(all).getNextStartedActivity();
        assertEquals(304, first.getIntExtra("queryID", 0));
        assertEquals(3, first.getIntExtra("currentType", 0));
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        loginAsDemo();
        // The saved token is overwritten after the login, so the screen's first request carries a
        // token the service rejects. The next started activity must then be the login screen.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).saveTempData("access_token", "expired");
        AllCategropActivity all = Robolectric.buildActivity(AllCategropActivity.class).setup().get();
        waitForRequests();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }
}
