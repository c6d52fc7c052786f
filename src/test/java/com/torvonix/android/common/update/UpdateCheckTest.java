package com.torvonix.android.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.RsaCipher;
import com.torvonix.lib.core.util.CodecUtils;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * The update descriptor is fetched from the update host and taken only with a signature
 * of the code's key. No private key of that key is at hand, so a reply signed otherwise must be
 * refused; the signing scheme itself (SHA-256 hex of the text, RSA-signed, Base64 sign line) is
 * checked with a key pair made in the test, through the same RsaCipher/CodecUtils steps.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    private static final String DESCRIPTOR = "versionCode=999\nversionName=9.9\nchannel=default\nsize=1024\n"
            + "log=bmV3\nmode=2\nmarketName=\npath=zdcalendar.apk";

    private static KeyPair keys;

    private static String sign(String text) throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }
        String digest = CodecUtils.encode(CodecUtils.digest(new ByteArrayInputStream(text.getBytes())));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        return Base64.encodeToString(cipher.doFinal(digest.getBytes()), Base64.NO_WRAP);
    }

    @Test
    public void replyNotSignedWithTheCodesKeyIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File reply = new File(content.getRoot(), "update.example/update/en/default");
        reply.getParentFile().mkdirs();
        Files.write(reply.toPath(), (DESCRIPTOR + "\nsign=" + sign(DESCRIPTOR)).getBytes(StandardCharsets.UTF_8));

        List<Integer> statuses = new ArrayList<Integer>();
        UpdateManager manager = UpdateManager.getInstance(new UpdateListener() {
            @Override
            public void onUpdateStatusChanged(UpdateInfo info) {
                statuses.add(info.getStatus());
            }

            @Override
            public void onUpdateReset() {
            }
        });
        Shadows.shadowOf(app).clearStartedServices(); // the services the Application started
        manager.fetchVersionInfo(app, app.getString(R.string.update_url), new UpdateConfig("default"));
        Intent check = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(1, check.getIntExtra("type", 0));
        DownloadService service = Robolectric.buildService(DownloadService.class, check).create().get();
        service.onHandleIntent(check);

        // the reply was read (each line is logged), then refused: no update offered, no version
        // taken. (Android's raw "RSA" opens a foreign signature to a mismatch and reports -2; the
        // JDK's "RSA" pads, fails to open it, and the refusal is silent.)
        assertFalse(ShadowLog.getLogsForTag("UpdateLogic").isEmpty());
        assertFalse(statuses.contains(1));
        assertEquals(0, manager.getUpdateInfo().getVersionCode());
    }

    @Test
    public void signLineOpensToTheDescriptorsDigest() throws Exception {
        String signLine = sign(DESCRIPTOR);
        InputStream opened = RsaCipher.decryptStream(new ByteArrayInputStream(CodecUtils.decode(signLine)),
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        byte[] buffer = new byte[127];
        int n = opened.read(buffer);
        String digest = CodecUtils.encode(CodecUtils.digest(new ByteArrayInputStream(DESCRIPTOR.getBytes())));
        assertEquals(digest, new String(buffer, 0, n, StandardCharsets.US_ASCII));
    }
}
