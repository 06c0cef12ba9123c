package com.lorletia.iflashbuy.utils.sharePerfence;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Crash-log bookkeeping: the names of exception files to upload are recorded once each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePeferenceHelperTest {

    @Test
    public void exceptionFilesAreRecordedOnceInOrderAndCleared() {
        SharePeferenceHelper.initSharePeferenceHelper(RuntimeEnvironment.getApplication());
        SharePeferenceHelper.clearExceptionFile();
        SharePeferenceHelper.setExceptionFile("a.log");
        SharePeferenceHelper.setExceptionFile("b.log");
        SharePeferenceHelper.setExceptionFile("a.log");
        assertEquals("a.log,b.log", SharePeferenceHelper.getExceptionFile());
        SharePeferenceHelper.clearExceptionFile();
        assertEquals("", SharePeferenceHelper.getExceptionFile());
    }
}
