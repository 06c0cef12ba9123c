/*
 * Tests the settings screen, always opened through the my page as openFromMyPage does. The
 * clear-cache test fills the cache folder, taps clear while signed out, and counts the files left.
 * The logout test confirms the dialog, waits for the screen to finish, and checks the stored user
 * and the server session. The push test toggles both push boxes and checks that the night setting
 * stays saved.
 */
package com.lorletia.iflashbuy.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.SignIn;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the my page: clear cache, and logout (delSession, stored user gone). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SettingJobTest {

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds one nested and one top-level file, so files() would count 2 before clearing.
        File img = new File(app.getCacheDir(), "img/a.jpg");
        img.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[] {1, 2, 3});
        }
        new FileOutputStream(new File(app.getCacheDir(), "b.tmp")).close();

        SettingActivity settings = openFromMyPage();
        // This test never signs in, so the logout button must be hidden.
        assertEquals("logged out: no logout button", View.GONE, settings.findViewById(R.id.btn_out_login).getVisibility());
        settings.findViewById(R.id.btn_clear_cache).performClick();
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        // files() counts only regular files, so empty folders left behind still give 0.
        assertEquals(0, files(app.getCacheDir()));
    }

    @Test
    public void logoutEndsTheServerSessionAndForgetsTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.as(app, "13800000000", "123456");
        String profile = IPConfig.iflashuby_ip + "/iflashbuy/rest/leaguer/leaguerdata?key=" + UserUtils.getKey(app);
        // Checks that the session works before logout, so the later login prompt is proof that
        // logout ended it.
        assertTrue(Http.get(profile).contains("闪购用户"));

        SettingActivity settings = openFromMyPage();
        View logout = settings.findViewById(R.id.btn_out_login);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The logout click asks for confirmation; nothing happens until the dialog is confirmed.
        Dialogs.confirm();
        assertTrue("logged out", Screens.waitUntil(settings::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(UserUtils.isLogin(app));
        assertEquals("", UserUtils.getUserId(app));
        // The default "x" comes back only when the key is absent, so this passes only if the
        // secret key is stored as an empty string.
        assertEquals("", UserUtils.getUserConfigure(app).getString(UserUtils.USER_SECRETKEY, "x"));
        // The same address, with the key from before logout, now gets the server's login prompt.
        assertTrue("session gone on the server", Http.get(profile).contains("请先登录"));
    }

    @Test
    public void turningPushOnAndOffKeepsTheSavedNightSetting() throws Exception {
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        // The two preferences start with opposite values, so a write that copies one into the
        // other would show up.
        prefs.putBoolean("setting_push_dnd", false);
        prefs.putBoolean("setting_msg_time", true);

        SettingActivity settings = openFromMyPage();
        settings.findViewById(R.id.cb_message_push).performClick();
        settings.findViewById(R.id.cb_message_push2).performClick();
        // The default true comes back only when nothing is stored, so this needs false actually
        // saved.
        assertFalse(prefs.getBoolean("setting_push_dnd", true));
        assertTrue("night do-not-disturb kept", prefs.getBoolean("setting_msg_time", false));
    }

    /**
     * Taps the my page's settings button, checks that the started intent targets SettingActivity,
     * and builds that screen from it.
     */
    private static SettingActivity openFromMyPage() {
        MyIflashBuyActivity my = Robolectric.buildActivity(MyIflashBuyActivity.class).setup().get();
        my.findViewById(R.id.btn_setting).performClick();
        Intent intent = shadowOf(my).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Counts regular files under dir; each folder adds the count of its contents, so img/a.jpg and
     * b.tmp give 2.
     */
    private static int files(File dir) {
        int n = 0;
        for (File f : dir.listFiles()) {
            n += f.isDirectory() ? files(f) : 1;
        }
        return n;
    }
}
