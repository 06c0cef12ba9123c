/*
 * Drives the home screen as a signed-in user and follows the red-packet pop-up through to the
 * share log on the stub backend. After sign-in, the home activity is built and its private pop-up
 * field is polled until the pop-up shows. The share button's started intent is then replayed to
 * build the share screen, where Weibo is picked and the Weibo client's reply is simulated. The
 * newest upload to the stub server's share-log endpoint must carry the signed-in uid as its key
 * and an entry marked "wb" with the pop-up's message.
 */
package com.lorletia.iflashbuy.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lorletia.iflashbuy.activity.share.ShareActivity;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import server.StubServer;

/**
 * Red-packet box (coupon/openbox.do): a signed-in user opening home gets the box's red packet in a pop-up;
 * sharing it through Weibo reports the share to the log server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeMainRedPacketTest {

    @Test
    public void boxRedPacketPopUpAndItsShareIsLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pop-up is expected on this first build of home, so the session must exist before
        // setup runs.
        SignIn.as(app, "13900000000", "654321");
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // The pop-up can only be reached through this private field, read by reflection, so
        // renaming the field makes the lookup throw NoSuchFieldException.
        Field field = HomeMainActivity.class.getDeclaredField("redSharePopwindw");
        field.setAccessible(true);
        // The field stays null until the box answer arrives, so both a null field and a pop-up not
        // yet showing are polled for, up to 10 seconds.
        assertTrue(Screens.waitUntil(() -> field.get(home) != null && ((PopupWindow) field.get(home)).isShowing(), 10000));
        View popup = ((PopupWindow) field.get(home)).getContentView();
        assertEquals("新人红包 5 元", ((TextView) popup.findViewById(R.id.txt_red_name)).getText().toString());
        assertEquals("恭喜获得新人红包 5 元", ((TextView) popup.findViewById(R.id.txt_red_message)).getText().toString());

        popup.findViewById(R.id.btn_red_share).performClick();
        // getNextStartedActivity removes the recorded intent, so it is kept and passed on to build
        // the share screen with the same extras.
        Intent toShare = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, toShare).setup();
        share.get().findViewById(R.id.btn_sina_weib).performClick();

        // the Weibo client answers the share as sent
        int before = StubServer.logs("uploadShareLog").size();
        // Delivering an intent with a Weibo error code of 0 to the running share screen stands for
        // the Weibo client reporting the share as sent.
        share.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        // Comparing with the count taken before the reply detects this share's upload even when
        // the stub already holds earlier share logs.
        assertTrue(Screens.waitUntil(() -> StubServer.logs("uploadShareLog").size() > before, 10000));
        List<JsonObject> logs = StubServer.logs("uploadShareLog");
        // The last log in the list is the newest, which is the one this share produced.
        JsonObject sent = logs.get(logs.size() - 1);
        assertEquals(SGApplication.uid, sent.get("key").getAsString());
        JsonObject entry = sent.get("logs").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("wb", entry.get("sc").getAsString());
        assertEquals("恭喜获得新人红包 5 元", entry.get("sm").getAsString());
    }
}
