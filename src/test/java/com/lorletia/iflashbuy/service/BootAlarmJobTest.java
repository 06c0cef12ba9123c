package com.lorletia.iflashbuy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Push/boot alarm: after the device boots, an alarm starts the push service now and every five
 * minutes; the service reads the do-not-disturb setting on every start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BootAlarmJobTest {

    @Test
    public void bootSchedulesRepeatingAlarmThatStartsPushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // booted twice: the schedule restarts, it does not pile up
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(300000, alarm.getIntervalMs());

        // the alarm fires: the push service starts and reads the push setting (as the settings screen saves it)
        SharedPreferencesUtils.getInstance(app).putBoolean("setting_push_dnd", true);
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PushDataService.class.getName(), started.getComponent().getClassName());
        PushDataService service = Robolectric.buildService(PushDataService.class, started).create().startCommand(0, 1).get();
        Field dnd = PushDataService.class.getDeclaredField("isDND");
        dnd.setAccessible(true);
        assertTrue(dnd.getBoolean(service));
    }
}
