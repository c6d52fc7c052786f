package com.torvonix.android.zdcalendar.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.torvonix.android.zdclock.util.FileDownloader;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The download behind DownloadingActivity (its app package from the download host)
 * reports its progress up to the whole file and hands over the finished file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    @ClassRule
    public static TemporaryFolder target = new TemporaryFolder();

    @Test
    public void servedPackageDownloadedWithProgress() throws Exception {
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        File served = new File(content.getRoot(), "downloads.example/zdclock/zdclock_latest_zdcalendar.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        AtomicLong progress = new AtomicLong();
        AtomicReference<String> finished = new AtomicReference<>();
        FileDownloader.newInstance().start("https://downloads.example/zdclock/zdclock_latest_zdcalendar.apk",
                target.getRoot().getPath(), "zdclock.apk", new FileDownloader.DownloadListener() {
                    @Override
                    public void onStart(long fileSize) {
                    }

                    @Override
                    public void onProgress(long currSize) {
                        progress.set(currSize);
                    }

                    @Override
                    public void onComplete(String filePath) {
                        finished.set(filePath);
                    }

                    @Override
                    public void onError() {
                        finished.set("error");
                    }

                    @Override
                    public void onCancel() {
                        finished.set("cancel");
                    }
                });
        for (int i = 0; i < 100 && finished.get() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(finished.get());
        assertEquals(new File(target.getRoot(), "zdclock.apk").getAbsolutePath(), finished.get());
        assertEquals(apk.length, progress.get());
        assertArrayEquals(apk, Files.readAllBytes(new File(finished.get()).toPath()));
    }
}
