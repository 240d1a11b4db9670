/*
 * Drives FeedbackActivity through Robolectric. submit calls loginAsDemo, builds the screen, types
 * the given text, taps nav_right and calls waitForRequests before returning. Each test then reads
 * the latest toast and whether the activity is finishing. Non-blank text must give the success
 * toast and close the screen. Whitespace-only text must give a prompt and leave the screen open.
 */
package com.torvivo.children.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends AppTestCase {

    private FeedbackActivity submit(String text) {
        loginAsDemo();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText(text);
        feedback.findViewById(R.id.nav_right).performClick();
        waitForRequests();
        return feedback;
    }

    @Test
    public void feedbackIsSentThankedAndClosed() {
        FeedbackActivity feedback = submit("希望多一些科普书");
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void blankFeedbackIsNotSent() {
        FeedbackActivity feedback = submit("   ");
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());
    }
}
