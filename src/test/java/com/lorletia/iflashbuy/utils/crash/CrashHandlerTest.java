/*
 * Checks the crash path end to end under Robolectric. A thread dies with an uncaught exception,
 * and the app's default handler must then write one error file to external storage and one named
 * log into the app cache log folder, record that name in shared preferences, set the flag read by
 * getMelFlag and restart MallActivity. Each later call to settingLog stands in for a fresh start:
 * it must upload only logs not yet sent and add their names to the uploaded list. The stub
 * server's upload log persists across calls, so counts are taken relative to `before`.
 */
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

/** Crash log: each crash is written by the program's handler and to the log folder; the next start uploads it once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CrashHandlerTest {

    @Test
    public void crashIsLoggedAndUploadedOnceOnTheNextStart() throws Exception {
        // The application instance is the SGApplication built from TestApplication, which is what
        // lets settingLog be called directly below.
        final SGApplication app = (SGApplication) RuntimeEnvironment.getApplication();
        // a device with free space on its external storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        // The exception is thrown on its own thread so it reaches the default uncaught-exception
        // handler instead of failing the test thread.
        crash("boom at checkout");

        File[] errs = new File(Environment.getExternalStorageDirectory(), "iflashbuy").listFiles();
        assertEquals("the program's own handler wrote its file", 1, errs.length);
        // The name must be "err." followed by an eight-digit and a six-digit stamp joined by an
        // underscore, then ".txt".
        assertTrue(errs[0].getName(), errs[0].getName().matches("err\\.\\d{8}_\\d{6}\\.txt"));
        assertTrue(UpLoadExceptionTask.readFile(errs[0]).contains("boom at checkout"));
        // Only one crash has happened so far, so the recorded list holds a single name that can be
        // used directly as a file name.
        String name = SharePeferenceHelper.getExceptionFile();
        File log = new File(FileUtils.getAppCachePath(app) + LogFileCache.CACHDIR, name);
        String written = UpLoadExceptionTask.readFile(log);
        // Both the top message and the cause's message must be present, so the log has to carry
        // the cause chain and not just the top exception.
        assertTrue(written, written.contains("boom at checkout") && written.contains("root of the boom"));
        assertTrue(SharePeferenceHelper.getMelFlag());
        // The handler must also start MallActivity; without that the restart intent is null and
        // the next line throws.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MallActivity.class.getName(), restart.getComponent().getClassName());

        // next start: the recorded log goes to the log server and is marked uploaded
        final int before = StubServer.logs("uploadExceptionLog").size();
        // The upload runs in the background, so the test polls the uploaded-names preference for
        // up to 10 s instead of checking at once.
        app.settingLog(app);
        assertTrue(Screens.waitUntil(() -> SharePeferenceHelper.getHasUploadExceptionFile().contains(name), 10000));
        List<JsonObject> uploads = StubServer.logs("uploadExceptionLog");
        // Exactly one new upload for this crash, and it is the entry at index `before`.
        assertEquals(before + 1, uploads.size());
        JsonObject upload = uploads.get(before);
        // The upload is keyed by the static SGApplication.uid.
        assertEquals(SGApplication.uid, upload.get("key").getAsString());
        assertTrue(upload.get("logs").getAsJsonArray().get(0).getAsJsonObject().get("msg").getAsString().contains("boom at checkout"));

        // a later crash has its own log, uploaded at the start after it; a start with nothing new sends nothing
        crash("boom at payment");
        app.settingLog(app);
        assertTrue(Screens.waitUntil(() -> StubServer.logs("uploadExceptionLog").size() == before + 2, 10000));
        com.google.gson.JsonArray second = StubServer.logs("uploadExceptionLog").get(before + 1).get("logs").getAsJsonArray();
        assertEquals(1, second.size());
        assertTrue(second.get(0).getAsJsonObject().get("msg").getAsString().contains("boom at payment"));
        // Two uploaded names are kept joined by a comma, which is the list form
        // SharePeferenceHelperTest checks.
        assertTrue(Screens.waitUntil(() -> SharePeferenceHelper.getHasUploadExceptionFile().contains(","), 10000));
        app.settingLog(app);
        final AtomicBoolean ran = new AtomicBoolean();
        // A marker task is queued on the serial executor; once it has run, any task the third
        // settingLog queued on the same executor ahead of it has finished, so the count check
        // below is not premature.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ran.set(true));
        assertTrue(Screens.waitUntil(ran::get, 10000));
        // The third start with nothing new leaves the count at before + 2.
        assertEquals(before + 2, StubServer.logs("uploadExceptionLog").size());
    }

    @Test
    public void aStartWithMoreThanTwentyLogsClearsTheLogFolder() throws Exception {
        final SGApplication app = (SGApplication) RuntimeEnvironment.getApplication();
        // This is the same log folder that the crash log was read from in the first test.
        File folder = new File(FileUtils.getAppCachePath(app) + LogFileCache.CACHDIR);
        folder.mkdirs();
        // Creates 21 files, one more than the twenty in the test's name.
        for (int i = 0; i < 21; i++) {
            assertTrue(new File(folder, "log" + i + ".txt").createNewFile());
        }
        app.settingLog(app);
        // The folder must be emptied entirely, not trimmed back to twenty.
        assertEquals(0, folder.listFiles().length);
    }

    private static void crash(String message) throws InterruptedException {
        Thread crashing = new Thread(() -> {
            // The cause supplies the "root of the boom" text that the log check looks for.
            throw new IllegalStateException(message, new RuntimeException("root of the boom"));
        });
        crashing.start();
        // The handler runs on the dying thread, so once join returns its synchronous work is done;
        // the 10 s cap only bounds a hang.
        crashing.join(10000);
    }
}
