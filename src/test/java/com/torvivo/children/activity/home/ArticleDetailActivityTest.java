/*
 * Checks that the article detail screen fills its title, digest and content from the service. It
 * also checks that the Sina button in the share popup records one link in
 * UMSocialService.sharedContents, shows a success toast and closes the popup. With the service
 * then cut off, the share button must not show a popup for an article that never loaded.
 */
package com.torvivo.children.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivo.children.AppTestCase;
import com.torvivo.children.R;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticleDetailActivityTest extends AppTestCase {

    @Test
    public void showsTheArticleAndSharesItToSina() {
        loginAsDemo();
        // sharedContents is static, so it is cleared before the test counts its entries.
        UMSocialService.sharedContents.clear();
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("article_id", "4")).setup().get();
        waitForRequests();
        assertEquals("读图画书，先读画", ((TextView) article.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) article.findViewById(R.id.digest)).getText().length() > 0);
        assertTrue(((TextView) article.findViewById(R.id.content)).getText().length() > 0);

        article.findViewById(R.id.nav_right).performClick();
        PopupWindow share = shadowOf(article.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.ivSina).performClick();

        assertEquals(1, UMSocialService.sharedContents.size());
        // The shared link must end with the article id that was passed in the extra.
        assertTrue(UMSocialService.sharedContents.get(0).endsWith("shre_article?articleId=4"));
        assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
        assertTrue(!share.isShowing());

        // From here on every request in this test fails, so the second screen never receives its
        // article.
        cutOffService();
        ArticleDetailActivity notLoaded = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("article_id", "4")).setup().get();
        waitForRequests();
        notLoaded.findViewById(R.id.nav_right).performClick();
        // getLatestPopupWindow can still return the share popup closed above, so the check is on
        // isShowing rather than on null.
        assertFalse(shadowOf(notLoaded.getApplication()).getLatestPopupWindow().isShowing());
    }
}
