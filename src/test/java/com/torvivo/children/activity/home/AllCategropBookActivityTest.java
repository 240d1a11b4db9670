/*
 * Checks the book list opened for a category. It shows a header line naming the search, ten rows
 * per page with a footer that loads more, and item clicks that open book detail. When a category
 * has no books, it shows the no-result text. open() logs in and waits for the first page before
 * returning the screen.
 */
package com.torvivo.children.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.activity.recommend.BookDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AllCategropBookActivityTest extends AppTestCase {

    /**
     * The extras are the same three that AllCategropActivity puts on the intents it starts:
     * queryID, currentType and selectedName.
     */
    private AllCategropBookActivity open(int type, int id, String name) {
        loginAsDemo();
        AllCategropBookActivity books = Robolectric.buildActivity(AllCategropBookActivity.class, new Intent()
                .putExtra("queryID", id).putExtra("currentType", type).putExtra("selectedName", name)).setup().get();
        waitForRequests();
        return books;
    }

    @Test
    public void pagesTheBooksOfACategoryAndItsSubcategories() {
        AllCategropBookActivity books = open(2, 201, "图画书");
        ListView list = books.findViewById(R.id.data_listview);
        assertEquals("您搜索的是：图画书", ((TextView) books.findViewById(R.id.tvCategoryResult)).getText().toString());
        assertEquals(10, ArticleListActivityTest.rows(list));
        ArticleListActivityTest.loadMore(list);
        // The second page adds 7 rows to the first 10, giving 17, which is fewer than a full page.
        assertEquals(17, ArticleListActivityTest.rows(list));

        // Position 1 must start BookDetailActivity with book_id "1", passed as a string extra.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(books).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("book_id"));
    }

    @Test
    public void aCategoryWithoutBooksSaysSo() {
        AllCategropBookActivity books = open(3, 9999, "无");
        // A category without books hides the list as GONE, and the header line shows no_result in
        // place of the searched name.
        assertEquals(books.getString(R.string.no_result),
                ((TextView) books.findViewById(R.id.tvCategoryResult)).getText().toString());
        assertEquals(View.GONE, books.findViewById(R.id.data_listview).getVisibility());
    }
}
