package com.lorletia.iflashbuy.activity.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import cn.teldato.zzm.Zcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.html.BrowserActivity;
import com.lorletia.iflashbuy.activity.html.shop.ShopHomeActivity;
import com.lorletia.iflashbuy.activity.product.PlatformMoneyProductListActivity;
import com.lorletia.iflashbuy.activity.category.CategoryLanMuActivity;
import com.lorletia.iflashbuy.activity.product.ProductInfoActivity;
import com.lorletia.iflashbuy.activity.product.ProductListActivity;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.scan.FlashMedia;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.testsupport.Dialogs;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.widget.dialog.UserProgressDialog;
import com.lorletia.module.flashbuy.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Scanner: a camera frame or a picture from the album is decoded with zxing, the code goes to
 * scanCode on the backend and the answer opens product detail, a web page, a shop, a coupon list,
 * a status screen or the empty screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ScannerJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cameraFrameWithBarcodeOpensItsProduct() throws Exception {
        ScannerActivity2 scanner = Robolectric.buildActivity(ScannerActivity2.class).setup().get();
        Camera camera = surfaceCreated(scanner);
        assertNotNull("camera opened", camera);
        assertTrue(shadowOf(camera).isPreviewing());

        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(qr("6901234500011", 300), size.width, size.height));

        Intent next = nextStarted(scanner);
        assertEquals(ProductInfoActivity.class.getName(), next.getComponent().getClassName());
        List<ProductItem> items = ((ProductPage) next.getSerializableExtra("page.key")).getDatas().getItems();
        assertEquals(1, items.size());
        assertEquals("1001", items.get(0).getId());
    }

    @Test
    public void uprightPhoneReadsABarcodeLevelWithTheScreen() throws Exception {
        ScannerActivity2 scanner = Robolectric.buildActivity(ScannerActivity2.class).setup().get();
        Camera camera = surfaceCreated(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the sensor lies sideways in a phone held upright: bars level with the screen run along the frame's rows
        BitMatrix ean = new EAN13Writer().encode("6901234500011", BarcodeFormat.EAN_13, 200, 80);
        BitMatrix sideways = new BitMatrix(ean.getHeight(), ean.getWidth());
        for (int y = 0; y < ean.getHeight(); y++) {
            for (int x = 0; x < ean.getWidth(); x++) {
                if (ean.get(x, y)) {
                    sideways.set(y, ean.getWidth() - 1 - x);
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame(sideways, size.width, size.height));

        Intent next = nextStarted(scanner);
        assertEquals(ProductInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", ((ProductPage) next.getSerializableExtra("page.key")).getDatas().getItems().get(0).getId());
    }

    @Test
    public void albumPictureIsCroppedDecodedAndRouted() throws Exception {
        // a fixed address, not the stub server's: its port changes from run to run, and zxing finds no
        // code in about one in a hundred of the pictures those addresses make (data taken for a finder pattern)
        String page = "http://mall.shop.example/iflashbuy/about/about.html";
        Intent next = decodePicture(png(qr(page, 360)));
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));

        // a picture without any code: the empty screen says so
        next = decodePicture(png(new BitMatrix(360, 360)));
        assertEquals(ScannerEmptyActivity.class.getName(), next.getComponent().getClassName());
        ScannerEmptyActivity empty = Robolectric.buildActivity(ScannerEmptyActivity.class, next).setup().get();
        assertTrue(Screens.texts(empty).contains("无法识别出有效的码！"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device, a missing file decodes to no bitmap
    public void missingPictureIsReportedAsUndecodable() throws Exception {
        String[] answer = new String[1];
        Zcode.getInstance().decodeFile(new File(folder.getRoot(), "gone.png").getPath(), new Zcode.AnalyzeCallback() {
            public void onAnalyzeSuccess(String result) {
                answer[0] = "decoded " + result;
            }

            public void onAnalyzeFailed(String errmsg) {
                answer[0] = errmsg;
            }
        });
        assertTrue("answered", Screens.waitUntil(() -> answer[0] != null, 5000));
        assertEquals("图片解码失败", answer[0]);
    }

    @Test
    public void loadingDialogMadeNotCancelableStaysOnBack() throws Exception {
        UserProgressDialog loading = new UserProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        loading.setCancelable(false);
        loading.show();
        loading.onBackPressed();
        assertTrue(loading.isShowing());
    }

    @Test
    public void scanAnswersRouteByState() throws Exception {
        ScannerActivity2 scanner = Robolectric.buildActivity(ScannerActivity2.class).setup().get();

        // a shop's code (state 4): the shop's home
        Intent next = route(scanner, "301");
        assertEquals(ShopHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith(IPConfig.iflashuby_ip));

        // a running platform coupon activity (state 11, status 0): its product list
        next = route(scanner, "HB100");
        assertEquals(PlatformMoneyProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("activityId", -1));

        // one that has not started yet: status screen 2
        next = route(scanner, "HB300");
        assertEquals(DecoderStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("status", -1));

        // a media code (state 3): the one product it shows, or the media's product list, under the media's cover
        next = route(scanner, "ZZMV0001");
        assertEquals(ProductInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1005", ((Item) next.getSerializableExtra("item.key")).getId());
        assertTrue(((FlashMedia) next.getSerializableExtra("FlashMedia.key")).getVedioUrl().endsWith("/iflashbuy/video/s6-intro.mp4"));
        next = route(scanner, "ZZMV0002");
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        ProductListActivity media = Robolectric.buildActivity(ProductListActivity.class, next).setup().get();
        final GridView grid = (GridView) media.findViewById(R.id.pull_refresh_gridview);
        assertTrue("the media's products", Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10000));

        // a zone's code (state 8): the categories; an illegal code (state 10): status screen 1
        assertEquals(CategoryLanMuActivity.class.getName(), route(scanner, "ZZMZ0002").getComponent().getClassName());
        assertEquals(1, route(scanner, "ZZMX0001").getIntExtra("status", -1));

        // an XBoss product's code (state 14): asked first, then its page
        DecodeController.decodeController(scanner, "XB1013", "3");
        assertTrue(Screens.waitUntil(() -> Dialogs.showing() != null, 10000));
        assertTrue(Dialogs.press("继续访问"));
        next = nextStarted(scanner);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/iflashbuy/rest/product/detail?id=1013"));

        // a code the backend does not know (state 1): status screen 4, "scan failed"
        next = route(scanner, "NO-SUCH-CODE");
        assertEquals(4, next.getIntExtra("status", -1));
        DecoderStatusActivity status = Robolectric.buildActivity(DecoderStatusActivity.class, next).setup().get();
        assertTrue(Screens.texts(status).contains("扫码失败"));

        // the backend cannot be reached: the empty screen, and the progress dialog is gone
        String backend = IPConfig.iflashuby_ip;
        try (ServerSocket socket = new ServerSocket(0)) {
            IPConfig.iflashuby_ip = "http://127.0.0.1:" + socket.getLocalPort();
        }
        try {
            scanner.showProgress();
            next = route(scanner, "6901234500011");
        } finally {
            IPConfig.iflashuby_ip = backend;
        }
        assertEquals(ScannerEmptyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("msg"));
        ScannerEmptyActivity offline = Robolectric.buildActivity(ScannerEmptyActivity.class, next).setup().get();
        assertTrue(Screens.texts(offline).contains("网络错误，请检查网络"));
        assertTrue(!scanner.getDialog().isShowing());
    }

    /** The album button, the picked picture, the crop screen and its "done" button. */
    private Intent decodePicture(File picture) throws Exception {
        ScannerActivity2 scanner = Robolectric.buildActivity(ScannerActivity2.class).setup().get();
        scanner.findViewById(R.id.llyt_album).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent toCrop = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        crop.getButtonRight().performClick();
        Intent next = nextStarted(crop);
        assertTrue("crop screen closes", Screens.waitUntil(crop::isFinishing, 5000));
        return next;
    }

    private static Intent route(ScannerActivity2 scanner, String code) throws Exception {
        DecodeController.decodeController(scanner, code, "3");
        return nextStarted(scanner);
    }

    /** The device's surface comes up: the screen opens the camera and asks for a preview frame. */
    private static Camera surfaceCreated(ScannerActivity2 scanner) throws Exception {
        SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.surface_scanner);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return (Camera) field(scanner, "camera");
    }

    private static Intent nextStarted(final Activity activity) throws Exception {
        assertTrue("a screen opens",
                Screens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.MARGIN, 6));
    }

    /** A camera preview frame (YUV 4:2:0) with the code in the middle of its luminance plane. */
    private static byte[] frame(BitMatrix code, int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 0x80);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inCode = x >= left && y >= top && x < left + code.getWidth() && y < top + code.getHeight();
                data[y * width + x] = inCode && code.get(x - left, y - top) ? (byte) 16 : (byte) 235;
            }
        }
        return data;
    }

    /** The picture as the album hands it over: a PNG file. */
    private File png(BitMatrix code) throws Exception {
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }
}
