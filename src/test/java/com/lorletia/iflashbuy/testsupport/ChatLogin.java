package com.lorletia.iflashbuy.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.lorletia.iflashbuy.chat.activity.ChatLoginActivity;
import org.robolectric.Robolectric;

/** Runs the chat login screen a caller opened (ChatIntentUtils.go2ChatLoginOf...) against the stub backend. */
public final class ChatLogin {
    private ChatLogin() {
    }

    /** Takes the chat login intent the caller started, runs that screen and returns the screen it opens next. */
    public static Intent through(Activity caller) throws Exception {
        Intent toLogin = shadowOf(caller).getNextStartedActivity();
        assertEquals(ChatLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        final ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class, toLogin).setup().get();
        assertTrue("chat login went on", Screens.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000));
        return shadowOf(login).getNextStartedActivity();
    }
}
