/*
 * Handles in-app updating through one shared instance. fetchVersionInfo starts DownloadService to
 * request version data, and loadVersionInfo checks the response's signature and fills UpdateInfo.
 * startUpdate then opens a store app, shows a chooser, or downloads the APK through the service,
 * and downloadPackage writes that APK to external storage. UpdateInfo's state tracks the phase and
 * its status holds the outcome. Both are changed from UI callers and from the service's worker
 * thread, and changes are reported through the static listener.
 */
package com.torvonix.android.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.lib.core.http.AdUnit;
import com.torvonix.lib.core.util.CodecUtils;
import com.torvonix.common.screen.UrlBuilder;
import com.torvonix.common.screen.RsaCipher;
import com.torvonix.android.common.AppCounter;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.LocalAccountHistory;
import com.torvonix.android.common.ResourceIds;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.Base64Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public final class UpdateManager {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final UpdateManager instance = new UpdateManager();
    UpdateInfo info;
    private Context context;
    /**
     * Directory the APK is written into; after downloadPackage it holds the APK's absolute path
     * until startDownload rebuilds it.
     */
    private String downloadDir;
    private Properties properties;
    /**
     * Channel sent with the request; a response for another channel is not accepted as an update.
     */
    private String channel;
    /**
     * Static, so one callback is shared by all callers; null means no notifications.
     */
    static UpdateListener listener;

    /**
     * A non-null listener replaces the stored one, and null keeps it.
     */
    public static UpdateManager getInstance(UpdateListener l) {
        if (l != null) {
            listener = l;
        }
        return instance;
    }

    /**
     * Starts idle (state 0) with status 3.
     */
    private UpdateManager() {
    	info = new UpdateInfo();
        info.setState(0);
        info.setStatus(3);
	}

    public UpdateInfo getUpdateInfo() {
        return info;
    }

    /**
     * The mode from the version response picks the route. Mode 1 opens the named store app, and
     * mode 3 opens the Google Play Store when LocalAccountHistory allows it. Modes 4 and 5 show a
     * chooser. Mode 2, any other mode, and any route whose store app can't handle marketUrl fall
     * back to a direct download.
     */
    public void startUpdate(Activity activity, String marketUrl, String apkUrl) {
        boolean handled = false;
        // Application context is kept because loadAppItem and startDownload read this.context.
        context = activity.getApplicationContext();
        switch (info.getMode()) {
        case 1:
            Intent intent = buildMarketIntent(activity, info.getMarketName(), marketUrl);
            if (intent != null) {
            	info.setStatus(4);
                info.setState(0);
                if (listener != null) {
                    listener.onUpdateStatusChanged(info);
                }
                activity.startActivity(intent);
                handled = true;
            }
            break;
        case 2:
            handled = false;
            break;
        case 3:
            intent = buildMarketIntent(activity, "com.android.vending", marketUrl);
            if (intent != null && LocalAccountHistory.canOpenMarket(activity)) {
            	info.setStatus(4);
                info.setState(0);
                if (listener != null) {
                    listener.onUpdateStatusChanged(info);
                }
                activity.startActivity(intent);
                handled = true;
            }
            break;
        case 4:
            handled = showChooser(info.getMarketName(), activity, marketUrl, apkUrl);
            break;
        case 5:
            handled = showChooser("com.android.vending", activity, marketUrl, apkUrl);
            break;
        default:
            handled = false;
        }
        if (!handled) {
            startDownload(activity, apkUrl);
        }
        return;
    }

    /**
     * Returns false when the preferred app can't handle marketUrl, so startUpdate downloads
     * directly instead.
     */
    private boolean showChooser(String prefer, Context context, String marketUrl, String fallbackUrl) {
        Intent intent = buildMarketIntent(context, prefer, marketUrl);
        if (intent != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(ResourceIds.StringIds.chooser_title));
            List<ChooserItem> items = new ArrayList<ChooserItem>();
            // The store row is added first and this app's row second, matching positions 0 and 1
            // in ChooserClickListener.
            items.add(loadAppItem(context, prefer));
            ChooserItem itemSelf = new ChooserItem();
            itemSelf.label = context.getString(ResourceIds.StringIds.direct_download);
            String self = context.getPackageName();
            // This app's row is added only if its icon loads; without it the dialog offers just
            // the store.
            try {
                itemSelf.icon = context.getPackageManager().getApplicationInfo(self, 0).loadIcon(context.getPackageManager());
                items.add(itemSelf);
            }
            catch (PackageManager.NameNotFoundException e) {
            }

            ChooserAdapter adapter = new ChooserAdapter(context, items);
            builder.setAdapter(adapter, new ChooserClickListener(this, context, intent, fallbackUrl));
            builder.show();
            return true;
        }
        return false;
    }

    /**
     * Needs free SD space above the size over 1024 plus 1. For example, size 20480 gives 20 + 1,
     * so more than 21 must be free. Otherwise status becomes -4 and the listener is told.
     */
    void startDownload(Context context, String url) {
        boolean canDownload = true;

        // check sdcard
        if (AppCounter.getSdFreeSpaceMb() > (float) (info.getSize() * 1.0 / 1024) + 1.0F) {
            // The directory name uses the package name of this.context, so startUpdate or
            // fetchVersionInfo must run first.
            downloadDir = Environment.getExternalStorageDirectory() + "/examplevendor/" + 
            				this.context.getPackageName() + ".update" + File.separator;
            File file = new File(downloadDir);
            if (!file.isDirectory() && !file.mkdirs()) {
                canDownload = false;
            }
        }
        else {
            canDownload = false;
        }

        if (canDownload) {
            // State 2 lets downloadPackage's loop continue; setting state 0 elsewhere stops it.
            info.setState(2);
            Intent intent = new Intent(context, DownloadService.class);
            // The path from the version response is appended to the base URL, giving the full APK
            // address.
            intent.putExtra("URL", url.concat(info.getPath()));
            intent.putExtra("type", 2);
            context.startService(intent);
        }
        else {
            info.setStatus(-4);
            info.setState(0);
            if (listener != null)
                listener.onUpdateStatusChanged(info);
        }
    }

    /**
     * Returns null when the package is not installed. The Google Play Store gets the market_suffix
     * string added to its label.
     */
    private ChooserItem loadAppItem(Context context, String packageName) {
        PackageManager pm = this.context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            final ChooserItem item = new ChooserItem();
            if (packageName.equals("com.android.vending")) {
                item.label = info.loadLabel(pm) + " " + context.getString(ResourceIds.StringIds.market_suffix);
            }
            else {
                item.label = info.loadLabel(pm);
            }
            item.icon = info.loadIcon(pm);
            return item;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Returns null when prefer is null or when no activity of package prefer handles marketUrl.
     * Otherwise it returns a VIEW intent pinned to the first matching activity, so the system
     * picker is skipped.
     */
    private static Intent buildMarketIntent(Context context, String prefer, String marketUrl) {
        Intent intent = null;
        if (prefer != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infos != null && infos.size() > 0) {
                for (ResolveInfo info : infos) {
                    if (info.activityInfo.packageName.equals(prefer)) {
                        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                        return intent;
                    }
                }
                return null;
            }
            intent = null;
        }
        return intent;
    }

    /**
     * Icon and label for one row of the update chooser.
     */
    public final class ChooserItem {
        Drawable icon;
        CharSequence label;
    }


    /**
     * Adapter for the chooser dialog, one row per ChooserItem in list order.
     */
    public final class ChooserAdapter extends BaseAdapter {
        Context context;
        List<ChooserItem> items;

        public ChooserAdapter(Context ctx, List<ChooserItem> it) {
            context = ctx;
            items = it;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return getItemAt(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its icon and label are reset.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(ResourceIds.LayoutIds.chooser_item, null);
            }
            ChooserItem item = getItemAt(pos);
            ImageView icon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.chooser_icon);
            icon.setImageDrawable(item.icon);
            TextView label = (TextView) convertView.findViewById(ResourceIds.ViewIds.chooser_label);
            label.setText(item.label);
            return convertView;
        }

        private ChooserItem getItemAt(int pos) {
            return items.get(pos);
        }
    }

    /**
     * Builds the request URL as service + locale part + "/" + channel. When
     * DisplayInfo.isChineseLocale() is true the locale part is language and country, lowercased,
     * so zh-CN gives "zh_cn"; otherwise it is just the language, such as "en". Device and app
     * details are then added through UrlBuilder.
     */
    public void fetchVersionInfo(Context context, String service, UpdateConfig config) {
        this.context = context;
        Locale locale = Locale.getDefault();
        String initUrl = service.concat((DisplayInfo.isChineseLocale() ? new Locale(locale.getLanguage(), locale.getCountry()).toString().toLowerCase() : locale.getLanguage().toString().toLowerCase()) + "/"
                        + config.channel);
        // State 1 is set before the service starts, because loadVersionInfo drops results that
        // arrive when the state is 0.
        info.setState(1);
        this.channel = config.channel;
        String url = UrlBuilder.buildUrl(initUrl, 
        				new Object[] { "uuid", DeviceIds.getUniqueId(this.context) },
                        new Object[] { "la", AppInfo.getLanguage(this.context) },
                        new Object[] { "pm", AppInfo.getPhoneModel() },
                        new Object[] { "sv", Integer.toString(AppInfo.getSdkVersion()) },
                        new Object[] { "av", AppInfo.getVersionName(this.context) },
                        new Object[] { "vc", Integer.toString(AppInfo.getVersionCode(this.context)) },
                        new Object[] { "fu", config.fullUpdate ? "1" : "0" });

        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("URL", url);
        intent.putExtra("type", 1);
        try {
            this.context.startService(intent);
        }
        catch (Exception e) {
            // A failure to start the service is reported as status -2, state 0.
            reportFailure();
        }
    }

    /**
     * Returns 1 when a newer versionCode is found for the current channel and UpdateInfo is
     * filled. Returns 0 when the offered code is not above the installed one. Otherwise it returns
     * -2, which covers a missing code, a channel mismatch or a parse error. With 40 installed, an
     * offer of 41 gives 1 and 40 gives 0.
     */
    private int parseProperties() {
        int result = -2;
        String versionStr = properties.getProperty("versionCode");
        if (versionStr != null) {
            try {
                int version = Integer.parseInt(versionStr);
                if (version <= AppInfo.getVersionCode(context)) {
                    result = 0;
                }
                else if (channel.equals(properties.getProperty("channel"))) {
                    info.setVersionCode(version);
                    info.setVersionName(properties.getProperty("versionName"));
                    String sizeStr = properties.getProperty("size");
                    info.setSize(Integer.valueOf(sizeStr));
                    // The changelog is sent as Base64 text.
                    info.setLog(new String(Base64Utils.decode(properties.getProperty("log"), 0)));
                    info.setMode(Integer.parseInt(properties.getProperty("mode")));
                    info.setMarketName(properties.getProperty("marketName"));
                    info.setPath(properties.getProperty("path"));
                    info.setApkSha256(properties.getProperty("apkSHA256"));
                    info.setNotifyTitle(properties.getProperty("notify_title"));
                    info.setNotifyContent(properties.getProperty("notify_content"));
                    result = 1;
                }
            }
            catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Called on the service's worker thread. Results are applied only if the signature matches and
     * the fetch is still pending (state not 0).
     */
    public void loadVersionInfo(InputStream in, AdUnit unit) {
        properties = new Properties();
        if (verifyAndLoad(in, unit, properties) && info.getState() != 0) {
            info.setStatus(parseProperties());
            info.setState(0);
            if (listener != null) {
                listener.onUpdateStatusChanged(info);
            }
        }

    }

    /**
     * Called on the service's worker thread. It copies the stream into newpackage.apk in 1024-byte
     * chunks, adds each chunk's length to downloaded, and calls onUpdateReset after every chunk.
     */
    public void downloadPackage(InputStream in, AdUnit unit) {
        FileOutputStream fos = null;
        boolean needReset = true;
        try {
            if (in != null) {
                File newPackage = new File(downloadDir, "newpackage.apk");
                fos = new FileOutputStream(newPackage);
                int readSize;
                byte[] buffer = new byte[1024];
                info.setDownloaded(0);

                while ((readSize = in.read(buffer)) >= 0) {
                    // State 0 set elsewhere stops the copy; the partial file stays and status
                    // becomes 3.
                    if (info.getState() == 0) {
                        needReset = false;
                        break;
                    }
                    fos.write(buffer, 0, readSize);
                    info.setDownloaded((info.getDownloaded() + readSize));
                    if (listener != null)
                        listener.onUpdateReset();
                }
                downloadDir = newPackage.getAbsolutePath();
                if (needReset) {
                    // Status 2 means the stream was read to its end.
                    info.setStatus(2);
                }
                else {
                    info.setStatus(3);
                }

            }
            else {
                info.setStatus(-1);
                info.setState(0);
                if (listener != null)
                    listener.onUpdateStatusChanged(info);
            }
        }
        catch (FileNotFoundException e) {
            info.setStatus(-1);
        }
        catch (IOException e) {
            info.setStatus(-1);
        }
        finally {
            if (fos != null)
                try {
                    fos.close();
                }
                catch (IOException e) {
                }

            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                }
            }
            unit.release();
            reportIdle();
        }
    }

    /**
     * The response is property lines followed by a line starting with "sign". It returns true and
     * loads the properties only when that line's signature matches a digest of the preceding
     * lines. The AdUnit is released in every case.
     */
    private boolean verifyAndLoad(InputStream in, AdUnit unit, Properties properties) {
        try {
            if (in != null) {
                String encryptedProp;
                BufferedReader reader = new BufferedReader(new InputStreamReader(in), 256);
                StringBuilder sb = new StringBuilder(256);
                // Each line before the "sign" line is kept with a newline after it.
                while ((encryptedProp = reader.readLine()) != null) {
                    Log.d("UpdateLogic", encryptedProp);
                    if (encryptedProp.startsWith("sign"))
                        break;
                    else
                        sb.append(encryptedProp).append("\n");
                }
                // The last newline is dropped so the digest covers exactly the body bytes.
                if (sb.length() > 0)
                    sb.delete(sb.length() - 1, sb.length());
                // Non-null here means a "sign" line was found; without one the response is treated
                // as a failure.
                if (encryptedProp != null) {
                    byte[] prop = sb.toString().getBytes();
                    InputStream propStream = new ByteArrayInputStream(prop);
                    byte[] finalStr = CodecUtils.encode(CodecUtils.digest(propStream)).getBytes();
                    encryptedProp = encryptedProp.replace("sign=", "");
                    byte[] decryptedBuf = new byte[127];
                    // The signature is decoded and decrypted with the embedded RSA public key,
                    // then up to 127 bytes are read.
                    InputStream input = RsaCipher.decryptStream(new ByteArrayInputStream(CodecUtils.decode(encryptedProp)),
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUY4oEpxeloZWyy1idAQ1mm0Ct5otsax4aDGkobJdMMyyIziSfxPKEw0XWFiqz"
                            + "ZjrE30XI4BYVHLD+WnYvdvetlaHqMhY8yEOuuUcoIiVFQfggsoCvE6nFmLTBszt2rasGVh0ktQgLzBUAkxMRnC6t9mLH/VHx4km1"
                            + "+gjC5+O47wIDAQAB");
                    input.read(decryptedBuf);
                    int offset = 0;
                    // Leading bytes whose signed value is 1 or less are skipped as padding.
                    for (offset = 0; offset < 127 && decryptedBuf[offset] <= 1; ++offset)
                        ;
                    // The 64 bytes after that padding must equal the encoded digest's bytes.
                    byte[] signature = new byte[64];
                    for (int i = 0; i < 64; ++i)
                        signature[i] = decryptedBuf[i + offset];

                    if (Arrays.equals(finalStr, signature)) {
                        InputStream newStream = new ByteArrayInputStream(prop);
                        // Properties are loaded from the same bytes that were checked.
                        properties.load(newStream);
                        in.close();
                        return true;
                    }
                }
            }
            // Reached when the stream is null, no "sign" line exists or the signature differs;
            // status becomes -2.
            reportFailure();
            return false;
        }
        catch (IOException e) {
            reportFailure();
        }
        catch (Exception e) {
            // Other exceptions only print a trace, with no status change or notification.
            e.printStackTrace();
        }
        finally {
            unit.release();
        }
        return false;
    }

    /**
     * Marks the check as failed (status -2) and idle, then notifies.
     */
    private void reportFailure() {
        info.setStatus(-2);
        info.setState(0);
        if (listener != null)
            listener.onUpdateStatusChanged(info);
    }

    /**
     * Returns to idle and notifies, keeping whatever status was set.
     */
    private void reportIdle() {
        info.setState(0);
        if (listener != null)
            listener.onUpdateStatusChanged(info);
    }
}
