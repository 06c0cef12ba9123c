/*
 * A Robolectric test that first runs DecoderActivity on two codes, which puts them in the scan
 * history. It then checks that the history screen lists them newest first, that a row reopens the
 * decoder with its code, and that confirming the clear window empties the list, shows the empty
 * view and hides the clear button.
 */
package com.lorletia.iflashbuy.activity.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.testsupport.Windows;
import com.lorletia.module.flashbuy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scan history: the codes looked up by the decoder, listed from the backend newest first, reopened and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ScannerHistoryJobTest {

    /** Looks a code up the way the scanner hands it on (IntentUtils.go2Decoder). */
    private static void scan(String code) throws Exception {
        // These are the extras the scanner passes: the code, codeType "1" and a null url.
        Intent intent = new Intent().putExtra("code", code).putExtra("codeType", "1").putExtra("url", (String) null);
        final DecoderActivity decoder = Robolectric.buildActivity(DecoderActivity.class, intent).setup().get();
        // Waiting for the decoder to finish keeps the scans in order, so the second one is the
        // newer.
        assertTrue("looked up", Screens.waitUntil(() -> decoder.isFinishing(), 10000));
    }

    @Test
    public void listsScannedCodesNewestFirstReopensAndClears() throws Exception {
        scan("6901234500011");
        scan("6901234500035");

        final ScannerHistoryActivity screen = Robolectric.buildActivity(ScannerHistoryActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lvw_scanner_history);
        assertTrue("history listed", Screens.waitUntil(() -> list.getCount() >= 2, 10000));
        // Position 0 must hold the second scan, as the list runs newest first.
        Item newest = (Item) list.getItemAtPosition(0);
        assertEquals("6901234500035", newest.getCode());
        assertEquals("步云 轻跑运动鞋", newest.getName());
        assertEquals("6901234500011", ((Item) list.getItemAtPosition(1)).getCode());

        // A row built by getView handles its own click and starts the decoder again with that
        // row's code.
        list.getAdapter().getView(0, null, list).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(DecoderActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("6901234500035", again.getStringExtra("code"));

        // The title's right button opens the clear window, and Windows.press taps its confirm
        // view.
        screen.findViewById(R.id.btn_title_right).performClick();
        assertTrue(Windows.press(R.id.txt_clean_confirm));
        assertTrue("cleared", Screens.waitUntil(
                () -> list.getCount() == 0 && screen.findViewById(R.id.txt_null).getVisibility() == View.VISIBLE, 10000));
        // With no history left, the clear button is hidden as well.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_title_right).getVisibility());
    }
}
