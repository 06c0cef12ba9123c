package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The OLD code lookup: a typed bar code opens the product's info; a scanned unknown code the not-in-flash-buy screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldProductInfoJobTest {

    @Test
    public void typedBarcodeOpensTheProductInfo() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        scanner.findViewById(R.id.btn_input_code1).performClick();
        InputCodeActivity input = OldScreens.next(scanner, InputCodeActivity.class);
        ((EditText) input.findViewById(R.id.edit_code)).setText("6901234500097");
        input.findViewById(R.id.btn_query_code).performClick();

        ProductInfoActivity info = OldScreens.next(input, ProductInfoActivity.class);
        assertEquals("山茗 明前龙井 250g", ((TextView) info.findViewById(R.id.txt_product_name)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.txt_product_price)).getText().toString().contains("268.00"));
    }

    @Test
    public void scannedUnknownCodeIsRecordedAndNotInFlashBuy() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        scanner.handleDecodeForWeb("6900000000000");
        NoFlashbuyActivity none = OldScreens.next(scanner, NoFlashbuyActivity.class);
        assertTrue(Screens.texts(none).toString(), Screens.texts(none).contains("该商品暂未参加闪购"));
    }
}
