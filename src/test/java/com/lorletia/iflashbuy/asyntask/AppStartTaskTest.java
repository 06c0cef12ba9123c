package com.lorletia.iflashbuy.asyntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import com.djb.library.utils.TDevice;
import com.google.gson.JsonObject;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.StubServer;

/** App-start log: the first start of an install is reported to the log server, a later start of it is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AppStartTaskTest {

    @Test
    public void firstStartIsReportedOnceForTheInstall() throws Exception {
        final SGApplication app = (SGApplication) RuntimeEnvironment.getApplication();
        final SharedPreferencesUtils prefs = new SharedPreferencesUtils(app, "UserInfo");
        // the application's own start sent the report; the install code is kept once the server took it
        assertTrue(Screens.waitUntil(() -> SGApplication.uid.equals(prefs.getString("current_system_install", "")), 10000));
        List<JsonObject> reports = StubServer.logs("appStartLog");
        JsonObject last = reports.get(reports.size() - 1);
        assertEquals(SGApplication.uid, last.get("key").getAsString());
        assertEquals("iflashbuy", last.get("sys").getAsString());
        assertEquals(TDevice.getVersionName(app), last.get("version").getAsString());
        assertEquals(TDevice.getAndroidModel(), last.get("device").getAsString());

        // the next start of the same install sends nothing
        app.onCreate();
        final AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        assertTrue(Screens.waitUntil(done::get, 10000));
        assertEquals(reports.size(), StubServer.logs("appStartLog").size());
    }
}
