/*
 * Runs the account flows against the stub backend by typing into the login, register and bind
 * screens and clicking their buttons, then checking the session UserUtils stores. Codes the stub
 * server sends are read back with StubServer.sentVerifyCode so the test can type the right one, or
 * one it knows is wrong. The reset-password page is not rendered; the test fetches it, checks its
 * two form actions and posts the same requests with Http, then logs in on the native screen. The
 * logIn and type helpers fill fields with setText and click the login button.
 */
package com.lorletia.iflashbuy.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Login, register, bind phone and reset password against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LoginJobTest {

    @Test
    public void loginFromMyPageThenMyPageShowsTheAccount() throws Exception {
        // The page is kept as a controller so it can be paused and resumed after login, as a
        // return from the login screen would do.
        ActivityController<MyIflashBuyActivity> myPage = Robolectric.buildActivity(MyIflashBuyActivity.class).setup();
        MyIflashBuyActivity my = myPage.get();
        // Before login the guest layout is shown.
        assertEquals(View.VISIBLE, my.findViewById(R.id.llyt_notlogin).getVisibility());
        my.findViewById(R.id.btn_login).performClick();
        Intent toLogin = shadowOf(my).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logIn(login, "13800000000", "123456");
        // The login screen finishes only after the server accepts the credentials, so isFinishing
        // is polled.
        assertTrue("login finishes", Screens.waitUntil(login::isFinishing, 10000));
        assertTrue(UserUtils.isLogin(login));
        assertEquals("10001", UserUtils.getUserId(login));

        // Pausing and resuming makes the page fetch the account again; the name arrives
        // asynchronously and is polled.
        myPage.pause().resume();
        final TextView name = (TextView) my.findViewById(R.id.txt_username);
        assertTrue("getLeaguer name shown", Screens.waitUntil(() -> "闪购用户".equals(name.getText().toString()), 10000));
        assertEquals(View.VISIBLE, my.findViewById(R.id.llyt_login).getVisibility());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView warn = (TextView) login.findViewById(R.id.warn);

        logIn(login, "", "123456");
        // An empty account is reported without checking the password; an empty password gets its
        // own message.
        assertEquals(login.getString(R.string.edt_username_warn), warn.getText().toString());
        logIn(login, "13800000000", "");
        assertEquals(login.getString(R.string.edt_pwd), warn.getText().toString());

        logIn(login, "13800000000", "654321");
        String refused = login.getString(R.string.msg_username_no_pass);
        // The refusal arrives from the server asynchronously, so the warning text is polled.
        assertTrue("server refusal shown", Screens.waitUntil(() -> refused.equals(warn.getText().toString()), 10000));
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogin(login));
        // After a refusal the login button is enabled again for another try.
        assertTrue("fields usable again", login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void registerWithTheCodeTheServerSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        // a number that has an account already gets no code
        type(register, R.id.edt_username, "13900000000");
        // Asking for a code for a number that already has an account yields a toast and no code.
        register.findViewById(R.id.countdown).performClick();
        assertTrue(Screens.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000));

        String mobile = "13512345678";
        type(register, R.id.edt_username, mobile);
        register.findViewById(R.id.countdown).performClick();
        View countdown = register.findViewById(R.id.countdown);
        // The countdown button disables itself once a code has gone out, so that is the signal the
        // code was sent.
        assertTrue("code sent", Screens.waitUntil(() -> !countdown.isEnabled(), 10000));
        // The code the stub server recorded for this number.
        String code = StubServer.sentVerifyCode(mobile);

        type(register, R.id.edt_pwd, "abc123");
        ((CheckBox) register.findViewById(R.id.btn_checked)).setChecked(true);
        // Picks a code sure to differ from the real one: "111111", or "222222" when the real code
        // happens to be "111111".
        type(register, R.id.edt_register_code, code.equals("111111") ? "222222" : "111111");
        register.findViewById(R.id.btn_login).performClick();
        TextView codeWarn = (TextView) register.findViewById(R.id.txt_register_code_warn);
        // The warning is read right after the click with no wait, so the code check has to happen
        // synchronously in the click.
        assertEquals(register.getString(R.string.input_code_error), codeWarn.getText().toString());

        type(register, R.id.edt_register_code, code);
        register.findViewById(R.id.btn_login).performClick();
        assertTrue("registered", Screens.waitUntil(register::isFinishing, 10000));
        assertTrue(UserUtils.isLogin(register));
        assertEquals(mobile, UserUtils.getAccount(register));

        // the new account logs in with its password
        UserUtils.loginOut(register);
        // Logging out and in again on a new login screen proves the server stored the account and
        // its password.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(again, mobile, "abc123");
        assertTrue(Screens.waitUntil(again::isFinishing, 10000));
        assertEquals(mobile, UserUtils.getAccount(again));
    }

    @Test
    public void emailAccountWithoutPhoneIsAskedToBindOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "shopper@example.com", "mail123");
        // This account logs in and finishes, then the login screen starts the bind-phone screen
        // because the account has no phone.
        assertTrue(Screens.waitUntil(login::isFinishing, 10000));
        Intent toBind = shadowOf(login).getNextStartedActivity();
        assertEquals(BandPhoneActivity.class.getName(), toBind.getComponent().getClassName());

        BandPhoneActivity bind = Robolectric.buildActivity(BandPhoneActivity.class, toBind).setup().get();
        String mobile = "13611112222";
        type(bind, R.id.edt_username, mobile);
        bind.findViewById(R.id.countdown).performClick();
        View countdown = bind.findViewById(R.id.countdown);
        assertTrue("code sent", Screens.waitUntil(() -> !countdown.isEnabled(), 10000));
        type(bind, R.id.edt_register_code, StubServer.sentVerifyCode(mobile));
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue(Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("绑定成功"), 10000));
        // Advances the main looper by 2 seconds of virtual time so the bind screen's delayed close
        // after the success toast runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(bind.isFinishing());

        // the profile page the app shows now has the phone
        String profile = Http.get(IPConfig.iflashuby_ip + "/iflashbuy/rest/leaguer/leaguerdata?key=" + UserUtils.getKey(bind));
        // The profile fetched with the session key must list the newly bound phone.
        assertTrue(profile, profile.contains("手机：" + mobile));
    }

    @Test
    public void forgottenPasswordIsResetOnItsPageThenTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget_pwd).performClick();
        Intent toPage = shadowOf(login).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), toPage.getComponent().getClassName());
        // The reset page's URL comes from the browser intent the forget-password button started.
        String pageUrl = toPage.getStringExtra("url");

        // what the page in the app's browser does: ask for a code, then post the new password with it
        String base = IPConfig.iflashuby_ip;
        String page = Http.get(pageUrl);
        // The page's two forms post to these endpoints, so the posts below repeat what the page
        // does in the browser.
        assertTrue(page, page.contains("action=\"/iflashbuy/rest/verifyCode/getMobileVerifyCode\"")
                && page.contains("action=\"/iflashbuy/rest/leaguer/doGetBackPasswd\""));
        // The msgType value asks for a code meant for password reset.
        Http.post(base + "/iflashbuy/rest/verifyCode/getMobileVerifyCode", "mobile", "13700000000", "msgType", "getBackPasswd");
        String done = Http.post(base + "/iflashbuy/rest/leaguer/doGetBackPasswd", "mobile", "13700000000",
                "verifyCode", StubServer.sentVerifyCode("13700000000"), "pwd", "new2468");
        // The stub's answer text confirms the reset.
        assertTrue(done, done.contains("密码已重置"));

        // A password other than the new one is refused after the reset.
        logIn(login, "13700000000", "246810");
        String refused = login.getString(R.string.msg_username_no_pass);
        TextView warn = (TextView) login.findViewById(R.id.warn);
        assertTrue("old password refused", Screens.waitUntil(() -> refused.equals(warn.getText().toString()), 10000));
        logIn(login, "13700000000", "new2468");
        assertTrue("new password logs in", Screens.waitUntil(login::isFinishing, 10000));
        // The user id expected for this account in the stub backend.
        assertEquals("10004", UserUtils.getUserId(login));
    }

    /**
     * Fields are filled with setText and the button clicked straight away, so any validation runs
     * on the click.
     */
    private static void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.edt_username, account);
        type(login, R.id.edt_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
