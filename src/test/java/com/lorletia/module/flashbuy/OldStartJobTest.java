/*
 * Starts StartActivity in Robolectric and follows the OLD start: it waits for registration to
 * store a user id, declines the optional update in the offered dialog, and checks that the guide
 * page then opens. Each step waits on the previous one's asynchronous answer, with timeouts of up
 * to 10000 ms.
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The OLD start: device registration and update check on the stub server's XML answers, then the guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldStartJobTest {

    @Test
    public void startRegistersOffersTheUpdateThenOpensTheGuide() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SharedPreferences user = start.getSharedPreferences("UserInfo", 0);
        // Registration is done once a non-empty userid is stored in the "UserInfo" preferences;
        // the default "" keeps the check false until then.
        assertTrue("registered", Screens.waitUntil(() -> !user.getString("userid", "").isEmpty(), 10000));

        // version 1 (config.properties) against the server's 20: the update is offered, not forced
        assertTrue("update offered", Screens.waitUntil(() -> Dialogs.showing() != null, 10000));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        // The negative button declines the update, and only after that does the start go on to the
        // guide.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue("guide opened", Screens.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 5000));
        Intent guide = shadowOf(start).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is a local asset page, passed to HtmlActivity in its "url" extra.
        assertEquals("file:///android_asset/guide.html", guide.getStringExtra("url"));
        // Starts the guide from the very intent built, so the test fails if HtmlActivity cannot
        // set up with it.
        Robolectric.buildActivity(HtmlActivity.class, guide).setup();
    }
}
