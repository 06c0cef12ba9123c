/*
 * Signs in, passes the chat login through ChatLogin.through and builds ChatHomeActivity on its
 * circle tab. It checks the my and all circle lists, and that tapping one of my circles starts
 * ChatLoginActivity for that circle. It then checks that the participant screen lists two members.
 * names() reads user names from Data rows and treats a null list or adapter as empty, so it can be
 * polled before views and adapters exist. The @After logout ends the chat session each test opens.
 */
package com.lorletia.iflashbuy.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.testsupport.ChatLogin;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Circles: the chat home's circle tab (my circles, all circles from getCircles) and a circle's members (getParticipant). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CircleJobTest {

    @After
    public void leaveChat() {
        // logoutSync ends this test's chat session, so the next test's chat login starts from no
        // session.
        EaseModule.INS.logoutSync();
    }

    /** The names of the rows a list holds (header and footer rows left out). */
    private static List<String> names(ListView list) {
        // A null list reads as empty, which lets a polling lambda run before findViewById finds
        // the view.
        if (list == null) {
            return new ArrayList<String>();
        }
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The adapter null check sits in the loop condition, so a list with no adapter yet reads
        // as empty.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Data) {
                out.add(((Data) adapter.getItem(i)).getUserName());
            }
        }
        return out;
    }

    @Test
    public void circleTabListsMyAndAllCirclesAndACirclesMembers() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatIntentUtils.go2ChatLoginOfHome(host, R.id.btn_circle);
        Intent toHome = ChatLogin.through(host);
        // The tab id passed to go2ChatLoginOfHome arrives at the home screen as its type extra.
        assertEquals(R.id.btn_circle, toHome.getIntExtra("type", 0));
        final ChatHomeActivity home = Robolectric.buildActivity(ChatHomeActivity.class, toHome).setup().get();

        final ListView mine = (ListView) home.findViewById(R.id.lvw_mycircles);
        assertTrue("my circles", Screens.waitUntil(() -> names(mine).size() == 2, 10000));
        assertTrue(names(mine).contains("青岚穿搭圈"));
        assertTrue(names(mine).contains("星河数码玩家"));

        home.findViewById(R.id.btn_AllCircle).performClick();
        // The all circles list is looked up again on every poll, because it may not exist until
        // that tab is shown.
        assertTrue("all circles", Screens.waitUntil(() -> names((ListView) home.findViewById(R.id.lvw_allcircles)).size() == 4, 10000));

        // a circle of mine opens its group chat through the chat login
        int row = names(mine).indexOf("青岚穿搭圈");
        // The same index serves as the child view, the position and the id of the clicked row.
        mine.performItemClick(mine.getChildAt(row), row, row);
        Intent toCircle = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatLoginActivity.class.getName(), toCircle.getComponent().getClassName());
        assertEquals("3", toCircle.getStringExtra("chat_type"));
        // The login intent carries the bare circle id, while the participant call below passes the
        // full conference address.
        assertEquals("circle301", toCircle.getStringExtra("jid"));

        // its members
        ChatIntentUtils.go2CircleParticipant(host, "circle301@conference.chat");
        Intent toMembers = shadowOf(host).getNextStartedActivity();
        CircleParticipantActivity members = Robolectric.buildActivity(CircleParticipantActivity.class, toMembers).setup().get();
        final ListView people = (ListView) members.findViewById(R.id.listView);
        assertTrue("members", Screens.waitUntil(() -> names(people).size() == 2, 10000));
        assertTrue(names(people).contains("闪购用户"));
        assertTrue(names(people).contains("校队队长"));
    }
}
