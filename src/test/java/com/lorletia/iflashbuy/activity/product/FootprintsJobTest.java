/*
 * Tests the footprints list, which is filled by opening product detail pages. The first test views
 * products, reads the history grid newest first, clears it through the confirm popup, and checks
 * that a new screen shows nothing. The second test fills the store to 50 entries directly, then
 * views a product that is already stored. It checks that the product is moved, not added twice,
 * and that nothing is dropped.
 */
package com.lorletia.iflashbuy.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import java.util.List;
import com.lorletia.iflashbuy.dao.impl.ProductHistoryImpl;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.testsupport.Screens;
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

/** Footprints: the products seen on their detail pages, kept on the device, newest first, and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FootprintsJobTest {

    /**
     * A product counts as seen once its detail page has shown the name, so the test waits for that
     * before returning.
     */
    private static void view(String id) throws Exception {
        Item item = new Item();
        item.setId(id);
        ProductInfoActivity detail = Robolectric.buildActivity(ProductInfoActivity.class,
                new Intent().putExtra("item.key", item)).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.txt_product_name);
        assertTrue("detail loaded", Screens.waitUntil(() -> name.getText().length() > 0, 10000));
    }

    private static GridView grid(ProductHistoryActivity screen) {
        return ((PageGridView) screen.findViewById(R.id.pull_gridview_history)).getGridView();
    }

    @Test
    public void listsViewedProductsNewestFirstAndClearsThem() throws Exception {
        // 1001 is viewed twice; the grid must hold it once, and at the front as the newest.
        view("1001");
        view("1003");
        view("1001");

        ProductHistoryActivity screen = Robolectric.buildActivity(ProductHistoryActivity.class).setup().get();
        GridView grid = grid(screen);
        assertEquals(2, grid.getCount());
        assertEquals("1001", ((ProductItem) grid.getItemAtPosition(0)).getId());
        assertEquals("1003", ((ProductItem) grid.getItemAtPosition(1)).getId());

        screen.findViewById(R.id.imgv_title_right).performClick();
        // Windows.press taps the confirm view in the open popup and returns whether it found it.
        assertTrue(Windows.press(R.id.txt_clean_confirm));
        // Runs the work posted to the main thread by the confirm tap before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_null).getVisibility());

        ProductHistoryActivity again = Robolectric.buildActivity(ProductHistoryActivity.class).setup().get();
        // With nothing stored, a new screen sets no adapter and hides the clear button.
        assertEquals(null, grid(again).getAdapter());
        assertEquals(View.GONE, again.findViewById(R.id.imgv_title_right).getVisibility());
    }

    @Test
    public void atTheCapAKeptProductMovesToTheFrontOnce() throws Exception {
        ProductHistoryImpl kept = ProductHistoryImpl.getInstance(RuntimeEnvironment.getApplication());
        // Fifty entries, with 1001 at index 10 and 9000 plus i at every other index, fill the
        // store to the count this test expects to stay fixed.
        for (int i = 0; i < 50; i++) {
            ProductItem p = new ProductItem();
            p.setId(i == 10 ? "1001" : String.valueOf(9000 + i));
            p.setName("看过的商品" + i);
            kept.insert(p);
        }
        view("1001");
        List<ProductItem> all = kept.find();
        // Still 50 entries, so viewing a stored product neither adds a duplicate nor pushes
        // anything out.
        assertEquals(50, all.size());
        // find() lists oldest first, so the first inserted 9000 stays at the start and the
        // re-viewed 1001 moves to the last, newest place.
        assertEquals("9000", all.get(0).getId());
        assertEquals("1001", all.get(49).getId());
        for (ProductItem p : all.subList(0, 49)) assertNotEquals("1001", p.getId());
    }
}
