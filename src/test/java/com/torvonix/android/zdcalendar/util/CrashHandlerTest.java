package com.torvonix.android.zdcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.torvonix.android.common.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashWritesTheLogFileAndKeepsItForTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            CrashHandler handler = CrashHandler.getInstance(context);
            // with no earlier handler to pass the crash on to, the handler returns after writing
            handler.register();
            handler.uncaughtException(Thread.currentThread(),
                    new IllegalStateException("outer", new IllegalArgumentException("inner cause")));

            File[] logs = new File(StorageUtils.getStoragePath("/.zdcalendar/crash/")).listFiles();
            assertNotNull(logs);
            assertEquals(1, logs.length);
            assertTrue(logs[0].getName().startsWith("zdcalendar_crash_log_"));
            String written = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(written.contains("IllegalStateException: outer"));
            assertTrue(written.contains("inner cause"));

            // the trace is also kept for the next launch, and reading it consumes it
            assertTrue(handler.loadCrashLog().contains("IllegalStateException: outer"));
            assertEquals(null, handler.loadCrashLog());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
