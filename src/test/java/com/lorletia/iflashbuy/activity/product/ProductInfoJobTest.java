/*
 * Tests the product detail screen against the backend. open builds ProductInfoActivity and waits
 * until the name is filled. The first test checks the shown fields and the intent each button
 * starts, drives the add-to-cart browser, and opens a product from a deep link. The second test
 * checks how product flags change the labels and buttons. The third test checks that the favourite
 * needs a login and that the server keeps the favourite when it is toggled.
 */
package com.lorletia.iflashbuy.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.lorletia.iflashbuy.activity.html.SkuBrowserActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.widget.SGGallery;
import com.lorletia.module.flashbuy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Product detail: the product from the backend, its gallery, and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ProductInfoJobTest {

    /**
     * An empty name means the backend answer has not been applied yet; every check that follows
     * reads fields filled from that answer.
     */
    private static ProductInfoActivity open(Intent intent) throws Exception {
        final ProductInfoActivity screen = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
        final TextView name = (TextView) screen.findViewById(R.id.txt_product_name);
        assertTrue("product loaded", Screens.waitUntil(() -> name.getText().length() > 0, 10000));
        return screen;
    }

    /**
     * Builds the intent a list would send, with the item under item.key and startTag set to -1.
     */
    private static Intent byItem(String id) {
        Item item = new Item();
        item.setId(id);
        Intent intent = new Intent();
        intent.putExtra("item.key", item);
        intent.putExtra("startTag", -1);
        return intent;
    }

    @Test
    public void detailShowsProductAndOpensCartShareChatAndCall() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        ProductInfoActivity screen = open(byItem("1001"));
        assertEquals("青岚 碎花雪纺连衣裙", ((TextView) screen.findViewById(R.id.txt_product_name)).getText().toString());
        assertEquals("¥199.00", ((TextView) screen.findViewById(R.id.txt_product_price)).getText().toString());
        assertEquals(3, ((SGGallery) screen.findViewById(R.id.gry_product_image)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_seckill).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_huodao).getVisibility());
        // The child with id 3 in llyt_url is the extra entry button, shown for product 1005 in the
        // next test; null means this product has none.
        assertEquals(null, screen.findViewById(R.id.llyt_url).findViewById(3));

        screen.findViewById(R.id.btn_product_addshopcar).performClick();
        Intent sku = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.lorletia.iflashbuy.activity.html.SkuBrowserActivity", sku.getComponent().getClassName());
        assertTrue(sku.getStringExtra("url").endsWith("/iflashbuy/rest/shopcart/add?id=1001"));
        SkuBrowserActivity skuPage = Robolectric.buildActivity(SkuBrowserActivity.class, sku).setup().get();
        // Robolectric's WebView loads nothing, so the test fetches the last loaded address itself.
        // The product then showing in the returned cart means that loading the address is what
        // adds it.
        String cart = Http.get(shadowOf((WebView) skuPage.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue("the page puts it in the user's cart", cart.contains("青岚 碎花雪纺连衣裙"));
        WebView skuWeb = (WebView) skuPage.findViewById(R.id.webview);
        // onPageFinished is called by hand because no page really loads; that call is what must
        // hide the progress row.
        shadowOf(skuWeb).getWebViewClient().onPageFinished(skuWeb, skuWeb.getUrl());
        assertEquals("no loading row over the loaded page", View.GONE, skuPage.findViewById(R.id.llyt_progress).getVisibility());

        screen.findViewById(R.id.imgv_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.lorletia.iflashbuy.activity.share.ShareActivity", share.getComponent().getClassName());

        screen.findViewById(R.id.llyt_custom).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.lorletia.iflashbuy.chat.activity.ChatLoginActivity", chat.getComponent().getClassName());
        // Chat receives the same item, so it knows which product is being asked about.
        assertEquals("1001", ((Item) chat.getSerializableExtra("item.key")).getId());

        screen.findViewById(R.id.llyt_telephone).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0571-88880001", call.getDataString());

        // A deep link whose path holds id=1003 opens the detail page for that product.
        ProductInfoActivity linked = open(new Intent(Intent.ACTION_VIEW, Uri.parse("iflashbuy://product/id=1003&name=x")));
        assertEquals("步云 轻跑运动鞋", ((TextView) linked.findViewById(R.id.txt_product_name)).getText().toString());
    }

    @Test
    public void detailFollowsTheProductsFlags() throws Exception {
        // 神码 price: the mark shows and the buy button says so
        ProductInfoActivity shenma = open(byItem("1009"));
        assertEquals(View.VISIBLE, shenma.findViewById(R.id.txt_seckill).getVisibility());
        assertEquals("神码购买", ((Button) shenma.findViewById(R.id.btn_product_buy)).getText().toString());
        // a product video: its entry opens the product's video from the backend
        ProductInfoActivity video = open(byItem("1005"));
        // The cast fails if child 3 is not a Button, and a missing child fails at getText.
        Button entry = (Button) video.findViewById(R.id.llyt_url).findViewById(3);
        assertEquals("商品视频", entry.getText().toString());
        // off the shelf: no cart, the buy button says so
        ProductInfoActivity off = open(byItem("1010"));
        assertEquals("商品已下架", ((Button) off.findViewById(R.id.btn_product_buy)).getText().toString());
        assertEquals(View.GONE, off.findViewById(R.id.btn_product_addshopcar).getVisibility());
        // seckill with cash on delivery and traceability: no cart, buying stays open
        ProductInfoActivity seckill = open(byItem("1012"));
        assertEquals(View.GONE, seckill.findViewById(R.id.btn_product_addshopcar).getVisibility());
        assertEquals("立即购买", ((Button) seckill.findViewById(R.id.btn_product_buy)).getText().toString());
        assertEquals(View.VISIBLE, seckill.findViewById(R.id.tv_huodao).getVisibility());
        assertEquals(View.VISIBLE, seckill.findViewById(R.id.ll_spsy).getVisibility());
    }

    @Test
    public void favouriteNeedsLoginAndTogglesOnTheServer() throws Exception {
        // Not signed in yet, so the favourite tap must send the user to login instead of calling
        // the server.
        ProductInfoActivity guest = open(byItem("1002"));
        guest.findViewById(R.id.llyt_fav).performClick();
        assertEquals("com.lorletia.iflashbuy.activity.mine.LoginActivity",
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        final ProductInfoActivity screen = open(byItem("1002"));
        final ImageView fav = (ImageView) screen.findViewById(R.id.imgv_fav);
        // The icon's tag holds the state: "0" is not a favourite and "1" is a favourite.
        assertEquals("0", fav.getTag());
        screen.findViewById(R.id.llyt_fav).performClick();
        assertTrue("added", Screens.waitUntil(() -> "1".equals(fav.getTag()), 10000));
        // A newly opened screen reads the state from the server, so "1" here proves the server
        // stored it.
        ImageView reopened = (ImageView) open(byItem("1002")).findViewById(R.id.imgv_fav);
        assertEquals("the server holds the favourite", "1", reopened.getTag());

        // A second tap on the first screen must remove the favourite, and again a newly opened
        // screen must show it.
        screen.findViewById(R.id.llyt_fav).performClick();
        assertTrue("removed", Screens.waitUntil(() -> "0".equals(fav.getTag()), 10000));
        assertEquals("0", ((ImageView) open(byItem("1002")).findViewById(R.id.imgv_fav)).getTag());
    }
}
