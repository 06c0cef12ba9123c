package com.lorletia.iflashbuy.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Start: the launcher goes to the guide on the first run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartJobTest {

    @Test
    public void firstRunGoesToGuide() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(StartGuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
