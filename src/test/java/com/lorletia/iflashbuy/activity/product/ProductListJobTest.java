/*
 * Tests the product list screens opened by menu items. The helpers build items, read the product
 * ids from a grid, and fake a scroll to the end through the list's own scroll listener. The tests
 * cover sorting and tapping a product, paging to the last page, the other list screens chosen by
 * clientOp, keyword search inside a shop, and the XBoss workbench link. Each test opens its screen
 * from the intent that a helper starts from a plain activity, as next() reads it.
 */
package com.lorletia.iflashbuy.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Product lists: getProductList for the item's id, the sort bar, paging on scrolling to the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ProductListJobTest {

    /**
     * The shadow removes the intent it returns, so each call gives the next intent not yet
     * checked.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Item item(String id, String name, String clientOp, String type) {
        Item item = new Item();
        item.setId(id);
        item.setName(name);
        item.setClientOp(clientOp);
        item.setType(type);
        return item;
    }

    /** The ids of the products the grid holds, in order. */
    private static List<String> ids(GridView grid) {
        // A missing adapter gives an empty list, so the waits can poll before the first page
        // arrives.
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((ProductItem) adapter.getItem(i)).getId());
        }
        return out;
    }

    /** The user flings the grid to its end and lets go. */
    private static void scrollToEnd(AbsListView grid) throws Exception {
        // setSelection moves to the last row, but the list only asks for more when its scroll
        // listener sees the idle state. AbsListView has no getter for that listener, so it is read
        // from the private mOnScrollListener field and called directly.
        grid.setSelection(grid.getCount() - 1);
        // The result is ignored; the idle event is sent even if the last row never becomes visible
        // within 2 seconds.
        Screens.waitUntil(() -> grid.getLastVisiblePosition() == grid.getCount() - 1, 2000);
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(grid)).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void categoryListSortsAndOpensAProduct() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // clientOp "2" opens ProductListActivity for the category id.
        ListTypeListener.gotoList(from, item("102", "数码家电", "2", null));
        final ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next(from)).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.pull_refresh_gridview);
        assertTrue("the category's products", Screens.waitUntil(() -> ids(grid).size() == 5, 10000));
        // Before any sort is chosen, the five products come in id order.
        assertEquals("1005,1006,1007,1008,1013", String.join(",", ids(grid)));
        assertTrue(Screens.texts(list).containsAll(java.util.Arrays.asList("数码家电", "星河 快充数据线")));

        // price, high to low
        list.findViewById(R.id.llyt_price).performClick();
        assertTrue(Screens.waitUntil(() -> "1007,1005,1013,1008,1006".equals(String.join(",", ids(grid))), 10000));
        // best sellers first
        list.findViewById(R.id.txt_sales).performClick();
        assertTrue(Screens.waitUntil(() -> "1006,1005,1008,1007,1013".equals(String.join(",", ids(grid))), 10000));

        // Taps.text taps the view showing that text and returns whether it found one.
        assertTrue(Taps.text(list, "星河 无线键鼠套装"));
        Intent info = next(list);
        assertEquals(ProductInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1008", ((Item) info.getSerializableExtra("item.key")).getId());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAllAreShown() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty id asks for the unfiltered list, which spans two pages.
        IntentUtils.go2ProductList(from, item("", "全部商品", "2", ""), false);
        final ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next(from)).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.pull_refresh_gridview);
        assertTrue(Screens.waitUntil(() -> ids(grid).size() == 10, 10000));
        scrollToEnd(grid);
        // The first page holds 10 products and the second 4, so 14 in all; index 10 is the first
        // product of page two.
        assertTrue("the second page follows the first", Screens.waitUntil(() -> ids(grid).size() == 14, 10000));
        assertEquals("1011", ids(grid).get(10));
        scrollToEnd(grid);
        // The condition is never true, so this is only a 300 ms pause that gives a wrong extra
        // load time to arrive.
        Screens.waitUntil(() -> false, 300);
        assertEquals("no page after the last", 14, ids(grid).size());
    }

    @Test
    public void theOtherListScreensOfTheMenuOpsShowTheirProducts() throws Exception {
        Object[][] cases = {
                // clientOp, type, id: the screen it opens, a product it then shows (and the theme's dates or the product's 神码 price)
                {"2", "23", "TH4", ThemeProductListActivity.class, "Maple Bites 枫糖混合坚果", "活动时间2016-05-01 -- 2099-12-31"},
                {"15", "", "102", ShenmaProductListActivity.class, "星河 轻薄笔记本 13 英寸"},
                {"24", "100", "100", PlatformMoneyProductListActivity.class, "星河 S6 智能手机 64G"},
                {"30", "", "205", com.lorletia.iflashbuy.activity.brand.ChoiceBrandActivity.class, "山茗 茶香核桃酥", "¥32.00"}};
        for (Object[] c : cases) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // The item is built from c[2] as id, c[0] as clientOp and c[1] as type, which is not
            // the column order of the array.
            ListTypeListener.gotoList(from, item((String) c[2], "列表", (String) c[0], (String) c[1]));
            Intent intent = next(from);
            assertEquals("clientOp " + c[0], ((Class<?>) c[3]).getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            final Activity screen = Robolectric.buildActivity((Class<Activity>) c[3], intent).setup().get();
            assertTrue("clientOp " + c[0] + " shows its products",
                    Screens.waitUntil(() -> Screens.texts(screen).contains(c[4]), 10000));
            // Only rows with a sixth column have a second text to check.
            if (c.length > 5) {
                assertTrue("clientOp " + c[0] + " shows " + c[5], Screens.texts(screen).contains(c[5]));
            }
        }
    }

    @Test
    public void searchInsideAShopFindsItsProductsByKeyword() throws Exception {
        // a shop's "all products", as its home page opens them
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // clientOp "22" with type shop_seach opens the list scoped to shop 302.
        IntentUtils.go2ProductList(from, item("302", "星河数码专营店", "22", "shop_seach"), false);
        final ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next(from)).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.pull_refresh_gridview);
        assertTrue("the shop's products", Screens.waitUntil(() -> ids(grid).size() == 4, 10000));

        ((android.widget.EditText) list.findViewById(R.id.ext_key)).setText("键鼠");
        list.findViewById(R.id.imgv_title_right).performClick();
        // With the keyword, the shop's four products narrow to the one match.
        assertTrue("the shop's products with the keyword", Screens.waitUntil(() -> "1008".equals(String.join(",", ids(grid))), 10000));
    }

    @Test
    public void xbossTileOpensTheSignedInUsersWorkbench() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        // the home feed's XBoss tile (clientOp 16) links the workbench as its counter
        Item tile = item("", "炫BOSS", "16", "");
        // The tile carries the workbench address as its counter URL, which the XBoss button opens.
        tile.setCounterUrl(IPConfig.iflashuby_ip + "/iflashbuy/rest/counter/myCounter");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ListTypeListener.gotoList(from, tile);
        XBossProductListActivity list = Robolectric.buildActivity(XBossProductListActivity.class, next(from)).setup().get();
        list.findViewById(R.id.txt_xboss).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next(list)).setup().get();
        String url = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded address gains the signed-in account's leaguerId and magicalNum query
        // parameters.
        assertTrue(url, url.contains("/iflashbuy/rest/counter/myCounter?leaguerId=10001&magicalNum=SG10001"));
    }
}
