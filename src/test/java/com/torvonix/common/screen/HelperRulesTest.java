package com.torvonix.common.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.torvonix.android.common.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Calendar;

import javax.crypto.Cipher;

/** Rules the jobs rest on: day checks, request URLs, the update signature's RSA check. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    private static long noonIn(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, 12);
        return cal.getTimeInMillis();
    }

    @Test
    public void dayChecksCountCalendarDays() {
        Calendar lateToday = Calendar.getInstance();
        lateToday.set(Calendar.HOUR_OF_DAY, 23);
        lateToday.set(Calendar.MINUTE, 59);
        assertTrue(TimeUtils.isToday(lateToday.getTimeInMillis()));
        assertTrue(TimeUtils.isTomorrow(TimeUtils.getTodayMillis() + TimeUtils.ONE_DAY));
        assertTrue(TimeUtils.isYesterday(TimeUtils.getTodayMillis() - 1));
        assertTrue(TimeUtils.isDayAfterTomorrow(noonIn(2)));
        assertFalse(TimeUtils.isTomorrow(noonIn(2)));
        // across a year's end: 400 days ahead and back
        assertEquals(400, TimeUtils.daysFromToday(noonIn(400)));
        assertEquals(-400, TimeUtils.daysFromToday(noonIn(-400)));
        assertTrue(TimeUtils.isOutdated(TimeUtils.getTodayMillis() - 1));
        assertFalse(TimeUtils.isOutdated(TimeUtils.getTodayMillis()));
        // a birth date may be today but not tomorrow
        assertTrue(noonIn(0) < TimeUtils.getLimits()[0]);
        assertFalse(noonIn(1) < TimeUtils.getLimits()[0]);
    }

    @Test
    public void urlBuilderEncodesPairsAndDropsTheLastSeparator() {
        assertEquals("http://u.example/a?k=b+c&n=%E4%B8%AD",
                UrlBuilder.buildUrl("http://u.example/a", new Object[] { "k", "b c" }, new Object[] { "n", "中" }));
        assertEquals("http://u.example/a", UrlBuilder.buildUrl("http://u.example/a"));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void rsaCipherRecoversTextSignedWithThePrivateKeyOnly() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        KeyPair other = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String text = "3a7bd3e2360a3d29eea436fcfb7e44c735d117c42d1c1835420b6b9942dd4f1b";

        Cipher signer = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        signer.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        byte[] signature = signer.doFinal(text.getBytes("UTF-8"));
        assertEquals(text, read(RsaCipher.decryptStream(new ByteArrayInputStream(signature), publicKey)));

        signer.init(Cipher.ENCRYPT_MODE, other.getPrivate());
        byte[] forged = signer.doFinal(text.getBytes("UTF-8"));
        String recovered;
        try {
            recovered = read(RsaCipher.decryptStream(new ByteArrayInputStream(forged), publicKey));
        } catch (java.io.IOException e) {
            recovered = null;
        }
        assertNotEquals(text, recovered);
    }
}
