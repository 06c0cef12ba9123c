/*
 * Walks three screen chains of the module against the stub backend. The mall's brand button leads
 * to the brand list and then a brand's product list. The special-market button leads to the
 * markets, a market's shop button to its shop list, and a shop to its product list. A scanned code
 * opens product info with its draw section, whose submit leads to the winner form. Each step takes
 * the activity started by the previous one through OldScreens.next, so the expected names come
 * from the stub data.
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The OLD brands, a market's shops and a scanned product's prize draw. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldBrandShopDrawJobTest {

    /**
     * Reads the product_name text of the row at the given position; both product lists use that
     * id.
     */
    private static String name(ListView list, int position) {
        return ((TextView) OldScreens.row(list, position).findViewById(R.id.product_name)).getText().toString();
    }

    @Test
    public void brandListsItsProducts() throws Exception {
        FlashbuyMallActivity mall = Robolectric.buildActivity(FlashbuyMallActivity.class).setup().get();
        mall.findViewById(R.id.btn_brand).performClick();
        BrandListActivity brands = OldScreens.next(mall, BrandListActivity.class);
        ListView list = (ListView) brands.findViewById(R.id.brand_listview);
        // Clicks the second brand (position 1, id 0), whose product list the next assertions
        // check.
        list.performItemClick(OldScreens.row(list, 1), 1, 0);
        ProductListCommendActivity products = OldScreens.next(brands, ProductListCommendActivity.class);
        ListView rows = (ListView) products.findViewById(R.id.pl_list);
        assertEquals("步云 轻跑运动鞋", name(rows, 0));
        assertEquals("步云 商务真皮皮鞋", name(rows, 1));
    }

    @Test
    public void marketShopListsItsProducts() throws Exception {
        FlashbuyMallActivity mall = Robolectric.buildActivity(FlashbuyMallActivity.class).setup().get();
        mall.findViewById(R.id.btn_specialmarket).performClick();
        MarketsActivity markets = OldScreens.next(mall, MarketsActivity.class);
        // Uses the third market's shop button, not its product button, which OldMarketsJobTest
        // follows to categories.
        OldScreens.row((ListView) markets.findViewById(R.id.market_listview), 2).findViewById(R.id.btn_market_shop).performClick();
        ShopListActivity shops = OldScreens.next(markets, ShopListActivity.class);
        ListView list = (ListView) shops.findViewById(R.id.shop_listview);
        assertEquals("山茗茶庄", ((TextView) OldScreens.row(list, 0).findViewById(R.id.shop_item_name)).getText().toString());
        assertEquals("编号：C012", ((TextView) OldScreens.row(list, 0).findViewById(R.id.shop_item_num)).getText().toString());
        // Clicks the first shop, the one whose name and number were just checked.
        list.performItemClick(OldScreens.row(list, 0), 0, 0);
        ShopProductListActivity products = OldScreens.next(shops, ShopProductListActivity.class);
        assertEquals("山茗 明前龙井 250g", name((ListView) products.findViewById(R.id.pl_list), 0));
    }

    @Test
    public void scannedProductsDrawTakesTheWinnersDetails() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // handleDecodeForWeb takes the code as if already decoded, so no camera frames are needed
        // here.
        scanner.handleDecodeForWeb("6901234500059");
        ProductInfoActivity info = OldScreens.next(scanner, ProductInfoActivity.class);
        // The draw section must be visible for this product before its submit button is clicked.
        assertEquals(View.VISIBLE, info.findViewById(R.id.relative_product_draw).getVisibility());
        info.findViewById(R.id.btn_draw_submit).performClick();

        WinnerInfoActivity winner = OldScreens.next(info, WinnerInfoActivity.class);
        ((EditText) winner.findViewById(R.id.edit_name_edittext)).setText("王小明");
        ((EditText) winner.findViewById(R.id.edit_telnum_edittext)).setText("13900001111");
        ((EditText) winner.findViewById(R.id.edit_address_edittext)).setText("天河路 1 号");
        ((EditText) winner.findViewById(R.id.edit_zipcode_edittext)).setText("510000");
        ((EditText) winner.findViewById(R.id.edit_email_edittext)).setText("wang@example.com");
        // The five fields are filled first because the form is submitted with whatever they hold.
        winner.findViewById(R.id.btn_winnerinfo_OK).performClick();
        // The submit is asynchronous; the form finishing within 10 s marks its completion.
        assertTrue("submitted", Screens.waitUntil(winner::isFinishing, 10000));
        // The latest toast must be the success text, which tells a completed submit apart from a
        // finish caused by an error.
        assertEquals("中奖信息已提交，请留意领奖通知", ShadowToast.getTextOfLatestToast());
    }
}
