/*
 * Runs the OLD scanner screens in Robolectric and checks what each path opens. A bar code typed on
 * the input screen leads to the product's info. A scanned unknown code leads to the
 * not-in-flash-buy screen, where the buyer can ask for the product. A scanned media code leads to
 * a page that plays its video and shows its pictures. Each screen test builds a fresh
 * ScannerActivity and follows the screens it opens with OldScreens.next, which also starts any
 * NetworkWaitActivity in between. One test feeds a concessions XML answer straight to the SAX
 * handler.
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.module.flashbuy.saxparser.CurrentConcessionsHandler;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

/**
 * The OLD code lookup: an empty code is asked for, a typed bar code opens the product's info; a scanned unknown code the
 * not-in-flash-buy screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldProductInfoJobTest {

    @Test
    public void typedBarcodeOpensTheProductInfo() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        scanner.findViewById(R.id.btn_input_code1).performClick();
        InputCodeActivity input = OldScreens.next(scanner, InputCodeActivity.class);
        // The first query is sent with the code box still empty, so the screen must ask for a code
        // before any lookup.
        input.findViewById(R.id.btn_query_code).performClick();
        // The prompt is looked for in the showing dialog's whole view tree, by its text.
        assertNotNull("asks for the code", Dialogs.find(Dialogs.showing().getWindow().getDecorView(), "请输入码号"));
        // The prompt is confirmed away so the second click reaches the input screen and not the
        // dialog.
        Dialogs.confirm();
        ((EditText) input.findViewById(R.id.edit_code)).setText("6901234500097");
        input.findViewById(R.id.btn_query_code).performClick();

        // The name and price asserted below are the ones the app's answer gives for code
        // 6901234500097.
        ProductInfoActivity info = OldScreens.next(input, ProductInfoActivity.class);
        assertEquals("山茗 明前龙井 250g", ((TextView) info.findViewById(R.id.txt_product_name)).getText().toString());
        // Only containment is checked, so any currency sign or label around 268.00 still passes.
        assertTrue(((TextView) info.findViewById(R.id.txt_product_price)).getText().toString().contains("268.00"));
    }

    @Test
    public void scannedUnknownCodeIsNotInFlashBuyAndCanBeAskedFor() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // The code goes straight to handleDecodeForWeb, and for this unknown code the scanner
        // opens NoFlashbuyActivity.
        scanner.handleDecodeForWeb("6900000000000");
        NoFlashbuyActivity none = OldScreens.next(scanner, NoFlashbuyActivity.class);
        // The screen's texts serve as the failure message, so a miss shows what was on screen.
        assertTrue(Screens.texts(none).toString(), Screens.texts(none).contains("该商品暂未参加闪购"));
        assertEquals("码号：6900000000000", ((TextView) none.findViewById(R.id.txt_no_dmcode)).getText().toString());
        // the buyer asks for it
        ((EditText) none.findViewById(R.id.edit_no_name)).setText("山茗 白毫银针");
        none.findViewById(R.id.btn_no_buy).performClick();
        // The request is answered asynchronously, so the toast is polled for up to 10000 ms.
        assertTrue("asked", Screens.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void concessionsAnswerKeepsItsStateCode() throws Exception {
        CurrentConcessionsHandler answer = new CurrentConcessionsHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(
                "<root><state>1</state><message>暂无优惠</message></root>")), answer);
        // The state element's text is kept as the string "1", not as a number.
        assertEquals("1", answer.getState());
    }

    @Test
    public void scannedMediaCodeShowsItsPicturesAndPlaysItsVideo() throws Exception {
        // a phone with a card to keep the video on
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 total, free and available blocks for the external storage directory, so
        // the card reports room for the video.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Android notifies a gallery's selection after layout and not for an unchanged one (Robolectric: at once, always)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
            scanner.handleDecodeForWeb("6901234590012");
            MediaInfoActivity media = OldScreens.next(scanner, MediaInfoActivity.class);
            assertTrue(Screens.texts(media).contains("四月每个周末，山茗茶庄邀您品鉴明前新茶，扫码即可报名。"));
            // The media screen starts VideoActivity by itself once set up, without any tap.
            VideoActivity video = OldScreens.next(media, VideoActivity.class);
            assertTrue(video.getIntent().getStringExtra("path").endsWith(".mp4"));

            Gallery photos = (Gallery) media.findViewById(R.id.gallery_media_photo);
            // The gallery's adapter is set only after the pictures load, so the test polls for it.
            assertTrue("pictures loaded", Screens.waitUntil(() -> photos.getAdapter() != null, 10000));
            assertEquals(2, photos.getAdapter().getCount());
            // Taps the second picture (position 1, id 1); no row view is needed for the click.
            photos.performItemClick(null, 1, 1);
            PhotoActivity photo = OldScreens.next(media, PhotoActivity.class);
            // The default of 0 makes a missing extra fail, because the expected value is 1.
            assertEquals(1, photo.getIntent().getIntExtra("position", 0));
        } finally {
            // Cleared in finally, so a failed assertion still restores Robolectric's default
            // selection behaviour for later tests.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }
}
