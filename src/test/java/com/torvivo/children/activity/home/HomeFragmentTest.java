/*
 * Checks the home screen after the demo login. It shows a three-page pager of guessed books,
 * experts, articles and up to seven mark buttons, and each of these opens its own screen. Other
 * tests shrink the service's mark map through reflection, and link the home screen to live tab
 * activities through the static Constants.isGoToExpert. The last test removes the network and
 * expects toasts in place of requests. openHome or the network test must set home first, because
 * click and clickItem read the started intent from it.
 */
package com.torvivo.children.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.TabHomeActivity;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.activity.recommend.ExpertDetailActivity;
import com.torvivo.children.activity.recommend.TabRecommendActivity;
import com.torvivo.children.bean.BookBean;
import com.torvivo.children.common.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import readingservice.ReadingService;

public class HomeFragmentTest extends AppTestCase {

    /**
     * This is set by openHome or by the network test before any view is looked up.
     */
    private HomeFragment home;

    @After
    public void resetFlag() {
        // The more-experts test sets this static flag, so it is cleared after each test.
        Constants.isGoToExpert = false;
    }

    private void openHome() {
        loginAsDemo();
        home = Robolectric.buildActivity(HomeFragment.class).setup().get();
        shadowOf(home).getNextStartedActivity(); // the tabs the login opened
        waitForRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the marks appear one by one
    }

    private String click(int id, Class<?> expected, String key) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // get plus String.valueOf also accepts extras that are not strings, so the search screen's
        // from extra compares as "17". A missing key gives "null".
        return key == null ? null : String.valueOf(next.getExtras().get(key));
    }

    private String clickItem(AdapterView<?> list, int position, Class<?> expected, String key) {
        shadowOf(list).performItemClick(position);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Unlike click, this reads only a String extra; an extra of another type gives null.
        return next.getStringExtra(key);
    }

    @Test
    public void showsBooksExpertsArticlesAndMarksAndOpensTheirScreens() {
        openHome();
        ViewPager pager = home.findViewById(R.id.book_viewpager);
        AdapterView<?> page1 = pager.findViewById(R.id.gvBookList1);
        AdapterView<?> page2 = pager.findViewById(R.id.gvBookList2);
        // ViewPager only creates the pages next to the current one, so the pager moves to page
        // three before that page is looked up.
        pager.setCurrentItem(2);
        AdapterView<?> page3 = pager.findViewById(R.id.gvBookList3);
        // guess-you-like: best score first, the book already read (1) not among the twelve
        assertEquals("夏洛的网", ((BookBean) page1.getAdapter().getItem(0)).getName());
        // The twelve books are spread over three pages, and the sum makes the check independent of
        // how many sit on each page.
        assertEquals(12, page1.getAdapter().getCount() + page2.getAdapter().getCount() + page3.getAdapter().getCount());
        assertEquals("爷爷一定有办法", ((BookBean) page3.getAdapter().getItem(1)).getName());
        assertEquals(4, ((AdapterView<?>) home.findViewById(R.id.gvHomeExpert)).getAdapter().getCount());
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.lvArticle)).getAdapter().getCount());
        // The ids are not in numeric order. The array lists the order in which marks fill the
        // buttons, and it is matched index for index with the expected names.
        int[] buttons = {R.id.btn1, R.id.btn3, R.id.btn6, R.id.btn7, R.id.btn4, R.id.btn2, R.id.btn5};
        String[] marks = {"经典", "获奖", "睡前故事", "情商", "幽默", "友情", "亲情"};
        for (int i = 0; i < 7; i++) {
            assertEquals(marks[i], ((Button) home.findViewById(buttons[i])).getText().toString());
        }

        assertEquals("2", clickItem(page2, 0, BookDetailActivity.class, "book_id"));
        assertEquals("2", clickItem(home.findViewById(R.id.gvHomeExpert), 1, ExpertDetailActivity.class, "expert_id"));
        assertEquals("2", clickItem(home.findViewById(R.id.lvArticle), 1, ArticleDetailActivity.class, "article_id"));
        assertEquals("6", click(R.id.btn2, CategropActivity.class, "categrop_id"));
        // The search screen receives from as a non-string extra, which click converts to the text
        // "17".
        assertEquals("17", click(R.id.llSearch, SearchActivity.class, "from"));
        click(R.id.nav_right, AllCategropActivity.class, null);
        click(R.id.tvMoreArticle, ArticleListActivity.class, null);
    }

    @Test
    public void fewerThanSevenMarksFillTheFirstButtons() throws Exception {
        // The service's private markNames map is trimmed before openHome runs, so the home
        // screen's request already sees fewer marks.
        Field field = ReadingService.class.getDeclaredField("markNames");
        field.setAccessible(true);
        Map<?, ?> marks = (Map<?, ?>) field.get(service);
        // retainAll on the key set removes entries from the map itself and keeps the first five
        // keys in its iteration order. With five marks, the fifth in fill order lands on btn4. The
        // sixth and seventh buttons, btn2 and btn5, turn INVISIBLE and keep their place in the
        // layout.
        marks.keySet().retainAll(new ArrayList<>(marks.keySet()).subList(0, 5));
        openHome();
        assertEquals("幽默", ((Button) home.findViewById(R.id.btn4)).getText().toString()); // the fifth
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn2).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn5).getVisibility());
    }

    @Test
    public void pageDotsFollowThePager() {
        openHome();
        ViewPager pager = home.findViewById(R.id.book_viewpager);
        int[] dots = {R.id.page0, R.id.page1, R.id.page2};
        // The order 1, 2, 1, 0 moves forward and then back, so stale dots in either direction are
        // caught.
        for (int page : new int[]{1, 2, 1, 0}) {
            pager.setCurrentItem(page);
            for (int i = 0; i < 3; i++) {
                // A fresh Drawable is a new object each time, so the test compares constant
                // states, which match when both drawables come from the same resource.
                assertEquals("dot " + i + " on page " + page,
                        home.getResources().getDrawable(i == page ? R.drawable.page_now : R.drawable.page)
                                .getConstantState(),
                        ((ImageView) home.findViewById(dots[i])).getDrawable().getConstantState());
            }
        }
    }

    @Test
    public void moreExpertsTurnsTheTabsToTheRecommendedExperts() {
        openHome();
        // Both tab screens exist before the click, so the switch can reach them; the recommend
        // screen starts on subject.
        TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        TabRecommendActivity recommend = Robolectric.buildActivity(TabRecommendActivity.class).setup().get();
        assertEquals("subject", recommend.getTabHost().getCurrentTabTag());

        home.findViewById(R.id.tvMoreExpert).performClick();
        // The switch only reaches the tab screens once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Constants.isGoToExpert);
        assertEquals("recommend", tabs.getTabHost().getCurrentTabTag());
        assertEquals("expert", recommend.getTabHost().getCurrentTabTag());
        // A recommend screen created after the click still opens on expert, because the flag stays
        // set.
        TabRecommendActivity later = Robolectric.buildActivity(TabRecommendActivity.class).setup().get();
        assertEquals("expert", later.getTabHost().getCurrentTabTag());
    }

    @Test
    public void withoutNetworkItToastsInsteadOfAsking() {
        loginAsDemo();
        // With no active network, the screen toasts as soon as it opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(HomeFragment.class).setup().get();
        shadowOf(home).getNextStartedActivity(); // the tabs the login opened
        String noSignal = home.getString(R.string.NoSignalException);
        assertEquals(noSignal, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        home.findViewById(R.id.llSearch).performClick();
        assertEquals(noSignal, ShadowToast.getTextOfLatestToast());
        // A null next intent means the search click started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
