/*
 * Types three letters, rolls the day over, and checks that running the service's tasks posts
 * yesterday's key count to the local server and deletes that day's file. dayPasses must come after
 * the taps so that the file it returns holds them.
 */
package com.melvalia.inputmethod.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvalia.inputmethod.imecontrol.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class KeyStatisticsTest {

    @Test
    public void theKeysTypedYesterdayAreReportedAndTheirCountCleared() throws Exception {
        ContentServer server = MyNotificationServiceTest.startServer();
        try {
            KeyboardHost host = KeyboardHost.start();
            for (char c : "hey".toCharArray()) {
                host.tap(c);
            }
            File yesterday = KeyboardHost.dayPasses();
            assertTrue(yesterday.exists());
            MyNotificationServiceTest.runTasks();
            KeyboardHost.waitFor(() -> !MyNotificationServiceTest.posted("keyboard").isEmpty());
            // "hey" is three taps, which gives a count of 3 under lang en.
            assertTrue(MyNotificationServiceTest.posted("keyboard").get(0).contains("\"lang\":\"en\",\"keyboard\":3"));
            assertFalse(yesterday.exists());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
