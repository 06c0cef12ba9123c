/*
 * Walks a theme video from a feed tile to the end of playback under Robolectric, with the backend
 * serving both the theme and the file. The theme screen is opened through the same listener the
 * feed uses and its video button is tapped twice. The first tap must download the file and hand it
 * to a viewer; the second must play the card copy in SurfaceViewVideoActivity. Private fields are
 * read by reflection to reach the theme's URL and the player's MediaPlayer. ShadowMediaPlayer is
 * given media info for the file's path, so the player can prepare and run to completion as the
 * main looper is idled.
 */
package com.lorletia.iflashbuy.activity.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.home.SpecialActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Theme;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.R;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * Video: a theme's video from the backend is downloaded to the SD card with a progress bar, handed
 * to the viewer, and from then on played from the card in the app's player until it ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoJobTest {

    @Test
    public void themeVideoDownloadsThenPlaysFromCardToTheEnd() throws Exception {
        // the device has an SD card with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the total, free and available block counts: 100000 in all, 50000
        // free, enough for the download to be allowed.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        // the home feed's theme tile (clientOp 1, type 29) opens the theme screen
        Item tile = new Item();
        tile.setId("TH2");
        tile.setName("数码专题");
        tile.setClientOp("1");
        tile.setType("29");
        // A plain Activity is the launcher only so the intent gotoList starts can be captured and
        // replayed into SpecialActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ListTypeListener.gotoList(home, tile, 0);
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final View videoButton = special.findViewById(R.id.imgv_theme_video);
        // The theme, and with it the video button, comes from the backend, so visibility is polled
        // for up to 10000 ms.
        assertTrue("theme video shown", Screens.waitUntil(() -> videoButton.getVisibility() == View.VISIBLE, 10000));

        // first tap: downloaded with progress, then opened
        videoButton.performClick();
        // The download finishes before the viewer intent is started, so nextStarted waits for it.
        Intent view = nextStarted(special);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File file = new File(view.getData().getPath());
        // The intent only carries the local file, so the source URL is read from the screen's
        // private theme field (getVedioUrl as named); it must point at the backend.
        String url = ((Theme) field(special, "theme")).getVedioUrl();
        assertTrue(url.startsWith(IPConfig.iflashuby_ip));
        // Reading the URL again and comparing every byte proves the file on the card is a whole
        // copy of what the server sends.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("video/*", view.getType());
        // The download is recorded in the "videoInfo" preferences under the URL's last path
        // segment: for a URL ending in /video/a.mp4 the key is a.mp4, mapped to the file's path.
        assertEquals(file.getPath(), special.getSharedPreferences("videoInfo", Context.MODE_PRIVATE)
                .getString(url.substring(url.lastIndexOf('/') + 1), ""));
        ProgressBar progress = (ProgressBar) special.findViewById(R.id.pbar_video);
        // Max and progress both equal the file's length in bytes, so the bar counted bytes and
        // reached the end; the label then reads 100% and the rlyt_video overlay is hidden.
        assertEquals(file.length(), progress.getMax());
        assertEquals(file.length(), progress.getProgress());
        assertEquals("100% ...", ((TextView) special.findViewById(R.id.txt_video_percent)).getText().toString());
        assertEquals(View.GONE, special.findViewById(R.id.rlyt_video).getVisibility());

        // second tap: the copy on the card plays in the app's player
        videoButton.performClick();
        Intent toPlayer = nextStarted(special);
        assertEquals(SurfaceViewVideoActivity.class.getName(), toPlayer.getComponent().getClassName());
        // The player receives the card path in the "url" extra, not the server URL.
        assertEquals(file.getPath(), toPlayer.getStringExtra("url"));

        // MediaInfo(12000, 200) gives a 12000 ms duration and a 200 ms preparation delay for this
        // path; ShadowMediaPlayer has no info for a data source that is not registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 200));
        SurfaceViewVideoActivity player = Robolectric.buildActivity(SurfaceViewVideoActivity.class, toPlayer).setup().get();
        // 300 ms of fake time passes the 200 ms preparation, so playback has started and the
        // loading bar is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MediaPlayer mediaPlayer = (MediaPlayer) field(player, "mediaPlayer");
        assertTrue("playing", mediaPlayer.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.pbar_video_loading).getVisibility());

        // 13 s runs past the 12 s duration, so completion fires; the player is then expected to be
        // finishing with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue("closes at the end", player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    /**
     * peekNextStartedActivity looks without removing, so the wait does not consume the intent;
     * getNextStartedActivity then removes it, so the next call sees the following one.
     */
    private static Intent nextStarted(final Activity activity) throws Exception {
        assertTrue("a screen opens",
                Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * getDeclaredField only looks at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException; setAccessible lets a private field be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
