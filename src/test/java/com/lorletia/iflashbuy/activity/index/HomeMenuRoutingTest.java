/*
 * Checks where the home and mall screens navigate by clicking views and reading the intent
 * Robolectric recorded as started, without launching the target screens. The home() helper builds
 * the home activity and waits until the stub feed has filled at least ten tile pictures with click
 * handlers, and the tests then pick tiles by their position in that list. The last test calls
 * ListTypeListener.gotoList directly with a table of clientOp, type and url values to reach routes
 * the feed does not offer. Each next() read consumes the recorded intent, so every click is paired
 * with exactly one read.
 */
package com.lorletia.iflashbuy.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.lorletia.iflashbuy.activity.category.CategoryLanMuActivity;
import com.lorletia.iflashbuy.activity.home.ShopWindowsActivity;
import com.lorletia.iflashbuy.activity.home.SpecialActivity;
import com.lorletia.iflashbuy.activity.html.shop.ShopHomeActivity;
import com.lorletia.iflashbuy.activity.mine.LoginActivity;
import com.lorletia.iflashbuy.activity.mine.MyIflashBuyActivity;
import com.lorletia.iflashbuy.activity.product.ProductInfoActivity;
import com.lorletia.iflashbuy.activity.product.ProductListActivity;
import com.lorletia.iflashbuy.activity.scanner.ScannerActivity2;
import com.lorletia.iflashbuy.activity.search.AllSortActivity;
import com.lorletia.iflashbuy.activity.brand.GoodBenefitActivity;
import com.lorletia.iflashbuy.activity.category.HomeCategoryActivity;
import com.lorletia.iflashbuy.activity.home.MallActivity;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.activity.shop.ShopsActivity;
import com.lorletia.iflashbuy.activity.shop.ThemeShopsActivity;
import com.lorletia.iflashbuy.activity.shop.ThemeShopsProductActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.sgint.activity.GlobalHomeActivity;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home feed tiles and adverts route by their clientOp (ListTypeListener); the bottom tabs open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeMenuRoutingTest {

    /**
     * Builds home from an intent that names the activity by package and class, and returns only
     * once the tiles can take clicks, so callers may click at once.
     */
    private static HomeMainActivity home() throws Exception {
        Intent intent = new Intent().setClassName("com.lorletia.module.flashbuy", HomeMainActivity.class.getName());
        final HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, intent).setup().get();
        // The feed is loaded after setup, so both the tile count and the click handlers are polled
        // for up to 10 seconds before any test clicks.
        final ViewGroup tiles = (ViewGroup) home.findViewById(R.id.rl_menu_container);
        // a tile takes clicks once its picture has loaded (or failed to)
        assertTrue("home feed tiles", Screens.waitUntil(() -> menuImages(tiles).size() >= 10
                && menuImages(tiles).stream().allMatch(View::hasOnClickListeners), 10000));
        return home;
    }

    /** The tile pictures in menu order (each row: the left tile, then the right one). */
    private static List<View> menuImages(ViewGroup container) {
        // Children without an iv_menu view are skipped, so the index counts tiles only; with two
        // tiles per row, index 0 is the first row's left tile and index 3 the second row's right
        // tile.
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View menu = container.getChildAt(i).findViewById(R.id.iv_menu);
            if (menu != null) {
                out.add(menu);
            }
        }
        return out;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second read without a new start
     * yields null, which the assertNull checks rely on.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * When nothing was started the intent is null and this throws NullPointerException, which
     * shows up as a test error rather than an assertion message.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tilesAndAdvertsOpenTheScreenOfTheirClientOp() throws Exception {
        // The tile indices below follow the stub feed's order, so changing the stub's tiles means
        // updating these positions.
        HomeMainActivity home = home();
        List<View> tiles = menuImages((ViewGroup) home.findViewById(R.id.rl_menu_container));

        // clientOp 2: the product list of the category the tile names
        tiles.get(0).performClick();
        Intent list = next(home);
        assertEquals(ProductListActivity.class.getName(), target(list));
        // The id in the item.key extra is the category the tile names, so the list screen opens on
        // that category.
        assertEquals("101", ((Item) list.getSerializableExtra("item.key")).getId());
        // clientOp 5: the category screen
        tiles.get(3).performClick();
        assertEquals(CategoryLanMuActivity.class.getName(), target(next(home)));
        // clientOp 22 and 18: the shop's home page
        tiles.get(4).performClick();
        Intent shop = next(home);
        assertEquals(ShopHomeActivity.class.getName(), target(shop));
        tiles.get(7).performClick();
        assertEquals(ShopHomeActivity.class.getName(), target(next(home)));
        // clientOp 3: the product's detail
        tiles.get(6).performClick();
        Intent info = next(home);
        assertEquals(ProductInfoActivity.class.getName(), target(info));
        // The product id rides in the same item.key extra the list screen uses.
        assertEquals("1005", ((Item) info.getSerializableExtra("item.key")).getId());
        // clientOp 1: a shop window (type 24) or a special (type 29)
        tiles.get(8).performClick();
        assertEquals(ShopWindowsActivity.class.getName(), target(next(home)));
        tiles.get(9).performClick();
        assertEquals(SpecialActivity.class.getName(), target(next(home)));

        // the first advert (clientOp 2, category 101)
        ViewPager ads = (ViewPager) home.findViewById(R.id.viewpager);
        // The pager adds its pages only after the advert data loads, so its child count is polled
        // before the first page is clicked.
        assertTrue(Screens.waitUntil(() -> ads.getChildCount() > 0, 5000));
        ads.getChildAt(0).performClick();
        Intent adList = next(home);
        assertEquals(ProductListActivity.class.getName(), target(adList));
        assertEquals("101", ((Item) adList.getSerializableExtra("item.key")).getId());
    }

    @Test
    public void bottomTabsOpenTheirScreens() throws Exception {
        HomeMainActivity home = home();
        // The category icon and the category tab further down both open AllSortActivity.
        home.findViewById(R.id.imgv_logo).performClick();
        assertEquals("the category icon", AllSortActivity.class.getName(), target(next(home)));
        home.findViewById(R.id.llyt_mall).performClick();
        // Clicking the tab of the screen already shown starts nothing, so the next read is null.
        assertNull("the mall tab on the mall screen stays", next(home));
        home.findViewById(R.id.llyt_category).performClick();
        Intent category = next(home);
        assertEquals(AllSortActivity.class.getName(), target(category));
        home.findViewById(R.id.llyt_scanner).performClick();
        assertEquals(ScannerActivity2.class.getName(), target(next(home)));
        home.findViewById(R.id.rlyt_myZone).performClick();
        assertEquals(MyIflashBuyActivity.class.getName(), target(next(home)));
        home.findViewById(R.id.llyt_shop_bag).performClick();
        // This test signs no one in, so the shop bag sends the user to login instead of the bag.
        assertEquals("the shop bag asks a guest to log in", LoginActivity.class.getName(), target(next(home)));

        // The intent captured from the category tab is reused so AllSortActivity opens exactly as
        // the tab launched it.
        AllSortActivity sort = Robolectric.buildActivity(AllSortActivity.class, category).setup().get();
        sort.findViewById(R.id.llyt_category).performClick();
        assertNull("the category tab on the category screen stays", next(sort));
        sort.findViewById(R.id.llyt_mall).performClick();
        assertEquals(HomeMainActivity.class.getName(), target(next(sort)));
    }

    @Test
    public void mallHomeRowsOpenTheScreenOfTheirItem() throws Exception {
        // the mall home of getIndex, as the crash handler restarts it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(from, MallActivity.class);
        final MallActivity mall = Robolectric.buildActivity(MallActivity.class, intent).setup().get();
        // The mall's rows come from the stub index asynchronously, so the row's text is polled
        // before it is tapped.
        assertTrue("the category row", Screens.waitUntil(() -> Screens.texts(mall).contains("数码家电"), 10000));
        assertTrue(Taps.text(mall, "数码家电"));
        Intent list = next(mall);
        assertEquals(ProductListActivity.class.getName(), target(list));
        // The mall row carries its own category id, different from the home tile's.
        assertEquals("102", ((Item) list.getSerializableExtra("item.key")).getId());

        ViewPager ads = (ViewPager) mall.findViewById(R.id.viewpager);
        assertTrue(Screens.waitUntil(() -> ads.getChildCount() > 0, 5000));
        ads.getChildAt(0).performClick();
        assertEquals(ProductListActivity.class.getName(), target(next(mall)));
    }

    @Test
    public void listTypeListenerRoutesEveryOtherClientOp() throws Exception {
        // A bare Activity serves as the context gotoList starts screens from, so next(from) sees
        // what each case launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A null in the fourth column means gotoList must start nothing; for example clientOp 14
        // opens ThemeShopsActivity with an empty type but ThemeShopsProductActivity with type 21,
        // and clientOp 99 opens the browser only when a url is given.
        Object[][] cases = {
                // clientOp, type, url: the screen opened (null: none)
                {"13", "", "", ShopsActivity.class},
                {"14", "", "", ThemeShopsActivity.class},
                {"14", "21", "", ThemeShopsProductActivity.class},
                {"19", "", "", HomeCategoryActivity.class},
                {"20", "", "", GoodBenefitActivity.class},
                {"31", "", "", GoodBenefitActivity.class},
                {"18", "", "", GlobalHomeActivity.class},
                {"24", "x", "", null},
                {"11", "", "http://127.0.0.1/a", null},
                {"4", "", "http://127.0.0.1/a", null},
                {"1", "25", "", null},
                {"99", "", "http://127.0.0.1/page", BrowserActivity.class},
                {"99", "", "", null}};
        // Every case reads from the same activity; because each next() consumes its intent, a case
        // that starts nothing reads null instead of the previous case's intent.
        for (Object[] c : cases) {
            // A fresh Item each round with the same id and name, so only clientOp, type and url
            // vary between cases.
            Item item = new Item();
            item.setId("102");
            item.setName("x");
            item.setClientOp((String) c[0]);
            item.setType((String) c[1]);
            item.setUrl((String) c[2]);
            ListTypeListener.gotoList(from, item);
            Intent opened = next(from);
            // The message names the case's clientOp and type so a failure shows which row broke.
            String what = "clientOp " + c[0] + " type " + c[1];
            if (c[3] == null) {
                assertNull(what, opened);
            } else {
                assertEquals(what, ((Class<?>) c[3]).getName(), target(opened));
            }
        }
    }
}
