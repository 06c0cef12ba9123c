/*
 * Tests the red packet list. It signs in, asks IntentUtils.go2MyRed for the intent from a bare
 * activity, and builds RedListFragmentActivity from that intent. It then waits for the packets and
 * checks their order in the screen's text. Last, it follows the title's right button to the
 * browser and fetches the rules page it names.
 */
package com.lorletia.iflashbuy.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My red packets (coupon/mylist.do): unused ones first, then used or expired; the rules page from the title button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RedListFragmentActivityTest {

    @Test
    public void myRedPacketsAndTheirRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.as(app, "13800000000", "123456");
        // A plain Activity is enough to host the helper; its shadow records the intent the helper
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2MyRed(host);
        Intent toList = shadowOf(host).getNextStartedActivity();
        RedListFragmentActivity red = Robolectric.buildActivity(RedListFragmentActivity.class, toList).setup().get();

        // The wait is on the packet expected further down the list, so the earlier ones have
        // loaded by the time it appears.
        assertTrue(Screens.waitUntil(() -> Screens.texts(red).contains("数码满 1000 减 50"), 10000));
        List<String> shown = Screens.texts(red);
        int unused = shown.indexOf("全场满 100 减 10");
        // indexOf gives -1 for a missing text, so this needs the unused packet to be present and
        // placed before the other one.
        assertTrue(shown.toString(), unused >= 0 && unused < shown.indexOf("数码满 1000 减 50"));

        red.findViewById(R.id.btn_title_right).performClick();
        Intent toRules = shadowOf(red).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), toRules.getComponent().getClassName());
        String page = Http.get(toRules.getStringExtra("url"));
        assertTrue(page, page.contains("红包使用规则"));
    }
}
