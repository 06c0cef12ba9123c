/*
 * Marks two goods as favourites on their detail screens, then checks that the favourites screen
 * lists exactly those two and that its clear action empties the list on the backend too. The tag
 * on the detail's fav icon carries the state the test polls: "0" for not marked and "1" for
 * marked. After clearing, a new detail screen for one of the goods must load with tag "0" again,
 * which shows the server dropped the mark, not only the list.
 */
package com.lorletia.iflashbuy.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import com.lorletia.iflashbuy.activity.product.ProductInfoActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.testsupport.Windows;
import com.lorletia.iflashbuy.widget.PageGridView;
import com.lorletia.module.flashbuy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Favourites: the goods the user marked on their detail pages, listed from the backend and cleared there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FavoritesJobTest {

    private static Item product(String id) {
        Item item = new Item();
        item.setId(id);
        return item;
    }

    /**
     * Waiting for tag "0" first makes the click land after the detail has loaded its state, and
     * requires the goods to start unmarked.
     */
    private static void markFavourite(String productId) throws Exception {
        ProductInfoActivity detail = Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent().putExtra("item.key", product(productId))).setup().get();
        final ImageView fav = (ImageView) detail.findViewById(R.id.imgv_fav);
        assertTrue("detail loaded", Screens.waitUntil(() -> "0".equals(fav.getTag()), 10000));
        detail.findViewById(R.id.llyt_fav).performClick();
        assertTrue("marked", Screens.waitUntil(() -> "1".equals(fav.getTag()), 10000));
    }

    /** The grid of the goods tab (both tabs name their views alike). */
    private static GridView goods(FavoriteFragmentActivity screen) {
        // Only a goods fragment whose view has been created counts, since both tabs use the same
        // view ids; the first such fragment wins, and none fails the test.
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FavoriteGoodsFragment && tab.getView() != null) {
                return ((PageGridView) tab.getView().findViewById(R.id.pull_refresh_gridview)).getGridView();
            }
        }
        throw new AssertionError("no goods tab");
    }

    @Test
    public void listsMarkedGoodsAndClearsThem() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13900000000", "654321");
        markFavourite("1003");
        markFavourite("1001");

        final FavoriteFragmentActivity screen = Robolectric.buildActivity(FavoriteFragmentActivity.class).setup().get();
        // The list is loaded from the backend after setup, so its count is polled until both
        // marked goods appear.
        assertTrue("goods listed", Screens.waitUntil(() -> goods(screen).getCount() == 2, 10000));
        assertTrue(Screens.texts(screen).contains("青岚 碎花雪纺连衣裙"));
        assertTrue(Screens.texts(screen).contains("步云 轻跑运动鞋"));

        View clear = screen.findViewById(R.id.imgv_title_right);
        // The clear button is shown while the list has goods.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        // The clear dialog's confirm view is pressed; the assertion requires the press to have
        // happened.
        assertTrue(Windows.press(R.id.txt_clean_confirm));
        assertTrue("cleared", Screens.waitUntil(() -> goods(screen).getCount() == 0, 10000));
        // With the list empty, the clear button is hidden again.
        assertEquals(View.GONE, clear.getVisibility());

        ProductInfoActivity detail = Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent().putExtra("item.key", product("1001"))).setup().get();
        final ImageView fav = (ImageView) detail.findViewById(R.id.imgv_fav);
        // A new detail screen reads the mark from the server, so tag "0" here proves the clear
        // reached the backend.
        assertTrue("the server holds it no more", Screens.waitUntil(() -> "0".equals(fav.getTag()), 10000));
    }
}
