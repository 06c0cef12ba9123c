/*
 * Drives the share flow under Robolectric against the stub server. sharePanelOfProduct opens a
 * product detail screen and waits until the product name has loaded. It then taps the share icon
 * and builds the ShareActivity that the tap started. The test taps WeChat and Weibo and checks
 * that each shows a toast while the panel stays open. It then feeds a Weibo answer back through
 * newIntent and expects exactly one new uploadShareLog request. Finally it opens a fresh panel and
 * checks that QQ closes it without sending another log. StubServer keeps every request, so each
 * count is read relative to a value taken earlier.
 */
package com.lorletia.iflashbuy.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lorletia.iflashbuy.activity.product.ProductInfoActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/**
 * Share from product detail: with no WeChat, QQ or Weibo app the panel shows each caller's failure
 * path; an answer of the Weibo client reporting the share done uploads the share log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareJobTest {

    /**
     * Returns the controller, not the activity, so the caller can deliver later intents with
     * newIntent. The product id travels in an Item under the item.key extra, and startTag -1 is
     * passed alongside it.
     */
    private static ActivityController<ShareActivity> sharePanelOfProduct(String id) throws Exception {
        Item item = new Item();
        item.setId(id);
        Intent intent = new Intent();
        intent.putExtra("item.key", item);
        intent.putExtra("startTag", -1);
        final ProductInfoActivity product = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
        final TextView name = (TextView) product.findViewById(R.id.txt_product_name);
        // The share icon is tapped only once the name view is non-empty, which means the product
        // has come back from the stub server.
        assertTrue("product loaded", Screens.waitUntil(() -> name.getText().length() > 0, 10000));
        product.findViewById(R.id.imgv_share).performClick();
        // getNextStartedActivity consumes the recorded intent, and that same intent then builds
        // the share panel with whatever extras the product screen put on it.
        Intent toShare = shadowOf(product).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, toShare).setup();
    }

    @Test
    public void noShareAppMeansFailureAndAWeiboAnswerUploadsTheShareLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ShareActivity> panel = sharePanelOfProduct("1001");
        final ShareActivity share = panel.get();

        // Tapping WeChat in this environment ends in the txt_share_fialed toast, and the panel
        // stays open afterwards.
        share.findViewById(R.id.btn_weix).performClick();
        assertTrue("WeChat failure", Screens.waitUntil(
                () -> app.getString(R.string.txt_share_fialed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(share.isFinishing());

        share.findViewById(R.id.btn_sina_weib).performClick();
        // The condition never holds, so this call only waits out its limit, giving the Weibo tap
        // time to post its toast before the toast is read.
        Screens.waitUntil(() -> false, 200);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth exception"));
        assertFalse(share.isFinishing());

        // the Weibo client hands its answer back: shared
        int before = StubServer.logs("uploadShareLog").size();
        // The answer is an errcode 0 with a transaction id, handed to the existing panel through
        // newIntent. Success is measured against before, which was read just above it.
        Intent answer = new Intent();
        answer.putExtra("_weibo_resp_errcode", 0);
        answer.putExtra("_weibo_transaction", "1");
        panel.newIntent(answer);
        assertTrue("share log uploaded", Screens.waitUntil(() -> StubServer.logs("uploadShareLog").size() == before + 1, 10000));
        List<JsonObject> logs = StubServer.logs("uploadShareLog");
        // Takes the newest upload and reads the first entry of its logs array. In that entry, sc
        // must be wb and sm must be the fixed recommendation text.
        JsonObject log = logs.get(logs.size() - 1).getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("wb", log.get("sc").getAsString());
        assertEquals("我在闪购商城发现一个很不错的商品，强烈推荐！", log.get("sm").getAsString());
        // A successful Weibo answer finishes the panel.
        assertTrue(share.isFinishing());

        // QQ: failure, the panel closes
        final ShareActivity again = sharePanelOfProduct("1001").get();
        // A new panel for the same product. Unlike the WeChat failure, a QQ failure finishes the
        // panel. The count still being before + 1 shows that a failed share uploads no log.
        again.findViewById(R.id.btn_qq).performClick();
        assertTrue("QQ failure", Screens.waitUntil(() -> again.isFinishing(), 5000));
        assertEquals(app.getString(R.string.txt_share_fialed), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StubServer.logs("uploadShareLog").size());
    }
}
