/*
 * Robolectric tests that sign in, open the red-packet list for entId "302" through IntentUtils as
 * another screen would, and then check claiming through toasts and the enabled state of a row. The
 * helper rowOf climbs from a text view to its whole list row, so both tests can inspect that row
 * or send touches to it. Each test waits up to 10 seconds with Screens.waitUntil for the stub
 * server's answers.
 */
package com.lorletia.iflashbuy.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A shop's red packets (coupon/list.do): tapping one claims it (coupon/fetch.do); a held one is not claimed again; pulling the list down from one does not claim it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReceiveMoneyListActivityTest {

    @Test
    public void claimAShopRedPacketOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sign in before the list screen is built, so its first request is made as this user.
        SignIn.as(app, "13900000000", "654321");
        // the product page's red-packet row for its shop (entId 302)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // go2ReciveMoneyList only starts an activity on host, so the test builds the real screen
        // from the Intent it recorded, with exactly the extras the app sends.
        IntentUtils.go2ReciveMoneyList(host, "302");
        Intent toList = shadowOf(host).getNextStartedActivity();
        ReceiveMoneyListActivity list = Robolectric.buildActivity(ReceiveMoneyListActivity.class, toList).setup().get();
        // Waits up to 10000 ms for the list to bind, and fails if that row never appears.
        assertTrue(Screens.waitUntil(() -> Screens.texts(list).contains("数码满 1000 减 50"), 10000));

        assertTrue(Taps.text(list, "数码满 1000 减 50"));
        // The wait checks the latest toast, so it passes only once the claim answer's text is the
        // newest message shown.
        assertTrue(Screens.waitUntil(() -> "领取成功，还可领取2次".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // the list is asked again: the claimed packet shows greyed as held, and a tap does not claim it again
        assertTrue(Screens.waitUntil(() -> !rowOf(list, "数码满 1000 减 50").findViewById(R.id.llyt_red).isEnabled(), 10000));
        assertTrue(Taps.text(list, "数码满 1000 减 50"));
        // The tap on the greyed row shows the red_money_over string rather than another claim
        // answer.
        assertEquals(list.getString(R.string.red_money_over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownFromARedPacketDoesNotClaimIt() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13900000000", "654321");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2ReciveMoneyList(host, "302");
        ReceiveMoneyListActivity list = Robolectric.buildActivity(ReceiveMoneyListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(Screens.waitUntil(() -> Screens.texts(list).contains("数码满 1000 减 50"), 10000));

        // the finger goes down on the packet, pulls the list down past the refresh mark and lets go
        View row = rowOf(list, "数码满 1000 减 50");
        // The row's parent is the AdapterView that rowOf stopped at, so the events go to the list,
        // which decides between a tap and a pull.
        View rows = (View) row.getParent();
        // Touch at the row's vertical middle, in list coordinates: a row with top 120 and height
        // 80 gives y = 160.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A 200-pixel move between down and up turns the touch into a drag rather than a tap.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + 200, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + 200, 0));
        // Runs the main looper one second ahead, so any delayed click or refresh callback has
        // already fired before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passes only if no toast at all appears within 2000 ms; the message carries the latest
        // toast's text to show what was claimed.
        assertFalse("claimed: " + ShadowToast.getTextOfLatestToast(), Screens.waitUntil(() -> ShadowToast.shownToastCount() > 0, 2000));
    }

    /**
     * Finds the view showing the text and climbs parents until it reaches the direct child of an
     * AdapterView, which is the whole list row. The text must sit inside an AdapterView, or the
     * climb fails with an exception.
     */
    private static View rowOf(Activity screen, String text) {
        View row = Taps.find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
