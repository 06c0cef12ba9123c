/*
 * Drives the app's MID screens under Robolectric. Most tests build a bare host Activity and call
 * an IntentUtils go2 method on it. They then build the target activity from the intent the host's
 * shadow recorded as started, because Robolectric records started intents rather than launching
 * them. Screens.waitUntil polls a condition up to a timeout while asynchronous answers arrive, and
 * Screens.texts gathers the visible strings the assertions look for. Two private helpers supply
 * shared setups: scannedThemePage opens a theme page fetched by request, and
 * favouritesOfTwoProductPages signs in, posts twelve favourites and waits for the first page of
 * ten rows.
 */
package com.lorletia.iflashbuy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.lorletia.iflashbuy.activity.product.ProductHistoryActivity;
import com.lorletia.iflashbuy.activity.sale.SpecialZoneThemesActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.browser.JsToBrowser;
import com.lorletia.iflashbuy.utils.json.JsonParse;
import com.lorletia.iflashbuy.utils.network.HttpUtils;
import com.lorletia.module.flashbuy.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The flat MID screens: the shop's categories from the stub server; the product list shows its grid once the answer is
 * in; a scanned page lists its products under the theme's dates; the tool bar's sale button opens the sale zone; the
 * signed-in user's favourites list shows what they marked, keeps its rows when a later page fails and, its shop tab tapped
 * while a product page loads, shows the shops; the tool bar's my button shows the signed-in user's page; the
 * error screen shows its message and picture; the workbench's 说明 shows the guide; the sku page shows its loading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MidFlatJobTest {

    @Test
    public void shopListShowsTheShopsCategories() throws Exception {
        // The host is a plain Activity used only as the caller of go2ShopList, so the shop list is
        // built from the intent the host's shadow kept.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Item shop = new Item();
        shop.setId("301");
        shop.setName("青岚服饰旗舰店");
        IntentUtils.go2ShopList(host, shop);
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The categories come in asynchronously, so the test waits up to 10000 ms for both names;
        // a plain check right after setup could see an empty list.
        assertTrue("categories shown", Screens.waitUntil(() -> Screens.texts(list).containsAll(java.util.Arrays.asList("新品", "热卖")), 10000));
        // The first visible text must be the shop name set on the Item, so the name travels in the
        // intent and is shown above the categories.
        assertEquals("青岚服饰旗舰店", Screens.texts(list).get(0));
    }

    @Test
    public void productListShowsItsGridAfterTheAnswer() throws Exception {
        Item category = new Item();
        category.setId("102");
        category.setName("数码家电");
        category.setType("1");
        // The category Item is passed under the "item.key" extra, the same key the brand and
        // category tests read back from started intents.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity2.class).putExtra("item.key", category);
        ProductListActivity2 list = Robolectric.buildActivity(ProductListActivity2.class, open).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.gvw_products);
        // The adapter is null until the answer is bound, so the null check comes before getCount.
        assertTrue("products bound", Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(Screens.texts(list).contains("星河 S6 智能手机 64G"));
    }

    /** The page a code request brings back (here the running digital theme's products), opened as its caller does. */
    private static ScannerProductListActivity scannedThemePage() throws Exception {
        // The request is a form post with key and para fields. Para is JSON naming
        // getThemeProducts for theme TH2, and JsonParse.getPage turns the raw answer into the page
        // handed to go2ProductList.
        String answer = Http.post(Constant.getIP() + Constant.URL_REQUEST, "key", "123456",
                "para", "{\"method\":\"getThemeProducts\",\"id\":\"TH2\",\"imei\":\"scan\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2ProductList(host, JsonParse.getPage(answer));
        ScannerProductListActivity list = Robolectric.buildActivity(ScannerProductListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The condition never holds, so this is a fixed 500 ms pause that lets the page's pending
        // work run before callers read its texts; the false result is ignored.
        Screens.waitUntil(() -> false, 500);
        return list;
    }

    @Test
    public void scannedThemePageListsItsProducts() throws Exception {
        ScannerProductListActivity list = scannedThemePage();
        List<String> texts = Screens.texts(list);
        // The first text on the page is its title, checked by position.
        assertEquals("扫描结果", texts.get(0));
        // The theme's dates must appear in exactly this form, so any change to the label, spacing
        // or separator fails the test.
        assertTrue(texts.toString(), texts.contains("活动时间 : 2016-05-10——2099-06-10"));
        assertTrue(texts.toString(), texts.contains("星河 S6 智能手机 64G"));
        // its products are in stock and on the shelf: buyable, none sold out
        assertTrue(texts.toString(), texts.contains("立即购买") && !texts.contains("已售罄"));
    }

    @Test
    public void toolBarSaleButtonOpensTheSaleZoneWithTheServersThemes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Iflashbuy(host, Constant.getIP() + Constant.LOAD_URL_IFLAHSBUY);
        IflashbuyActivity home = Robolectric.buildActivity(IflashbuyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Taps.text returns true only if it found and clicked a view with that text; the intent
        // the click started is then read from the home screen's shadow.
        assertTrue(Taps.text(home, "特卖"));
        Intent toZone = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialZoneThemesActivity.class.getName(), toZone.getComponent().getClassName());

        SpecialZoneThemesActivity zone = Robolectric.buildActivity(SpecialZoneThemesActivity.class, toZone).setup().get();
        ListView themes = (ListView) zone.findViewById(R.id.lvw_popularize_theme);
        // the list's rows (its footer aside) are the stub server's four themes
        assertTrue("themes shown", Screens.waitUntil(() -> themes.getAdapter().getCount() - themes.getFooterViewsCount() == 4, 10000));
    }

    @Test
    public void toolBarMyButtonShowsTheSignedInUsersPage() throws Exception {
        // Signing in comes first, before any screen is built.
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2ProductGroup(host);
        // The group screen comes from the host's intent, and the 我的闪购 tap's intent is read from
        // the groups screen's own shadow.
        Activity groups = Robolectric.buildActivity(com.lorletia.iflashbuy.activity.finds.ProductGroupActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(Taps.text(groups, "我的闪购"));
        IflashbuyActivity home = Robolectric.buildActivity(IflashbuyActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        // the page names the device only; the backend knows the device's signed-in user from its login
        String url = shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl();
        // The expected prefix is the base address, the page path, "?imei=", the URL-encoded device
        // id and "&". So imei must be the first query parameter, and another parameter must
        // follow. For example, an id "a b" would appear as "imei=a+b&". URLEncoder.encode(String)
        // is the single-argument form that uses the platform's default charset.
        assertTrue(url, url.startsWith(Constant.getIP() + Constant.LOAD_URL_IFLAHSBUY + "?imei=" + java.net.URLEncoder.encode(ApplicationUtil.imei) + "&"));
    }

    @Test
    public void errorScreenShowsItsMessage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // ERROR_TYPE_NETWORK selects the network message asserted below.
        IntentUtils.go2Error(host, ErrorActivity.ERROR_TYPE_NETWORK);
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(Screens.texts(error).toString(), Screens.texts(error).contains("网络异常或系统繁忙，请稍后重试"));
        // A non-null drawable shows that the error type also set the image, not just the text.
        assertNotNull("its picture", ((ImageView) error.findViewById(R.id.imgv_error_ic)).getDrawable());
    }

    @Test
    public void workbenchGuideButtonShowsTheGuideUntilTapped() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Workbench(host, Constant.getIP() + "/iflashbuy/rest/home/workbench");
        WorkBenchActivity bench = Robolectric.buildActivity(WorkBenchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ImageView guide = (ImageView) bench.findViewById(R.id.imgv_guide);
        // The view clicked is the one with id imgbtn_goback. The next assertion expects that click
        // to leave the guide image visible with a picture.
        bench.findViewById(R.id.imgbtn_goback).performClick();
        assertTrue(guide.getVisibility() == View.VISIBLE && guide.getDrawable() != null);
        // Tapping the guide itself must hide it as GONE, not INVISIBLE.
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void skuPageShowsItsLoadingWhileThePageLoads() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SkuHtmlActivity.class).putExtra("url", Constant.getIP() + "/upload/html/sku.html");
        SkuHtmlActivity sku = Robolectric.buildActivity(SkuHtmlActivity.class, open).setup().get();
        WebView web = (WebView) sku.findViewById(R.id.webview);
        View loading = sku.findViewById(R.id.llyt_progress);
        // Robolectric's WebView does not load pages, so its client's callbacks never fire by
        // themselves. The test calls onPageStarted and onPageFinished directly and waits for the
        // loading view to show and then hide.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        assertTrue("shown", Screens.waitUntil(() -> loading.getVisibility() == View.VISIBLE, 2000));
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertTrue("hidden", Screens.waitUntil(() -> loading.getVisibility() == View.GONE, 2000));
    }

    @Test
    public void favouritesListShowsTheSignedInUsersMarks() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        // marked with the scanned list's own 收藏 button on the first row (星河 S6 智能手机 64G)
        ScannerProductListActivity list = scannedThemePage();
        GridView grid = (GridView) list.findViewById(R.id.gridview);
        // getChildAt(0) needs the grid to have laid out a first row, which the helper's pause
        // allows for; otherwise it returns null and the click throws.
        grid.getChildAt(0).findViewById(R.id.btn_favorite).performClick();
        // The mark is confirmed through the adapter's Item, whose isFav must turn 1 once the
        // server has answered.
        assertTrue("marked", Screens.waitUntil(() -> ((Item) grid.getAdapter().getItem(0)).getIsFav() == 1, 10000));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Favorit(host, 1);
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue("the user's mark listed", Screens.waitUntil(() -> Screens.texts(favourites).contains("星河 S6 智能手机 64G"), 10000));
    }

    /** The signed-in user's favourites on the product tab, first page shown: eleven products marked (two pages of ten) and one shop. */
    private static FavoriteActivity favouritesOfTwoProductPages() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        // The signed-in user's id is sent as identify in every addFavorite request, so the marks
        // belong to that user.
        String user = ((ApplicationUtil) RuntimeEnvironment.getApplication()).getLoginUserId();
        // Each mark is "type:id": substring(0, 1) takes a one-character type and substring(2) the
        // id after the colon. For example, "1:1005" posts type 1 with id 1005, and "2:302" posts
        // type 2 with id 302, giving eleven of type 1 and one of type 2.
        for (String mark : new String[] {"1:1001", "1:1002", "1:1003", "1:1004", "1:1005", "1:1006", "1:1007", "1:1008", "1:1009", "1:1010", "1:1011", "2:302"}) {
            Http.post(Constant.getIP() + Constant.URL_REQUEST, "key", "123456", "para", "{\"method\":\"addFavorite\",\"type\":\""
                    + mark.substring(0, 1) + "\",\"id\":\"" + mark.substring(2) + "\",\"identify\":\"" + user + "\"}");
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Favorit(host, 1);
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Ten rows fill the first page, which leaves the eleventh product for a second page that
        // the callers ask for or fail.
        assertTrue("first page shown", Screens.waitUntil(() -> rows(favourites) == 10, 10000));
        return favourites;
    }

    /** The rows of the favourites list, its loading footer aside. */
    private static int rows(FavoriteActivity favourites) {
        ListView list = (ListView) favourites.findViewById(R.id.lv_search_result);
        // getCount includes footer views, so ten items plus one loading footer count 11 and this
        // returns 10.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void favouritesShopTabTappedWhileAProductPageLoadsShowsTheShops() throws Exception {
        FavoriteActivity favourites = favouritesOfTwoProductPages();
        // the user reaches the list's end, so the second product page is asked for, and taps the shop tab while it
        // is in flight (held there: the request thread waits for HttpUtils.getInstance(), a static synchronized method)
        synchronized (HttpUtils.class) {
            // callBack.execute asks for the next product page. Its request thread blocks on the
            // lock this block holds.
            favourites.callBack.execute();
            // The shop tab is clicked while the lock is still held, so the product request can
            // only go on after the tab has switched.
            favourites.findViewById(R.id.rl_shop).performClick();
        }
        assertTrue("the shop shown", Screens.waitUntil(() -> Screens.texts(favourites).contains("星河数码专营店"), 10000));
        // A fixed one-second pause gives the delayed product answer time to arrive and be handled.
        Screens.waitUntil(() -> false, 1000); // the product page's answer comes in too
        // Exactly one shop row must remain; a late product page applied to the shop tab would add
        // rows or show the product name checked next.
        assertEquals(1, rows(favourites));
        assertTrue(Screens.texts(favourites).toString(), !Screens.texts(favourites).contains("青岚 碎花雪纺连衣裙"));
    }

    @Test
    public void favouritesKeepTheirRowsWhenALaterPageFails() throws Exception {
        FavoriteActivity favourites = favouritesOfTwoProductPages();
        // the second page's request refused, answered as DataThread answers a refusal
        new Handler(Looper.getMainLooper(), favourites).obtainMessage(R.id.thread_failed, 1, 0, "请先登录").sendToTarget();
        // A 200 ms pause lets the main looper deliver the message before the views are checked.
        Screens.waitUntil(() -> false, 200);
        // After a failed later page, the list must stay visible, the no-record message stay hidden
        // and all ten rows remain.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.ln_list).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.ln_no_record_msg).getVisibility());
        assertEquals(10, rows(favourites));
    }

    @Test
    public void browsersHistoryLinkOpensTheFootprints() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Iflashbuy(host, Constant.getIP() + Constant.LOAD_URL_IFLAHSBUY);
        IflashbuyActivity browser = Robolectric.buildActivity(IflashbuyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((JsToBrowser) shadowOf((WebView) browser.findViewById(R.id.webview)).getJavascriptInterface("Global")).invoke("6|1");
        // The string is handed to the JavaScript interface registered as "Global", the way the
        // page's script would send it, and must start ProductHistoryActivity.
        assertEquals(ProductHistoryActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browsersLinkToAnotherSiteOpensInTheSystemBrowser() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Iflashbuy(host, Constant.getIP() + Constant.LOAD_URL_IFLAHSBUY);
        IflashbuyActivity browser = Robolectric.buildActivity(IflashbuyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.webview);
        String shown = shadowOf(webView).getLastLoadedUrl();
        // A true return means the WebView itself does not load the link. The last loaded URL must
        // therefore stay the same, and an ACTION_VIEW intent must carry the link out.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://news.example.org/a.html"));
        assertEquals("not loaded in the page", shown, shadowOf(webView).getLastLoadedUrl());
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://news.example.org/a.html", outside.getDataString());
    }

    @Test
    public void filterWithItsPriceRangeClearedAsksForAllPrices() throws Exception {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        View priceRow = filter.findViewById(R.id.llyt_all);
        // Each click on the price row switches it between editing and taking the typed values:
        // this click opens the fields and the next one takes 10 and 20.
        priceRow.performClick();
        ((EditText) filter.findViewById(R.id.ext_minPrice)).setText("10");
        ((EditText) filter.findViewById(R.id.ext_maxPrice)).setText("20");
        priceRow.performClick();
        // the user opens the row again, empties both fields and confirms
        priceRow.performClick();
        ((EditText) filter.findViewById(R.id.ext_minPrice)).setText("");
        ((EditText) filter.findViewById(R.id.ext_maxPrice)).setText("");
        priceRow.performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        // The result is compared as an exact string, so key order and spacing matter. An emptied
        // minimum becomes "0", an emptied maximum stays "", and the earlier 10 and 20 must not
        // survive.
        assertEquals("{\"minPrice\":\"0\",\"maxPrice\":\"\",\"discount\":\"0\"}",
                shadowOf(filter).getResultIntent().getStringExtra("JSON"));
    }
}
