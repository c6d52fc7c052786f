package com.cn.valderel.manager.feedmodels;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad id a feed ad reports its shows and clicks under. */
@RunWith(RobolectricTestRunner.class)
public class FeedModelSuperTest {
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void adIdTakesIconThenImageThenView() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());

        assertEquals("p1." + md5("http://img/icon.png"), new Feed("http://img/icon.png", "http://img/big.jpg").getAid("p1", view));
        assertEquals("p1." + md5("http://img/big.jpg"), new Feed("", "http://img/big.jpg").getAid("p1", view));
        assertEquals("p1." + md5(view.toString()), new Feed(null, null).getAid("p1", view));
    }

    private static final class Feed extends FeedModelSuper {
        private final String icon;
        private final String image;

        Feed(String icon, String image) {
            this.icon = icon;
            this.image = image;
        }

        @Override public String getUrlIcon() { return icon; }
        @Override public String getUrlImage() { return image; }
        @Override public boolean isAdAvailable(Context context) { return true; }
        @Override public String getUrlVideo() { return null; }
        @Override public Map<String, String> getExtras() { return null; }
        @Override public WebView getWebView() { return null; }
        @Override public String getHtmlSnippet() { return null; }
        @Override public String getTitle() { return null; }
        @Override public String getDesc() { return null; }
        @Override public List<String> getUrlsMultiPic() { return null; }
        @Override public int getDuration() { return 0; }
        @Override public int getProgress() { return 0; }
        @Override public int getAPPScore() { return 0; }
        @Override public int getAPPStatus() { return 0; }
        @Override public double getAPPPrice() { return 0; }
        @Override public long getAppSize() { return 0; }
        @Override public long getDownloadCount() { return 0; }
        @Override public boolean isAPP() { return false; }
        @Override public String getAppPackage() { return null; }
    }
}
