package com.melvalia.inputmethod.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvalia.inputmethod.imecontrol.KeyboardHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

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
            // A day passes: today's count is yesterday's.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            long now = System.currentTimeMillis();
            File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
            File yesterday = new File(filesDir, "count-" + day.format(new Date(now - 24L * 60 * 60 * 1000)) + ".count");
            assertTrue(new File(filesDir, "count-" + day.format(new Date(now)) + ".count").renameTo(yesterday));
            MyNotificationServiceTest.runTasks();
            KeyboardHost.waitFor(() -> !MyNotificationServiceTest.posted("keyboard").isEmpty());
            assertTrue(MyNotificationServiceTest.posted("keyboard").get(0).contains("\"lang\":\"en\",\"keyboard\":3"));
            assertFalse(yesterday.exists());
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
