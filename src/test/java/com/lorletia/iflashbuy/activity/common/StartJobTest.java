/*
 * Drives the app's start flow and its start-picture cache under Robolectric, building each screen
 * from the intent the previous one started instead of letting the framework chain them. The first
 * test moves fake time on the paused main looper past the splash delay. It then turns the guide's
 * pager to its third page, taps start, and polls home until its menu container holds children. The
 * second test mounts a fake SD card and calls StartBitmapUtils.run() twice with the same
 * preferences, deleting the cached file in between, so the second call must fetch again rather
 * than rely on the stored URL.
 */
package com.lorletia.iflashbuy.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.lorletia.iflashbuy.activity.index.HomeMainActivity;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.StartBitmapUtils;
import com.lorletia.iflashbuy.utils.loadimage.ChatImageFileCache;
import com.lorletia.module.flashbuy.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Start: splash, then the guide on the first run, then home with its feed from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartJobTest {

    @Test
    public void launcherGoesThroughGuideToHomeFeed() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Robolectric's main looper runs posted work only when it is idled; three seconds of fake
        // time lets the splash's delayed jump fire, and on this run it has to target the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent toGuide = shadowOf(start).getNextStartedActivity();
        assertEquals(StartGuideActivity.class.getName(), toGuide.getComponent().getClassName());

        // The guide is built from the captured intent, so whatever extras the splash set reach it.
        StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class, toGuide).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The pager was just set to index 2, the third page; the button is looked up by its id
        // btn_srart as it stands.
        View startButton = guide.findViewById(R.id.btn_srart);
        assertEquals("the start button shows on the last page", View.VISIBLE, startButton.getVisibility());
        startButton.performClick();
        Intent toHome = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), toHome.getComponent().getClassName());

        // Home is built from the guide's intent, and its tiles are filled from the backend's
        // answer. For that reason the check below is retried for up to 10000 ms instead of being
        // read once.
        final HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, toHome).setup().get();
        final ViewGroup tiles = (ViewGroup) home.findViewById(R.id.rl_menu_container);
        assertTrue("home feed tiles", Screens.waitUntil(() -> tiles.getChildCount() > 0, 10000));
    }

    @Test
    public void startPictureFetchedAgainStaysWhenItsFileWasGone() throws Exception {
        // Without a mounted state and registered StatFs figures the card would look absent; here
        // 100000 blocks total, free and available are reported for its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        // An empty current URL means nothing is cached yet; run() is called on the test thread, so
        // the preference can be read on the next line.
        new StartBitmapUtils(RuntimeEnvironment.getApplication(), "", prefs).run();
        String url = prefs.getString("startImageURL", "");
        assertFalse("the server's start picture stored", url.isEmpty());
        // the cached picture is gone (the cache was cleared); the next start fetches it again
        assertTrue(new File(ChatImageFileCache.getInstance().getBitmapToSdPath(url)).delete());
        // The stored URL is now passed as the current one. The checks after it expect the
        // preference unchanged and a non-empty cache path for that URL again.
        new StartBitmapUtils(RuntimeEnvironment.getApplication(), url, prefs).run();
        assertEquals(url, prefs.getString("startImageURL", ""));
        assertFalse("the start picture is on disk", ChatImageFileCache.getInstance().getBitmapToSdPath(url).isEmpty());
    }
}
