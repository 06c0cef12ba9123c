/*
 * Tests the feedback screen reached from settings. It opens SuggestionActivity from the settings
 * button's intent and submits text that is only spaces. That submission must give the "no content"
 * toast and leave the screen open. It then submits a real message with a contact and waits for the
 * screen to finish. Last, it checks that the stub server's feedback list gained exactly one entry
 * with both fields.
 */
package com.lorletia.iflashbuy.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Feedback from the settings page: saveFeedback keeps the text on the server; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SuggestionJobTest {

    @Test
    public void feedbackIsStoredOnTheServerAndEmptyTextRefused() throws Exception {
        // Built without signing in, so sending feedback needs no session.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_suggest).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), intent.getComponent().getClassName());
        SuggestionActivity suggest = Robolectric.buildActivity(SuggestionActivity.class, intent).setup().get();
        // The stub server may still hold feedback from earlier tests, so growth is measured from
        // this size.
        int before = StubServer.feedback().size();

        ((TextView) suggest.findViewById(R.id.ext_suggestion_msg)).setText("   ");
        // Only spaces count as empty and are refused before anything is sent.
        suggest.findViewById(R.id.btn_submit).performClick();
        assertEquals(suggest.getString(R.string.txt_suggestion_no_content), ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());

        ((TextView) suggest.findViewById(R.id.ext_suggestion_msg)).setText("扫码后\"比价\"页打开太慢");
        ((TextView) suggest.findViewById(R.id.edit_suggestion_email)).setText("me@example.com");
        suggest.findViewById(R.id.btn_submit).performClick();
        // The screen finishing is the sign that the send succeeded.
        assertTrue("sent", Screens.waitUntil(suggest::isFinishing, 10000));
        List<JsonObject> kept = StubServer.feedback();
        assertEquals(before + 1, kept.size());
        // The new entry is expected at the end of the list.
        JsonObject last = kept.get(kept.size() - 1);
        // The embedded quotes must reach the server unchanged.
        assertEquals("扫码后\"比价\"页打开太慢", last.get("content").getAsString());
        assertEquals("me@example.com", last.get("contact").getAsString());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("意见已收到"));
    }
}
