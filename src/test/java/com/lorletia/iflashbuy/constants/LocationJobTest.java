package com.lorletia.iflashbuy.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.LocationUtils;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Location: the app locates at start and every two hours; a fix is stored and sent with the next
 * requests, and every attempt is announced with the location broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LocationJobTest {

    @Test
    public void deviceFixIsStoredAnnouncedAndSentWithRequests() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();

        // at start the device knows no location: a failed attempt, announced, nothing stored
        assertTrue(Screens.waitUntil(() -> broadcasts(app) > 0, 5000));
        final int atStart = broadcasts(app);
        assertFalse(SGApplication.isLocation);
        assertEquals("", SGApplication.myLocation);

        // the device gets a network fix; the app's two-hourly request picks it up
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27415);
        fix.setLongitude(120.15515);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SGApplication.UPDATE_TIME));
        assertTrue(Screens.waitUntil(() -> broadcasts(app) > atStart && SGApplication.isLocation, 5000));

        assertTrue(SGApplication.isLocation);
        String[] stored = SGApplication.myLocation.split("\\|");
        assertEquals(2, stored.length);
        assertEquals(30.27415, Double.parseDouble(stored[0]), 0.01);
        assertEquals(120.15515, Double.parseDouble(stored[1]), 0.02);
        assertEquals(LocationUtils.getLocation(app), SGApplication.myLocation);

        // the next request carries it
        RequestParam param = new RequestParam();
        param.setMethod("getIndex");
        assertEquals(SGApplication.myLocation, RequestJSONObject.getUnified(app, param).getString("location"));
    }

    private static int broadcasts(Application app) {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (AppConfig.locationAction.equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }
}
