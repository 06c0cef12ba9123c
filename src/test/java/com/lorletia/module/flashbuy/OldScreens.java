package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.lorletia.iflashbuy.testsupport.Screens;
import org.robolectric.Robolectric;

/** Follows the OLD screens as a user does: the screen a tap (or a wait screen's answer) opens next. */
final class OldScreens {
    private OldScreens() {
    }

    /** Waits for the screen from opens next and starts it from the intent it built. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        assertTrue(expected.getSimpleName() + " opened from " + from.getClass().getSimpleName(),
                Screens.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<?> c = Class.forName(intent.getComponent().getClassName());
        if (c != expected && c == NetworkWaitActivity.class) {
            return next(Robolectric.buildActivity(NetworkWaitActivity.class, intent).setup().get(), expected);
        }
        assertTrue("opened " + c.getSimpleName() + ", not " + expected.getSimpleName(), c == expected);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The row view a list shows at position (its adapter's view with the listeners it sets). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
