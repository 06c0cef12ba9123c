/*
 * Opens ShopHomeActivity on a static shop page from the server and replays the page's bridge calls
 * by hand, since Robolectric's WebView runs no JavaScript. Each Global.invoke('...') string in the
 * page source is pulled out with a regex. In page order, each is passed by reflection to the
 * registered Global object's invoke(String), so the interface's class is never named here. The
 * test then checks the bar kind the page chose and the popup of circles. It also checks the
 * intents two buttons start: the goods list for shop 302, and the login screen for btn_zxsj, with
 * no sign-in made in this test.
 */
package com.lorletia.iflashbuy.activity.html.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Shop home: the shop's web page, whose script asks the app (Global.invoke) for the bottom bar that opens the shop's goods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShopHomeJobTest {

    @Test
    public void pageShowsBottomBarThatOpensTheShopsGoods() throws Exception {
        Intent intent = new Intent().putExtra("url", IPConfig.iflashuby_ip + "/upload/html/shop302.html")
                .putExtra("item.key", (Item) null);
        final ShopHomeActivity screen = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // startsWith, so parameters the activity appends to the address still pass.
        assertTrue(loaded, loaded.startsWith(IPConfig.iflashuby_ip + "/upload/html/shop302.html"));
        // The bar stays hidden until the page's script asks for it.
        assertEquals(View.GONE, screen.findViewById(R.id.llyt_shophome_bottombar).getVisibility());

        // what the page's script calls, run as the WebView's JS engine runs it
        Matcher call = Pattern.compile("Global\\.invoke\\('([^']*)'\\)").matcher(Http.get(loaded));
        // The regex only takes single-quoted arguments without a quote inside; calls are kept in
        // the order they appear in the source.
        List<String> calls = new ArrayList<String>();
        while (call.find()) calls.add(call.group(1));
        Object global = shadowOf(web).getJavascriptInterface("Global");
        // Looking up invoke(String) by reflection works for whatever class is registered as
        // "Global".
        for (String c : calls) global.getClass().getMethod("invoke", String.class).invoke(global, c);
        final View bar = screen.findViewById(R.id.llyt_shophome_bottombar);
        assertTrue("bottom bar", Screens.waitUntil(() -> bar.getVisibility() == View.VISIBLE, 5000));
        // the shop's bar kind 2: its categories button in place of the brand one; its red packets; its two circles to pick from
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_shop_stor).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_ppbk).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_hongbao).getVisibility());
        final ShadowApplication app = shadowOf(screen.getApplication());
        // The circles show in a popup window that opens after the bar, so it is polled for up to
        // 10000 ms.
        assertTrue("circles", Screens.waitUntil(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing(), 10000));

        screen.findViewById(R.id.btn_allproduct).performClick();
        Intent goods = shadowOf(screen).getNextStartedActivity();
        // The class name is compared as a string, so this test does not reference
        // ProductListActivity.
        assertEquals("com.lorletia.iflashbuy.activity.product.ProductListActivity", goods.getComponent().getClassName());
        Item shop = (Item) goods.getSerializableExtra("item.key");
        assertEquals("302", shop.getId());
        // The shop's id 302 and the type "shop_seach" go in the Item, as spelled.
        assertEquals("shop_seach", shop.getType());

        screen.findViewById(R.id.btn_zxsj).performClick();
        assertEquals("com.lorletia.iflashbuy.activity.mine.LoginActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
