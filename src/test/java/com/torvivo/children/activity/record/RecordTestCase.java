package com.torvivo.children.activity.record;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.common.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Helpers of the reading record tests. */
public abstract class RecordTestCase extends AppTestCase {

    /** Adds a record of today through the add screen, as the user does from a book. */
    static void addRecordToday(String bookId, String name) {
        // The form reads the book's title from temp data.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).saveTempData("book_name", name);
        RecordAddActivity add = Robolectric.buildActivity(RecordAddActivity.class,
                new Intent().putExtra("book_id", bookId)).setup().get();
        ((EditText) add.findViewById(R.id.etReadHours)).setText("1");
        ((EditText) add.findViewById(R.id.etPages)).setText("10");
        // No mood or finished state is set, so the form's defaults are sent.
        add.findViewById(R.id.nav_right).performClick();
        waitForRequests();
        // The form finishes only after a successful save.
        assertTrue(add.isFinishing());
    }

    /** Stores a record straight in the service (setup only), for the logged-in user. */
    void storeRecord(String bookId, String date) throws Exception {
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        String timestamp = data.getTimeStamp();
        // Posted to the service without the app, signed with the current token, timestamp and
        // sign. Each record is one hour, ten pages, mood 3, unfinished, with an empty note. date
        // is yyyy-MM-dd, as LocalDate.toString gives.
        post("xb_read_api/s/addReadRecordDetails", "bookId=" + bookId + "&createDate=" + date
                + "&readTime=1&pageSize=10&mood=3&finish=false&note=&accessToken=" + data.getAccessToken()
                + "&timestamp=" + timestamp + "&sign=" + data.getSign());
    }

    /** Lays the list out tall enough to hold every row. */
    static void layOut(ListView list) {
        // An exact 1080 by 8000 pixels, so a child is created for every row that fits; rows beyond
        // 8000 pixels would have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    /** The rows of a list with a header and a footer, such as RefreshListView. */
    static int rows(ListView list) {
        // The adapter counts the header and footer too, so they are subtracted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
