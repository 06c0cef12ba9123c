package com.lorletia.iflashbuy.activity.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.product.ProductInfoActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * WebView and JS bridge: the page of the backend is opened with the user's key, its title shows in
 * the title bar, and the bridge ("Global") starts screens, sets the title button and offers to save
 * a contact; a link to another site opens in the system browser, not in the page. (The error page
 * after a stalled load is not tested: Robolectric's WebView never loads, so any address would stall.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BrowserJobTest {

    /** What the WebView does with a page it got: reports the page's title and that it finished. */
    private static void loaded(WebView webView, String html) {
        Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(html);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, m.find() ? m.group(1).trim() : "");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageOfTheBackendWithBridgeCalls() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Browser(host, IPConfig.iflashuby_ip + "/iflashbuy/rest/home/myhome");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);

        // the page asked for carries the user's key: the backend answers with this user's page
        String html = Http.get(web.getLastLoadedUrl());
        assertTrue(html, html.contains("闪购用户"));
        loaded(webView, html);
        Screens.waitUntil(() -> false, 100);
        assertEquals("我的闪购", ((TextView) browser.findViewById(R.id.txt_title)).getText().toString());

        // bridge: open a product; show a title button that calls the page back
        JsToBrowser bridge = (JsToBrowser) web.getJavascriptInterface("Global");
        bridge.invoke("6|6|1001");
        Intent product = shadowOf(browser).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1001", ((Item) product.getSerializableExtra("item.key")).getId());

        bridge.invoke("10|完成|saved");
        Screens.waitUntil(() -> false, 100);
        Button right = (Button) browser.findViewById(R.id.btn_title_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("完成", right.getText().toString());
        right.performClick();
        Screens.waitUntil(() -> false, 100);
        assertEquals("javascript:callBackFunction(10,'saved')", web.getLastLoadedUrl());
    }

    @Test
    public void bridgeOffersToSaveTheContactUnderItsWholeName() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Browser(host, IPConfig.iflashuby_ip + "/iflashbuy/rest/home/myhome");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        JsToBrowser bridge = (JsToBrowser) shadowOf((WebView) browser.findViewById(R.id.webview)).getJavascriptInterface("Global");

        bridge.invoke("16|<person><name>Tom &amp; Jerry</name><mobilephone>13900001111</mobilephone></person>");
        assertTrue(Screens.waitUntil(() -> Dialogs.showing() != null, 5000));
        assertEquals("是否将联系人“Tom & Jerry”保存到通讯录?", shadowOf((AlertDialog) Dialogs.showing()).getMessage().toString());
    }

    @Test
    public void linkToAnotherSiteOpensInTheSystemBrowser() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Browser(host, IPConfig.iflashuby_ip + "/iflashbuy/rest/home/myhome");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        String shown = web.getLastLoadedUrl();

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example.org/a.html"));
        assertEquals("not loaded in the page", shown, web.getLastLoadedUrl());
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://news.example.org/a.html", outside.getDataString());

        // a link on the app's own server still loads in the page
        web.getWebViewClient().shouldOverrideUrlLoading(webView, IPConfig.iflashuby_ip + "/iflashbuy/rest/home/workbench");
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(IPConfig.iflashuby_ip + "/iflashbuy/rest/home/workbench"));
    }
}
