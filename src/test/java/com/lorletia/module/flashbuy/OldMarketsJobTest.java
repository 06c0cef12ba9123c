/*
 * Follows the mall's special-market button to the market list, the first market's product button
 * to its category list, and its single category to that category's product list. The names checked
 * at each screen come from the stub data.
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The OLD mall: special markets, a market's categories, a category's products. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldMarketsJobTest {

    @Test
    public void marketThenCategoryThenItsProducts() throws Exception {
        FlashbuyMallActivity mall = Robolectric.buildActivity(FlashbuyMallActivity.class).setup().get();
        mall.findViewById(R.id.btn_specialmarket).performClick();
        MarketsActivity markets = OldScreens.next(mall, MarketsActivity.class);
        ListView list = (ListView) markets.findViewById(R.id.market_listview);
        assertEquals("杭州西湖商区", ((TextView) OldScreens.row(list, 0).findViewById(R.id.txt_market_name)).getText().toString());

        // The product button inside the row opens categories; a click on the row itself is not
        // used.
        OldScreens.row(list, 0).findViewById(R.id.btn_market_product).performClick();
        MarketCategorysActivity categories = OldScreens.next(markets, MarketCategorysActivity.class);
        ListView cats = (ListView) categories.findViewById(R.id.caregory_listview);
        // the market's one shop sells clothes and shoes only
        assertEquals(1, cats.getAdapter().getCount());
        // Clicks position 0, the only category.
        cats.performItemClick(OldScreens.row(cats, 0), 0, 0);

        MarketProductListActivity products = OldScreens.next(categories, MarketProductListActivity.class);
        ListView rows = (ListView) products.findViewById(R.id.pl_list);
        assertEquals("青岚 碎花雪纺连衣裙",
                ((TextView) OldScreens.row(rows, 0).findViewById(R.id.product_name)).getText().toString());
    }
}
