package com.lorletia.iflashbuy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import com.lorletia.iflashbuy.activity.im.ContactsActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.common.IMConstant;
import com.lorletia.iflashbuy.pojo.IMMessage;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.utils.network.HttpUtils;
import com.lorletia.module.flashbuy.R;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MID IM service polls the stub server for the shop's reply, stores it, broadcasts it; the contacts list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class IMChatServiceJobTest {

    @Test
    public void pollBringsTheShopsReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMChatService service = Robolectric.buildService(IMChatService.class).create().get();

        // the customer's message to the phone shop, as the MID send builder writes it
        IMMessage ask = new IMMessage();
        ask.setEnterpriseId("302");
        ask.setImei(((ApplicationUtil) app).getImei());
        ask.setMessage("这款手机有货吗");
        ask.setMessageType("1");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("para", JsonRequest.getIMSend(ask).toString()));
        String saved = HttpUtils.getInstance().doPost(params, Constant.getIP() + IMConstant.URL_REQUEST_IM_SENDMSG);
        assertTrue(saved, saved.contains("\"success\":\"true\""));

        // the service's timer tick
        service.handleMessage(Message.obtain(null, R.id.update_time));
        assertTrue("new message broadcast", Screens.waitUntil(() -> broadcasts(app) > 0, 10000));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.go2Contacts(host);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        List<String> texts = Screens.texts(contacts);
        assertTrue(texts.toString(), texts.contains("星河数码专营店"));
        assertTrue(texts.toString(), texts.contains("星河数码专营店客服：收到“这款手机有货吗”，我们马上为您查询。"));

        // read once: the next poll brings nothing new
        int before = broadcasts(app);
        service.handleMessage(Message.obtain(null, R.id.update_time));
        Screens.waitUntil(() -> false, 1500);
        assertEquals(before, broadcasts(app));
    }

    private static int broadcasts(Application app) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (IMConstant.NEW_MESSAGE_ACTION.equals(i.getAction())) n++;
        }
        return n;
    }
}
