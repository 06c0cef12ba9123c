/*
 * Checks that one ChatMessageImpl shared by concurrent threads still returns a stored
 * conversation. A single row is inserted for login 10001, then 100 rounds each start two threads
 * that query it at the same moment. The count of queries that came back empty must stay at zero.
 */
package com.lorletia.iflashbuy.chat.dao.impl;

import static org.junit.Assert.assertEquals;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message tab's conversation list (MessageFragment loads it on a new thread each time, through one DAO). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChatMessageImplTest {

    @Test
    public void overlappingLoadsOfTheMessageTabBothListTheStoredConversation() throws Exception {
        ChatMessageImpl dao = new ChatMessageImpl(RuntimeEnvironment.getApplication());
        ChatMessage stored = new ChatMessage();
        stored.setLoginId("10001");
        stored.setRelatedId("circle302");
        stored.setMessageType("3");
        stored.setMsgContent("今晚上新");
        stored.setIsRead("0");
        dao.insert(stored);
        // Counts empty results from all worker threads; it is atomic so that increments made at
        // the same time are not lost.
        AtomicInteger empty = new AtomicInteger();
        // 100 rounds of two overlapping loads make 200 queries in all, and each of them must see
        // the single stored row.
        for (int round = 0; round < 100; round++) {
            Thread[] loads = new Thread[2];
            for (int i = 0; i < loads.length; i++) {
                loads[i] = new Thread(() -> {
                    if (dao.getMessages("10001").isEmpty()) {
                        empty.incrementAndGet();
                    }
                });
                loads[i].start();
            }
            // Both threads are joined before the next round starts, so each pair overlaps only
            // with itself and the final count is complete.
            for (Thread load : loads) {
                load.join();
            }
        }
        assertEquals("loads that found nothing", 0, empty.get());
    }
}
