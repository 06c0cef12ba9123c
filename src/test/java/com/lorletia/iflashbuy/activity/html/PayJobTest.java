/*
 * Signs in, opens the unpaid-orders page in BrowserActivity and calls the JS bridge's invoke
 * directly, since Robolectric's WebView runs no script. Command 14 carries Alipay order parameters
 * and command 91 a UnionPay tn as JSON; each is expected to end in a toast and no callBackFunction
 * load. The UnionPay screen is built from the captured for-result intent, and its result is fed
 * back with receiveResult, which delivers it to BrowserActivity as the result of that request.
 */
package com.lorletia.iflashbuy.activity.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import com.unionpay.uppay.PayActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Payment hand-over from the unpaid-orders page: the page asks the bridge for Alipay and for
 * UnionPay; both answer not paid, the app says so, tells the page nothing was paid and the order
 * stays unpaid on the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PayJobTest {

    @Test
    public void alipayAndUnionPayEndUnpaidAndTheOrderStaysUnpaid() throws Exception {
        // The order list is per user, so the sign-in has to come before the page is requested.
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Browser(host, IPConfig.iflashuby_ip + "/iflashbuy/rest/order/getNoPay");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.webview));
        final String page = web.getLastLoadedUrl();
        // Order O20160501001 must be listed before paying, or the later unpaid check would prove
        // nothing.
        assertTrue(Http.get(page).contains("O20160501001"));
        JsToBrowser bridge = (JsToBrowser) web.getJavascriptInterface("Global");

        // Alipay: cancelled, the page is not called back
        bridge.invoke("14|partner=\"2088\"&out_trade_no=\"O20160501001\"&total_fee=\"199.00\"");
        // The Alipay answer arrives asynchronously, so the cancel toast is polled for up to 10000
        // ms.
        assertTrue("alipay answered", Screens.waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(web.getLastLoadedUrl().startsWith("javascript:callBackFunction(14"));

        // UnionPay: its payment screen answers cancel
        bridge.invoke("91|{\"tn\":\"201605010001\"}");
        Screens.waitUntil(() -> false, 100);
        // The for-result record holds the intent and its request code, which receiveResult below
        // matches.
        ShadowActivity.IntentForResult toPay = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), toPay.intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay.intent).setup().get();
        // PayActivity finishes during setup, having set its cancel result, which is then read from
        // its shadow.
        assertTrue(pay.isFinishing());
        shadowOf(browser).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        Screens.waitUntil(() -> false, 100);
        // The UnionPay callback is checked under code 13, not the bridge command 91.
        assertFalse(web.getLastLoadedUrl().startsWith("javascript:callBackFunction(13"));

        // the backend still lists the order as unpaid
        String unpaid = Http.get(page);
        // The same page fetched again still shows the order with 待付款, so nothing was paid on the
        // backend.
        assertTrue(unpaid.contains("订单 O20160501001") && unpaid.contains("待付款"));
    }
}
