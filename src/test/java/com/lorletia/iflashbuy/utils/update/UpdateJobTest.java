/*
 * Drives the settings screen's update button against the stub backend. The version check opens a
 * dialog with the server's release notes; pressing its button starts UpdateService with the APK
 * URL in the "UpdateUrl" extra. Robolectric does not run started services itself, so the test
 * builds the service from that intent, calls onStartCommand, and waits for the install intent. It
 * then checks that the file lies under the external iflashbuy folder, is a zip whose version.txt
 * names the offered version, and is exactly as long as the bytes the URL serves.
 */
package com.lorletia.iflashbuy.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.mine.SettingActivity;
import com.lorletia.iflashbuy.service.UpdateService;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Http;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Update check from settings: getSoftVersion names a newer version, the dialog offers it, UpdateService downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UpdateJobTest {

    @Test
    public void newerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        // The APK is written to external storage, so the storage is reported mounted before
        // anything else runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_update).performClick();
        // The check is asynchronous; the wait needs both a dialog and its update button, since an
        // earlier dialog could be showing without the button.
        assertTrue("update dialog", Screens.waitUntil(() -> Dialogs.showing() != null
                && Dialogs.find(Dialogs.showing().getWindow().getDecorView(), "立即更新") != null, 10000));
        Dialog dialog = Dialogs.showing();
        assertNotNull("the server's notes shown", Dialogs.find(dialog.getWindow().getDecorView(), "1. 首页改版\n2. 扫码更快\n3. 修复已知问题"));

        Dialogs.press("立即更新");
        Screens.waitUntil(() -> shadowOf(settings).peekNextStartedService() != null, 2000);
        Intent download = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        String apkUrl = download.getStringExtra("UpdateUrl");
        // The URL is built from IPConfig.iflashuby_ip, so it follows whatever backend address the
        // test environment set.
        assertEquals(IPConfig.iflashuby_ip + "/iflashbuy/download/iflashbuy-6.7.0.apk", apkUrl);

        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        // Start id 1 with no flags, as the first start of the service would receive.
        service.onStartCommand(download, 0, 1);
        assertTrue("downloaded, install asked", Screens.waitUntil(
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath(), apk.getPath().startsWith(new File(Environment.getExternalStorageDirectory(), "iflashbuy").getPath()));
        // the package of the offered version, as the server serves it
        try (ZipFile file = new ZipFile(apk); InputStream in = file.getInputStream(file.getEntry("version.txt"))) {
            // The entry is read whole and compared exactly, including the trailing newline.
            assertEquals("versionCode=20\nversionName=6.7.0\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // An equal length shows the download was written completely.
        assertEquals(Http.bytes(apkUrl).length, apk.length());
    }
}
