/*
 * Checks the comma-joined name lists that SharePeferenceHelper keeps for crash logs. Setting a
 * name that is already present leaves the list unchanged, new names are appended in first-seen
 * order, and clearing leaves an empty string.
 */
package com.lorletia.iflashbuy.utils.sharePerfence;

import static org.junit.Assert.assertEquals;

import com.lorletia.iflashbuy.testsupport.TestApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Crash-log bookkeeping: the names of exception files (recorded, uploaded) are kept once each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SharePeferenceHelperTest {

    @Test
    public void exceptionFilesAreRecordedOnceInOrderAndCleared() {
        // SGApplication.onCreate set the helper up
        SharePeferenceHelper.clearExceptionFile();
        SharePeferenceHelper.setExceptionFile("a.log");
        // The repeated set is a no-op, so the list still reads just "a.log".
        SharePeferenceHelper.setExceptionFile("a.log");
        assertEquals("a.log", SharePeferenceHelper.getExceptionFile());
        SharePeferenceHelper.setExceptionFile("b.log");
        // Adding a.log again after b.log neither moves it nor duplicates it; the order stays as
        // first seen.
        SharePeferenceHelper.setExceptionFile("a.log");
        SharePeferenceHelper.setExceptionFile("b.log");
        assertEquals("a.log,b.log", SharePeferenceHelper.getExceptionFile());
        SharePeferenceHelper.clearExceptionFile();
        // After clearing, the getter returns an empty string rather than null.
        assertEquals("", SharePeferenceHelper.getExceptionFile());

        // The uploaded list is cleared first so the assertion sees only this test's names.
        SharePeferenceHelper.clearHasUploadExceptionFile();
        SharePeferenceHelper.setHasUploadExceptionFile("exception_log.txt");
        SharePeferenceHelper.setHasUploadExceptionFile("exception_log.txt");
        assertEquals("exception_log.txt", SharePeferenceHelper.getHasUploadExceptionFile());
    }
}
