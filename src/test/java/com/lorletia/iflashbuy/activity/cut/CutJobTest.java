/*
 * Runs the bargain flow from CutActivity through CutResultActivity to CutSortsActivity against the
 * server, with a fake accelerometer and native graphics. Native mode makes View.draw paint real
 * pixels, which the test samples to check that the shake area shows a picture. A sharp reading
 * followed by a resting one is pushed to the sensor listeners, and the main looper is idled past
 * the delay that follows. Each started intent is replayed into the next screen and checked against
 * the server's figures.
 */
package com.lorletia.iflashbuy.activity.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.Taps;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.async.LoadGif;
import com.lorletia.module.flashbuy.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The bargain: the shake area plays its picture, a shake cuts the price on the stub server, the result shows it, the board lists the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutJobTest {

    @Test
    public void shakeCutsThePriceAndTheBoardListsIt() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // A default accelerometer has to exist before CutActivity is set up, or getDefaultSensor
        // below would find none to send events for.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Item phone = new Item();
        phone.setId("1005");
        phone.setName("星河 S6 智能手机 64G");
        phone.setPrice("1999.00");
        phone.setImageUrl(Constant.getIP() + "/img/product-1005-1.png");
        // Product 1005 at 1999.00 is the item the server answers for; the Item goes in the
        // "item.key" extra that CutActivity reads.
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), CutActivity.class.getName()).putExtra("item.key", phone);
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, open).setup().get();

        TextView stock = (TextView) cut.findViewById(R.id.txt_cut_count);
        // The stock text, 20 items left, arrives from the server, so it is polled for.
        assertTrue("stock from the server", Screens.waitUntil(() -> "剩余20件".equals(stock.getText().toString()), 10000));
        String cuttingGif = Constant.getIP() + "/img/cut-1005-ing.gif";
        // getGifFilePath gives null until the picture for that URL is cached, so this waits for
        // its download.
        assertTrue("cutting picture loaded", Screens.waitUntil(() -> LoadGif.getGifFilePath(cuttingGif) != null, 10000));
        // the shake area plays the idle picture: its middle is drawn over the area's bare background
        View shakeArea = cut.findViewById(R.id.llyt_gifView);
        // The area's bare background colour; a centre pixel of any other colour means a frame was
        // drawn over it.
        int bare = cut.getResources().getColor(R.color.background_f0f0f0);
        assertTrue("shake area shown", Screens.waitUntil(() -> {
            // createBitmap rejects a zero width or height, so this relies on the area having been
            // laid out by setup.
            Bitmap drawn = Bitmap.createBitmap(shakeArea.getWidth(), shakeArea.getHeight(), Bitmap.Config.ARGB_8888);
            shakeArea.draw(new Canvas(drawn));
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) != bare;
        }, 10000));
        // A condition that is never true makes waitUntil simply wait its full 300 ms, giving
        // pending work time to run; the 1500 ms wait below works the same way.
        Screens.waitUntil(() -> false, 300);

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The first reading {25, 3, 9.8} is a strong jolt along x on top of gravity on z; the
        // second, gravity alone, ends the movement.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {25f, 3f, 9.8f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.8f}).build());
        // 2100 ms of fake time lets work posted with a delay after the shake run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue("result opens", Screens.waitUntil(() -> shadowOf(cut).peekNextStartedActivity() != null, 10000));
        Intent toResult = shadowOf(cut).getNextStartedActivity();
        assertEquals(CutResultActivity.class.getName(), toResult.getComponent().getClassName());

        CutResultActivity result = Robolectric.buildActivity(CutResultActivity.class, toResult).setup().get();
        // Worked numbers: 1999.00 minus the 120.00 cut leaves 1879.00, and the cut count shown is
        // 2.
        assertEquals("￥1879.00", ((TextView) result.findViewById(R.id.txt_product_cutPrice)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.txt_product_cutNum)).getText().toString());
        assertEquals("这一刀砍掉 120.00 元，现价 1879.00 元", ((TextView) result.findViewById(R.id.txt_cut_desc)).getText().toString());

        Screens.waitUntil(() -> false, 1500);
        // Taps.text returns whether a view with that text was found and tapped, hence the assert.
        assertTrue(Taps.text(result, result.getString(R.string.cut_sorts_title)));
        Intent toBoard = shadowOf(result).getNextStartedActivity();
        CutSortsActivity board = Robolectric.buildActivity(CutSortsActivity.class, toBoard).setup().get();
        // The board lists both the price after the cut and the original 1999.00.
        assertTrue("board from the server", Screens.waitUntil(() -> Screens.texts(board).contains("￥1879.00"), 10000));
        assertTrue(Screens.texts(board).contains("￥1999.00"));
    }
}
