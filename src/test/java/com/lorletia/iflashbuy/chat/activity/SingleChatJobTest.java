package com.lorletia.iflashbuy.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.djb.library.network.OkHttpUtils;
import com.lorletia.iflashbuy.activity.mine.SettingActivity;
import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.testsupport.ChatLogin;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import okhttp3.Dispatcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * IM chat (hyphenate path): one shop account logs in to chat through ChatLoginActivity and sends a
 * message from SingleChatActivity; the other account logs in and its conversation holds the message,
 * unread, and its chat screen shows it; cleared on that side, the chat shows it no more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SingleChatJobTest {

    @After
    public void leaveChat() {
        EaseModule.INS.logoutSync();
    }

    private static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMessage) {
                b.append(((ChatMessage) item).getMsgContent()).append('\n');
            }
        }
        return b.toString();
    }

    @Test
    public void messageSentByOneAccountArrivesUnreadAtTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // 13800000000 (chat sg10001) opens the chat with sg10002 and sends a message
        SignIn.as(app, "13800000000", "123456");
        ChatIntentUtils.go2ChatLoginOfFriends(host, "sg10002", "校队队长", false);
        Intent toChat = ChatLogin.through(host);
        assertEquals(SingleChatActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals("sg10002", toChat.getStringExtra("jid"));
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, toChat).setup().get();
        ((EditText) chat.findViewById(R.id.edt_message_content)).setText("明天的队服到了吗？");
        chat.findViewById(R.id.btn_sendMsg).performClick();
        assertTrue(shown((ListView) chat.findViewById(R.id.lv_message)).contains("明天的队服到了吗？"));
        final Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        assertTrue("message saved", Screens.waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0, 10000));

        // the account logs out on the settings screen (the IM client sends what it holds first)
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_out_login).performClick();
        Dialogs.confirm();
        assertTrue("logged out", Screens.waitUntil(settings::isFinishing, 10000));

        // 13900000000 (chat sg10002) logs in to chat: the message from sg10001 arrives unread
        SignIn.as(app, "13900000000", "654321");
        ChatIntentUtils.go2ChatLoginOfHome(host);
        Intent toHome = ChatLogin.through(host);
        assertEquals(ChatHomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue("message arrived unread", Screens.waitUntil(() -> EaseModule.INS.getUnreadCount("sg10001") == 1, 10000));
        assertEquals(1, EaseModule.INS.getUnreadMessageCount());

        // its chat with sg10001 shows the message, which counts as read once the screen is left
        ChatIntentUtils.go2Chat(host, "sg10001", "闪购用户", false);
        Intent toPeer = shadowOf(host).getNextStartedActivity();
        ActivityController<SingleChatActivity> peer = Robolectric.buildActivity(SingleChatActivity.class, toPeer).setup();
        final ListView list = (ListView) peer.get().findViewById(R.id.lv_message);
        assertTrue("message shown", Screens.waitUntil(() -> shown(list).contains("明天的队服到了吗？"), 10000));
        peer.pause();
        assertEquals(0, EaseModule.INS.getUnreadCount("sg10001"));

        // sg10002 clears its history with sg10001 on the history screen: its chat, opened again, shows the message no more
        ChatIntentUtils.go2ChatHistory(host, "1", "sg10001");
        Robolectric.buildActivity(ChatMessageHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get()
                .findViewById(R.id.imgv_title_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_clean_confirm).performClick();
        assertTrue("cleared", Screens.waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0, 10000));
        final ListView again = (ListView) Robolectric.buildActivity(SingleChatActivity.class, toPeer).setup().get().findViewById(R.id.lv_message);
        assertFalse(Screens.waitUntil(() -> shown(again).contains("明天的队服到了吗？"), 3000));
    }
}
