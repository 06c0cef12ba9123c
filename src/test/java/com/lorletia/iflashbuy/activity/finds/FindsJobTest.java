/*
 * Opens ProductGroupActivity through IntentUtils.go2ProductGroup from a plain activity, waits for
 * the server's categories to appear and taps one by its text. The intent it starts must target
 * ProductListActivity and carry that category as the Item in "item.key", id 102 for 数码家电.
 */
package com.lorletia.iflashbuy.activity.finds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.lorletia.iflashbuy.activity.product.ProductListActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The product groups screen shows the stub server's categories and opens the product list of the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FindsJobTest {

    @Test
    public void categoryTappedOpensItsProductList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2ProductGroup(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        ProductGroupActivity groups = Robolectric.buildActivity(ProductGroupActivity.class, open).setup().get();
        // Categories come from the server, so their text is polled for up to 10000 ms.
        assertTrue("categories shown", Screens.waitUntil(() -> Screens.texts(groups).contains("数码家电"), 10000));

        assertTrue(Taps.text(groups, "数码家电"));
        Intent list = shadowOf(groups).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        // The id comes from the server's data for the tapped category, not from its label.
        assertEquals("102", ((Item) list.getSerializableExtra("item.key")).getId());
    }
}
