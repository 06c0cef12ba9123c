/*
 * Robolectric tests of the promotion screens. One opens the zone through
 * IntentUtils.go2PopularizeZone, reads product names from the list adapter and checks which comes
 * first, both by default and after the price order is tapped. The other builds the themes screen
 * directly and reads the commission view of the second row. Both wait up to 10 seconds for the
 * stub server's data.
 */
package com.lorletia.iflashbuy.activity.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The promotion zone (the rows its list binds) lists the stub server's promoted products and re-orders them by the order bar;
 * the promotion themes show each theme's commission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SaleJobTest {

    @Test
    public void promotionZoneOrdersByPrice() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2PopularizeZone(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        // The zone is built from the Intent the app itself starts, so it gets the same extras as
        // in normal use.
        PopularizeProductsActivity zone = Robolectric.buildActivity(PopularizeProductsActivity.class, open).setup().get();
        ListView list = (ListView) zone.findViewById(R.id.lvw_popularize_products);
        // At least two products are needed before the first name says anything about the order.
        assertTrue("products shown", Screens.waitUntil(() -> names(list).size() > 1, 10000));
        // default order: most sold first
        assertEquals("星河 快充数据线", names(list).get(0));

        assertTrue(Taps.text(zone, "价格"));
        // The size guard keeps get(0) from failing while the list is empty or reloading after the
        // tap.
        assertTrue("cheapest first", Screens.waitUntil(() -> names(list).size() > 1 && "山茗 茶香核桃酥".equals(names(list).get(0)), 10000));
    }

    @Test
    public void promotionThemesShowTheirCommission() throws Exception {
        PopularizeThemesActivity themes = Robolectric.buildActivity(PopularizeThemesActivity.class).setup().get();
        ListView list = (ListView) themes.findViewById(R.id.lvw_popularize_theme);
        // A ListView's count includes footer views, so footers are subtracted to count only the
        // four themes.
        assertTrue("themes shown", Screens.waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 4, 10000));
        // the second theme's row (the digital theme)
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_popularize_commission);
        assertEquals("推广佣金20.00元", row.getText().toString());
    }

    /**
     * Collects the names of adapter items that are Item and skips any other row object; gives an
     * empty list while no adapter is set.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Item) out.add(((Item) row).getName());
        }
        return out;
    }
}
