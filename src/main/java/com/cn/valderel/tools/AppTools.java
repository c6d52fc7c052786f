package com.cn.valderel.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded APKs are saved, and the intent that installs one.
 */
public final class AppTools
{
    public static String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/download";

    /**
     * Builds the install intent for the APK saved as downloadDir/fileName.apk.
     */
    public static Intent createIntent(String fileName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(downloadDir, fileName + ".apk")), "application/vnd.android.package-archive");
        return intent;
    }
}
