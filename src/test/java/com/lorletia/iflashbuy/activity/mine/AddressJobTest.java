/*
 * Exercises the address book through its web page and the native form together against the stub
 * backend. After sign-in, link() fetches the address list HTML and extracts the bridge argument of
 * the link with a given text. follow() opens that list in the app's browser, calls the page's
 * "Global" JavaScript interface with the argument as the link would, and builds the form activity
 * the browser started. After each save, update or delete, backToList checks that the form closed
 * and reopened the list, and the list HTML is fetched again to confirm the change on the server.
 */
package com.lorletia.iflashbuy.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.activity.html.JsToBrowser;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Addresses: the address page's links open the address form, which saves, updates and deletes on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AddressJobTest {

    /**
     * Set at the start of the test from IPConfig.iflashuby_ip; link() and follow() read it, so
     * they must only run after it is set.
     */
    private String listUrl;

    @Test
    public void addEditAndDeleteFromTheAddressPage() throws Exception {
        // The list URL needs the signed-in user's key, so sign-in must come first.
        SignIn.as(RuntimeEnvironment.getApplication(), "13900000000", "654321");
        listUrl = IPConfig.iflashuby_ip + "/iflashbuy/rest/address/list?tag=1";

        // add: the page's "new address" link
        AddAddrActivity add = follow(link("新增收货地址"));
        assertEquals("添加收货地址", title(add));
        // Confirming an empty form reports the missing name first; once name, phone and street are
        // filled, the next field reported missing is the area.
        add.findViewById(R.id.txt_confirm).performClick();
        assertEquals("收货人姓名不能为空!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_name, "李四");
        type(add, R.id.edit_tel, "13911112222");
        type(add, R.id.edit_addr, "文一路 8 号");
        add.findViewById(R.id.txt_confirm).performClick();
        assertEquals("所在地区不能为空!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.txt_area_name).performClick();
        // The region picker appears only after getRegion answers, so pressing its confirm button
        // is retried until Dialogs.press succeeds, up to 10 seconds.
        assertTrue("region picker from getRegion", Screens.waitUntil(() -> Dialogs.press("确定"), 10000));
        assertEquals("浙江省杭州市西湖区", ((TextView) add.findViewById(R.id.txt_area_name)).getText().toString());
        add.findViewById(R.id.txt_confirm).performClick();
        backToList(add);
        String page = Http.get(listUrl + "&key=" + key());
        // The page is the assertion message so a failure prints what the server listed.
        assertTrue(page, page.contains("李四 13911112222") && page.contains("浙江省杭州市西湖区文一路 8 号"));

        // edit: the address's link loads it into the form
        AddAddrActivity edit = follow(link("编辑"));
        assertEquals("修改收货地址", title(edit));
        TextView name = (TextView) edit.findViewById(R.id.edit_name);
        // The edit form opens before getAddress has filled it, so the name field is polled rather
        // than read at once.
        assertTrue("getAddress fills the form", Screens.waitUntil(() -> "李四".equals(name.getText().toString()), 10000));
        type(edit, R.id.edit_name, "李四娘");
        edit.findViewById(R.id.txt_confirm).performClick();
        backToList(edit);
        assertTrue(Http.get(listUrl + "&key=" + key()).contains("李四娘 13911112222"));

        // delete: the form's title button, confirmed
        AddAddrActivity del = follow(link("编辑"));
        // Both forms open the same address before any delete, so stale still holds it after del
        // removes it on the server.
        AddAddrActivity stale = follow(link("编辑"));
        del.findViewById(R.id.btn_title_right).performClick();
        Dialogs.confirm();
        backToList(del);
        assertTrue(Http.get(listUrl + "&key=" + key()).contains("还没有收货地址"));
        // deleted again from a form opened before: the server refuses, and the form stays with its message
        stale.findViewById(R.id.btn_title_right).performClick();
        Dialogs.confirm();
        assertTrue(Screens.waitUntil(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused delete must neither close the form nor start another screen.
        assertTrue(!stale.isFinishing() && shadowOf(stale).getNextStartedActivity() == null);
    }

    /** The bridge call of the address page's link with this text. */
    private String link(String text) throws Exception {
        String page = Http.get(listUrl + "&key=" + key());
        // The text goes into the pattern unescaped, so callers pass plain text without regex
        // characters; the group captures the quoted bridge argument, for example
        // href="javascript:Global.invoke('abc')">编辑< yields abc, and find() takes the first
        // matching link on the page.
        Matcher m = Pattern.compile("href=\"javascript:Global\\.invoke\\('([^']*)'\\)\">" + text + "<").matcher(page);
        assertTrue(text + " in " + page, m.find());
        return m.group(1);
    }

    /** Opens the address page in the app's browser and calls its bridge as the link does; returns the form it opens. */
    private AddAddrActivity follow(String call) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", listUrl);
        // Each call builds a new browser on the list URL, so the page reflects the server's
        // current addresses.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.webview);
        ((JsToBrowser) shadowOf(web).getJavascriptInterface("Global")).invoke(call);
        // The browser may start the form after the bridge call returns, so peek waits without
        // consuming the intent, and the next line takes it.
        assertTrue(Screens.waitUntil(() -> shadowOf(browser).peekNextStartedActivity() != null, 5000));
        Intent form = shadowOf(browser).getNextStartedActivity();
        assertEquals(AddAddrActivity.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(AddAddrActivity.class, form).setup().get();
    }

    /** The form closes after the server's answer and reopens the address list in the browser. */
    private static void backToList(AddAddrActivity form) throws Exception {
        // The latest toast is put in the message so a failure shows what the server answered.
        assertTrue("server answered " + ShadowToast.getTextOfLatestToast(), Screens.waitUntil(form::isFinishing, 10000));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // Only the path and query are checked because the host comes from configuration.
        assertTrue(next.getStringExtra("url").endsWith("/iflashbuy/rest/address/list?tag=1"));
    }

    private static String key() {
        // The key is read anew on each call, from what sign-in stored.
        return UserUtils.getKey(RuntimeEnvironment.getApplication());
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Sets the text directly without key events, so the id must name a TextView or a subclass such
     * as EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
