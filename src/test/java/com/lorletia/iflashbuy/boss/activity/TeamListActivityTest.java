/*
 * Walks a signed-in user through the team pages against the stub backend. A BrowserActivity's JS
 * interface, registered as Global, is invoked to start TeamListActivity. On that list the test
 * taps two join buttons, one refused and one accepted. It then builds MyTeamActivity and
 * MyFeatActivity from the intents each screen started. joinButtonOf finds a row by its visible
 * team name and returns that row's join button. Each screen loads asynchronously, so every check
 * first waits for a visible value.
 */
package com.lorletia.iflashbuy.boss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.activity.html.JsToBrowser;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Team pages: the team ranking, joining a team, my team and my feats, all from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeamListActivityTest {

    @Test
    public void joinATeamThenMyTeamShowsTheTeamAndMyFeats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The later steps all run as this signed-in account.
        SignIn.as(app, "13800000000", "123456");

        // a web page asks for the team list through the JS bridge (listType 19)
        Intent page = new Intent(app, BrowserActivity.class)
                .putExtra("url", IPConfig.iflashuby_ip + "/iflashbuy/rest/team/getTeam?id=T1");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        // Takes the bridge object from the WebView's registered JavaScript interfaces under the
        // name Global, the same object page script calls.
        JsToBrowser bridge = (JsToBrowser) shadowOf((WebView) browser.findViewById(R.id.webview))
                .getJavascriptInterface("Global");
        // invoke starts the next screen from the browser activity, and that intent is read back on
        // the next line.
        bridge.invoke("6|19");
        Intent toList = shadowOf(browser).getNextStartedActivity();
        TeamListActivity list = Robolectric.buildActivity(TeamListActivity.class, toList).setup().get();
        // Taps.find yields null until a view with this text exists, so this waits for the list
        // rows to load.
        assertTrue(Screens.waitUntil(() -> Taps.find(list.getWindow().getDecorView(), "南山战队") != null, 10000));
        assertTrue(Screens.texts(list).contains("西湖校队"));
        assertTrue(Screens.texts(list).contains("1/8人"));

        // already a member of the first team: the server's refusal is shown
        joinButtonOf(list, "西湖校队").performClick();
        // The server's refusal text appears as a toast, and the list screen stays open.
        assertTrue(Screens.waitUntil(() -> "您已是该校队成员".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(list.isFinishing());

        // joining the other team goes on to my team
        joinButtonOf(list, "南山战队").performClick();
        // An accepted join finishes the list and starts MyTeamActivity.
        assertTrue(Screens.waitUntil(list::isFinishing, 10000));
        assertEquals(list.getString(R.string.boss_team_join_success), ShadowToast.getTextOfLatestToast());
        Intent toMyTeam = shadowOf(list).getNextStartedActivity();
        assertEquals(MyTeamActivity.class.getName(), toMyTeam.getComponent().getClassName());

        MyTeamActivity myTeam = Robolectric.buildActivity(MyTeamActivity.class, toMyTeam).setup().get();
        TextView name = (TextView) myTeam.findViewById(R.id.txt_name);
        // My team's name and school are read only once the name view is non-empty, that is, after
        // the backend answered.
        assertTrue(Screens.waitUntil(() -> name.getText().length() > 0, 10000));
        assertEquals("西湖校队", name.getText().toString());
        assertEquals("浙江大学", ((TextView) myTeam.findViewById(R.id.txt_school)).getText().toString());

        myTeam.findViewById(R.id.btn_myfeat).performClick();
        Intent toFeats = shadowOf(myTeam).getNextStartedActivity();
        // The feats screen receives the team id T1 in its id extra.
        assertEquals("T1", toFeats.getStringExtra("id"));
        MyFeatActivity feats = Robolectric.buildActivity(MyFeatActivity.class, toFeats).setup().get();
        TextView trades = (TextView) feats.findViewById(R.id.txt_totalAmount);
        assertTrue(Screens.waitUntil(() -> trades.getText().length() > 0, 10000));
        assertEquals("3", trades.getText().toString());
        // Only the prefix is checked, so anything shown after 2998 is accepted.
        assertTrue(((TextView) feats.findViewById(R.id.txt_totalSale)).getText().toString().startsWith("￥2998"));
        assertTrue(Screens.texts(feats).contains("山茗 明前龙井 250g"));
    }

    /** The join button in the row that shows the team's name. */
    private static View joinButtonOf(TeamListActivity list, String team) {
        // Climbs from the text view until it reaches the direct child of the AdapterView, which is
        // the row. The join button is then looked up only inside that row, so another team's
        // button is never picked.
        View row = Taps.find(list.getWindow().getDecorView(), team);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.btn_join_team);
    }
}
