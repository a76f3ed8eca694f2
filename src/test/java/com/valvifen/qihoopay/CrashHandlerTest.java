/*
 * Opens the cashier twice in one process, lets a worker thread die with an uncaught exception,
 * then reads the crash.log file the app wrote. The log must hold the version line followed by the
 * exception, record the crash once despite two openings, and leave out the secret key. The
 * previous default handler is restored so later tests are unaffected.
 */
package com.valvifen.qihoopay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvifen.qihoopay.page.MainActivity;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsRecordedOnceWithoutTheKey() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Screen.open(Await.TOKEN, Await.KEY, "com.example.host");
            // The host starts the cashier again in the same process.
            MainActivity cashier = Screen.open(Await.TOKEN, Await.KEY, "com.example.host");
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            // join returns after the thread has died, and the default handler runs on that thread
            // before it ends.
            worker.join();

            String log = new String(Files.readAllBytes(cashier.getFileStreamPath("crash.log").toPath()), UTF_8);
            assertTrue(log, log.contains("version=1\njava.lang.IllegalStateException: worker failed"));
            // With limit -1, split keeps trailing empty pieces, so pieces minus one counts
            // occurrences: 2 pieces means exactly one.
            assertEquals(log, 1, log.split("worker failed", -1).length - 1);
            assertFalse(log.contains(Await.KEY));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
