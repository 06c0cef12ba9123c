package com.lorletia.iflashbuy.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.lorletia.iflashbuy.activity.common.StartActivity;
import com.lorletia.iflashbuy.activity.common.StartGuideActivity;
import com.lorletia.iflashbuy.activity.index.HomeMainActivity;
import com.lorletia.iflashbuy.entity.index.HomeMenu;
import com.lorletia.module.flashbuy.R;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README, "Start"): runs the app from its launcher in Robolectric against the stub
 * backend and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        System.out.println("== XMPP server (prosody) on " + XmppServer.DOMAIN + ":" + XmppServer.start());
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print("splash", start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();

        Activity guide = Robolectric.buildActivity(StartGuideActivity.class, next).setup().get();
        print("guide", guide);
        long now = SystemClock.uptimeMillis();
        guide.findViewById(R.id.btn_srart)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0));
        next = shadowOf(guide).getNextStartedActivity();

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, next).setup().get();
        final ViewGroup tiles = (ViewGroup) home.findViewById(R.id.rl_menu_container);
        Screens.waitUntil(() -> tiles.getChildCount() > 0, 10000);
        print("home", home);
        Field field = HomeMainActivity.class.getDeclaredField("homeMenus");
        field.setAccessible(true);
        for (Object menu : (List<?>) field.get(home)) {
            System.out.println("  tile: " + ((HomeMenu) menu).getName() + "  " + ((HomeMenu) menu).getHomeImage());
        }
    }

    private static void print(String name, Activity activity) {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : Screens.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
