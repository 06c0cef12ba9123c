/*
 * Tests the signed-in "my" screen against the backend, and two HTTP clients. The first test reads
 * each order list straight from the server and counts its orders. It compares each count with the
 * matching number on screen. It then taps every row and checks that each tap starts the browser
 * with the matching server path. Last, it opens the browser from one of those intents and checks
 * that the loaded address carries the session key. The second test sends the same profile GET
 * through HttpConnection and through HttpTask and waits for both callbacks.
 */
package com.lorletia.iflashbuy.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.http.HttpCallbackListener;
import com.lorletia.iflashbuy.http.HttpConnection;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The my page: getInfo's counts, and its rows opening the server's pages in the app's browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MyPageJobTest {

    @Test
    public void countsMatchTheServersOrdersAndRowsOpenItsPages() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        MyIflashBuyActivity my = Robolectric.buildActivity(MyIflashBuyActivity.class).setup().get();
        TextView pay = (TextView) my.findViewById(R.id.txt_pay_number);
        // The counts arrive asynchronously, so the pay count turning visible is the signal that
        // they were filled in; the test fails if this takes more than 10 seconds.
        assertTrue("getInfo counts shown", Screens.waitUntil(() -> pay.getVisibility() == View.VISIBLE, 10000));

        String base = IPConfig.iflashuby_ip;
        String key = UserUtils.getKey(my);
        // counts and lists are parallel arrays: index i pairs a count view with the server list it
        // should reflect.
        int[] counts = {R.id.txt_pay_number, R.id.txt_send_number, R.id.txt_receiving_number, R.id.txt_refund_number};
        String[] lists = {"getNoPay", "getNoSend", "getNoOver", "getRefunding"};
        for (int i = 0; i < counts.length; i++) {
            String page = Http.get(base + "/iflashbuy/rest/order/" + lists[i] + "?key=" + key);
            // Splitting on the order marker gives one more piece than there are markers. Two
            // markers give three pieces, so the count is 2; no marker gives one piece, so the
            // count is 0. The -1 limit keeps trailing empty pieces, so a marker at the very end is
            // still counted.
            int orders = page.split("<p>订单 ", -1).length - 1;
            assertEquals(lists[i], String.valueOf(orders), ((TextView) my.findViewById(counts[i])).getText().toString());
        }
        String home = Http.get(base + "/iflashbuy/rest/home/myhome?key=" + key);
        // The cart count the app stored for the user must match the count written in the server's
        // home page.
        assertTrue(home, home.contains("购物车 " + UserUtils.getShopCarNum(my) + " 件"));

        // rows and paths are parallel, ten entries each, so row i must open path i.
        int[] rows = {R.id.btn_all_order, R.id.btn_pay, R.id.btn_send, R.id.btn_receiving, R.id.btn_refund,
                R.id.btn_my_wallet, R.id.btn_receiving_addr, R.id.btn_app_recommend, R.id.imgv_head, R.id.btn_my_msg};
        String[] paths = {"order/getAll", "order/getNoPay", "order/getNoSend", "order/getNoOver", "order/getRefunding",
                "payCard/list", "address/list", "home/recommend", "leaguer/leaguerdata", "home/message"};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against the intent that click started.
            Intent page = shadowOf(my).getNextStartedActivity();
            assertEquals(paths[i], BrowserActivity.class.getName(), page.getComponent().getClassName());
            // The url extra carries no key; the browser adds it, as the check at the end of this
            // test shows.
            assertEquals(base + "/iflashbuy/rest/" + paths[i], page.getStringExtra("url"));
            if (!paths[i].equals("home/message")) { // reading the messages marks them read
                assertTrue(paths[i], Http.get(page.getStringExtra("url") + "?key=" + key).startsWith("<!DOCTYPE html>"));
            }
        }

        // the browser opens the orders page as this user: the address it loads carries the session key
        my.findViewById(R.id.btn_all_order).performClick();
        // The row is clicked again because each earlier intent was already consumed; the browser
        // is built from this fresh one.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(my).getNextStartedActivity())
                .setup().get();
        String loaded = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl();
        // Requiring a "?" right after the path means the key is in the query string, not in the
        // path.
        assertTrue(loaded, loaded.startsWith(base + "/iflashbuy/rest/order/getAll?") && loaded.contains("key=" + key));
        assertTrue(Http.get(loaded).contains("订单 O20160501001"));
    }

    @Test
    public void profileAskedForWithAGetReachesTheCaller() throws Exception {
        SignIn.as(RuntimeEnvironment.getApplication(), "13800000000", "123456");
        String profile = IPConfig.iflashuby_ip + "/iflashbuy/rest/leaguer/leaguerdata?key=" + UserUtils.getKey(RuntimeEnvironment.getApplication());
        // Each callback adds one entry, success or not, so the list size counts answers and the
        // entries show which outcome each client got.
        List<String> answers = new ArrayList<>();
        HttpConnection connection = new HttpConnection();
        connection.setUrl(profile);
        connection.get(new HttpCallbackListener() {
            public void callBackJson(String json) {
                answers.add(json);
            }

            public void timeOut(Object json) {
                answers.add("timeout");
            }

            public void fail(String message) {
                answers.add("failed");
            }
        });
        HttpTask task = new HttpTask();
        task.setUrl(profile);
        task.get(new RequestCallback() {
            public void callBackJson(String result) {
                answers.add(result);
            }

            public void fail(String message) {
                answers.add("failed");
            }

            public void timeOut(Object result) {
                answers.add("timeout");
            }
        });
        // A timeout or failure also adds an entry, so this wait only proves that both answered.
        // The next line fails on the marker words, because they do not contain the user's name.
        // The check does not depend on which client answered first.
        assertTrue("both answered", Screens.waitUntil(() -> answers.size() == 2, 10000));
        assertTrue(answers.toString(), answers.get(0).contains("闪购用户") && answers.get(1).contains("闪购用户"));
    }
}
