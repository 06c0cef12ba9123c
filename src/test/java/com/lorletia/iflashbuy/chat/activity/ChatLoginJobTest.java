/*
 * Builds ChatLoginActivity from the intent ChatIntentUtils starts for a friend chat, with
 * EMClient.serverUrl pointed at a local port that nothing answers on. It waits for exactly one new
 * chatError request on StubServer, then checks that the screen finished and checks the request's
 * para fields. The original server URL is restored in finally, whatever the outcome.
 */
package com.lorletia.iflashbuy.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.StubServer;

/** Chat login that fails (the IM cloud can't be reached): the screen closes and the error is reported to the chat server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChatLoginJobTest {

    @Test
    public void failedChatLoginIsReported() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13700000000", "246810");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatIntentUtils.go2ChatLoginOfFriends(host, "sg10001", "闪购用户", false);
        Intent toLogin = shadowOf(host).getNextStartedActivity();
        // Reading the count first makes the check a delta, since StubServer keeps requests from
        // earlier tests.
        final int before = StubServer.logs("chatError").size();
        String im = EMClient.serverUrl;
        // The login's connection to this address fails, which drives the error path.
        EMClient.serverUrl = "http://127.0.0.1:1";
        try {
            final ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class, toLogin).setup().get();
            assertTrue("reported", Screens.waitUntil(() -> StubServer.logs("chatError").size() == before + 1, 15000));
            assertTrue(login.isFinishing());
        } finally {
            EMClient.serverUrl = im;
        }
        // The request at index before is the one this login produced. Its jid is sg10004, not the
        // friend id sg10001 passed above.
        JsonObject para = StubServer.logs("chatError").get(before).getAsJsonObject("para");
        assertEquals("sg10004", para.get("jid").getAsString());
        assertEquals("登录失败", para.get("sysError").getAsString());
        assertEquals("1", para.get("type").getAsString());
    }
}
