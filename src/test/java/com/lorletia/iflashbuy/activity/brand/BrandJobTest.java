/*
 * Drives the brand screens under Robolectric. Each test opens a screen from a bare host activity
 * through IntentUtils or ListTypeListener and rebuilds the started activity from the intent its
 * shadow recorded. It then waits for the brand names to show and taps one. The next helper takes
 * the next intent an activity started, and brandOpened checks that it targets ProductListActivity
 * and returns the brand id under item.key, so every tap is judged by the id it sends. The last
 * test changes the shadowed connectivity state and checks the toast the screen shows.
 */
package com.lorletia.iflashbuy.activity.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.lorletia.iflashbuy.activity.brand.GoodBenefitActivity;
import com.lorletia.iflashbuy.activity.category.BrandCategoryActivity;
import com.lorletia.iflashbuy.activity.category.CategoryBrandActivity;
import com.lorletia.iflashbuy.activity.product.ProductListActivity;
import com.lorletia.iflashbuy.activity.search.AllSortActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.sgint.activity.AllBrandActivity;
import com.lorletia.iflashbuy.sgint.activity.GlobalHomeActivity;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Brands: the brand lists (getBrandStore, getSgintBrand, getBrandList); a brand opens its products. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BrandJobTest {

    /**
     * ShadowActivity.getNextStartedActivity removes and returns the oldest intent not yet taken,
     * so each call moves on to the next start; it returns null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The target class is asserted before the item.key extra is cast, so a wrong screen fails with
     * a clear assertion rather than a cast error or null pointer.
     */
    private static String brandOpened(Intent intent) {
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        return ((Item) intent.getSerializableExtra("item.key")).getId();
    }

    @Test
    public void allBrandsFromTheCategoryTabOpenTheBrandsProducts() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2AllSort(home);
        AllSortActivity sort = Robolectric.buildActivity(AllSortActivity.class, next(home)).setup().get();
        // The brand entry on the all-sort screen must start CategoryBrandActivity, checked on the
        // next line.
        sort.findViewById(R.id.ll_apply_brand).performClick();
        Intent brands = next(sort);
        assertEquals(CategoryBrandActivity.class.getName(), brands.getComponent().getClassName());

        final CategoryBrandActivity list = Robolectric.buildActivity(CategoryBrandActivity.class, brands).setup().get();
        // All six brand names must be on screen within 10000 ms, covering both domestic and
        // overseas brands.
        assertTrue("every brand", Screens.waitUntil(() -> Screens.texts(list).containsAll(
                Arrays.asList("青岚", "步云", "星河数码", "Nordic Oak", "山茗", "Maple Bites")), 10000));
        assertTrue(Taps.text(list, "山茗"));
        Intent products = next(list);
        // Tapping 山茗 must send brand id 205.
        assertEquals("205", brandOpened(products));

        final ProductListActivity brandProducts = Robolectric.buildActivity(ProductListActivity.class, products).setup().get();
        assertTrue("the brand's products", Screens.waitUntil(() -> Screens.texts(brandProducts).containsAll(
                Arrays.asList("山茗 明前龙井 250g", "山茗 正山小种 200g", "山茗 茶香核桃酥")), 10000));
        // A product of another brand must be absent, so the list is filtered to the chosen brand
        // and not the whole catalogue.
        assertFalse(Screens.texts(brandProducts).contains("青岚 收腰风衣外套"));
    }

    @Test
    public void globalHomeListsTheOverseasBrands() throws Exception {
        // the international entry (clientOp 18) without a shop address opens the global home
        Item entry = new Item();
        entry.setId("310154");
        entry.setName("闪购国际");
        entry.setClientOp("18");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // gotoList routes by the entry's clientOp; with 18 and no shop address, the next started
        // intent must be GlobalHomeActivity.
        ListTypeListener.gotoList(home, entry);
        Intent global = next(home);
        assertEquals(GlobalHomeActivity.class.getName(), global.getComponent().getClassName());

        final GlobalHomeActivity sgint = Robolectric.buildActivity(GlobalHomeActivity.class, global).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(sgint).containsAll(Arrays.asList("Nordic Oak", "Maple Bites")), 10000));
        // The domestic brand 青岚 must not appear on the global home.
        assertFalse("only overseas brands", Screens.texts(sgint).contains("青岚"));
        assertTrue(Taps.text(sgint, "Maple Bites"));
        assertEquals("206", brandOpened(next(sgint)));

        // The title's right button starts AllBrandActivity, the full overseas brand list.
        sgint.findViewById(R.id.btn_title_right).performClick();
        Intent all = next(sgint);
        assertEquals(AllBrandActivity.class.getName(), all.getComponent().getClassName());
        final AllBrandActivity allBrands = Robolectric.buildActivity(AllBrandActivity.class, all).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(allBrands).contains("Maple Bites"), 10000));
        assertTrue(Taps.text(allBrands, "Maple Bites"));
        // The same brand tapped from the full list must send the same id 206 as from the global
        // home.
        assertEquals("206", brandOpened(next(allBrands)));
    }

    @Test
    public void brandHallListsTheBrandsOfItsItemAndSwitchesToItsCategories() throws Exception {
        Item hall = new Item();
        hall.setId("102");
        hall.setName("数码品牌馆");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The hall Item's id 102 decides which brands are listed.
        IntentUtils.go2BigBrand(home, hall);
        final BigBrandFragmentActivity big = Robolectric.buildActivity(BigBrandFragmentActivity.class, next(home)).setup().get();
        assertTrue("the brands with products in the hall's category", Screens.waitUntil(
                () -> Screens.texts(big).containsAll(Arrays.asList("星河数码", "Nordic Oak")), 10000));
        // 青岚 has no products in the hall's category, so it must be missing.
        assertFalse(Screens.texts(big).contains("青岚"));
        assertTrue(Taps.text(big, "星河数码"));
        assertEquals("203", brandOpened(next(big)));

        // the hall's bottom menu: its categories
        big.findViewById(R.id.llyt_brand_menu_category).performClick();
        Intent categories = next(big);
        assertEquals(BrandCategoryActivity.class.getName(), categories.getComponent().getClassName());
        // Switching to the categories finishes the hall screen, so the two do not stack.
        assertTrue(big.isFinishing());
        final BrandCategoryActivity hallCategories = Robolectric.buildActivity(BrandCategoryActivity.class, categories).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(hallCategories).containsAll(Arrays.asList("手机", "电脑", "笔记本")), 10000));
        assertTrue(Taps.text(hallCategories, "笔记本"));
        // A category in the hall opens ProductListActivity too, carrying category id 10221 under
        // the same extra.
        assertEquals("10221", brandOpened(next(hallCategories)));
    }

    /**
     * Both good-benefit tests use this same tile, so they take the same gotoList route with
     * clientOp 20 and type 2.
     */
    private static Item goodBenefitTile() {
        Item tile = new Item();
        tile.setId("103");
        tile.setName("茶季好券");
        tile.setClientOp("20");
        tile.setType("2");
        return tile;
    }

    @Test
    public void goodBenefitListsTheActivitiesOfItsTile() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ListTypeListener.gotoList(home, goodBenefitTile(), 0);
        GoodBenefitActivity screen = Robolectric.buildActivity(GoodBenefitActivity.class, next(home)).setup().get();
        final android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.lvw_good_benefit);
        // The wait ends only once the adapter holds more entries than its headers and footers,
        // that is, at least one data row.
        assertTrue("activities", Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000));
        java.util.List<String> names = new java.util.ArrayList<String>();
        // The adapter's positions include header and footer entries whose items are not Item, so
        // instanceof keeps only the activities.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Item) names.add(((Item) list.getAdapter().getItem(i)).getName());
        }
        // Exactly one activity, 五月茶季, must belong to this tile.
        assertEquals(Arrays.asList("五月茶季"), names);
    }

    @Test
    public void goodBenefitOnAWifiOnlyDeviceWithWifiOffSaysThereIsNoNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // a Wi-Fi-only tablet (no mobile network) with Wi-Fi switched off
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // A null mobile entry and a disconnected Wi-Fi entry leave no network the screen can use.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ListTypeListener.gotoList(home, goodBenefitTile(), 0);
        // Only setup runs, with no wait, so the toast must be raised during the screen's creation.
        Robolectric.buildActivity(GoodBenefitActivity.class, next(home)).setup();
        // The toast text is compared with the msg_no_network string resource, so a change to that
        // resource carries over here.
        assertEquals(home.getString(R.string.msg_no_network), ShadowToast.getTextOfLatestToast());
    }
}
