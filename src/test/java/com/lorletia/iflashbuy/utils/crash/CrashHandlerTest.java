package com.lorletia.iflashbuy.utils.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import com.google.gson.JsonObject;
import com.lorletia.iflashbuy.activity.home.MallActivity;
import com.lorletia.iflashbuy.asyntask.UpLoadExceptionTask;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.log.LogFileCache;
import com.lorletia.iflashbuy.utils.sharePerfence.SharePeferenceHelper;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import server.StubServer;

/** Crash log: a crash is written to the log folder and recorded; the next start uploads it once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CrashHandlerTest {

    @Test
    public void crashIsLoggedAndUploadedOnceOnTheNextStart() throws Exception {
        final SGApplication app = (SGApplication) RuntimeEnvironment.getApplication();
        // a device with free space on its external storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom at checkout", new RuntimeException("root of the boom"));
        });
        crashing.start();
        crashing.join(10000);

        File log = new File(FileUtils.getAppCachePath(app) + LogFileCache.CACHDIR, "exception_log.txt");
        String written = UpLoadExceptionTask.readFile(log);
        assertTrue(written, written.contains("boom at checkout") && written.contains("root of the boom"));
        assertEquals("exception_log.txt", SharePeferenceHelper.getExceptionFile());
        assertTrue(SharePeferenceHelper.getMelFlag());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MallActivity.class.getName(), restart.getComponent().getClassName());

        // next start: the recorded log goes to the log server and is marked uploaded
        final int before = StubServer.logs("uploadExceptionLog").size();
        app.settingLog(app);
        assertTrue(Screens.waitUntil(() -> SharePeferenceHelper.getHasUploadExceptionFile().contains("exception_log.txt"), 10000));
        List<JsonObject> uploads = StubServer.logs("uploadExceptionLog");
        assertEquals(before + 1, uploads.size());
        JsonObject upload = uploads.get(before);
        assertEquals(SGApplication.uid, upload.get("key").getAsString());
        assertTrue(upload.get("logs").getAsJsonArray().get(0).getAsJsonObject().get("msg").getAsString().contains("boom at checkout"));

        // the start after that sends nothing: the only log is already uploaded
        app.settingLog(app);
        final AtomicBoolean ran = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ran.set(true));
        assertTrue(Screens.waitUntil(ran::get, 10000));
        assertEquals(before + 1, StubServer.logs("uploadExceptionLog").size());
    }
}
