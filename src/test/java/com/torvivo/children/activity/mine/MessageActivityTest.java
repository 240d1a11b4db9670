/*
 * Checks the message list and the message detail screen. openMessages builds MessageActivity and
 * calls waitForRequests before returning it. The list's adapter is a HeaderViewListAdapter, so
 * rows and unread go through its wrapped adapter. unread builds a fresh row view for the given
 * index and reports whether the read mark is visible. One test follows a message into its detail
 * and checks that its read mark stays off after the list is reopened. The other checks the first
 * page and a load-more click.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.torvivo.children.bean.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MessageActivityTest extends AppTestCase {

    private static MessageActivity openMessages() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitForRequests();
        return messages;
    }

    private static ListView list(MessageActivity messages) {
        return messages.findViewById(R.id.data_listview);
    }

    private static int rows(MessageActivity messages) {
        // HeaderViewListAdapter also counts header and footer views, so only the wrapped adapter
        // gives the number of messages, for example 10 after the first page.
        return ((HeaderViewListAdapter) list(messages).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Whether row i shows the unread mark. */
    private static boolean unread(MessageActivity messages, int i) {
        View row = ((HeaderViewListAdapter) list(messages).getAdapter()).getWrappedAdapter()
                .getView(i, null, list(messages));
        return row.findViewById(R.id.read).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openingAMessageShowsItsDateAndContentAndMarksItRead() {
        loginAsDemo();
        MessageActivity messages = openMessages();
        // Outer position 1 is the first message because position 0 belongs to the header. The
        // unread calls below use wrapped index 0 for the same message.
        MessageBean newest = (MessageBean) list(messages).getAdapter().getItem(1);
        assertEquals("版本更新", newest.getDigest());
        assertEquals(true, unread(messages, 0));

        shadowOf(list(messages)).performItemClick(1);
        assertEquals(false, unread(messages, 0));
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        waitForRequests();
        assertEquals("2016-09-01 09:00:00", ((TextView) detail.findViewById(R.id.createTime)).getText().toString());
        assertEquals("新版本修复了若干问题，阅读更流畅。", ((TextView) detail.findViewById(R.id.content)).getText().toString());

        MessageActivity again = openMessages();
        // The second build reloads the list, so a false mark on row 0 shows the read state
        // outlived the first screen while row 1 stays unread.
        assertEquals(false, unread(again, 0));
        assertEquals(true, unread(again, 1));
    }

    @Test
    public void messagesArePagedByTen() {
        loginAsDemo();
        MessageActivity messages = openMessages();
        assertEquals(10, rows(messages));

        ListView list = list(messages);
        // The last outer position is the load-more footer. The main looper is idled for one second
        // so any delayed load can run before waitForRequests. Ten rows plus three more gives 13,
        // and outer position 13 is wrapped index 12, the last message.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // 查看更多
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForRequests();
        assertEquals(13, rows(messages));
        assertEquals("欢迎使用亲子阅读", ((MessageBean) list.getAdapter().getItem(13)).getDigest());
    }
}
