/*
 * Builds the app's themed alert dialogs. createBuilder wraps the context in DefaultDialogTheme,
 * and the splash and sdcard factories build on it, each with its own click listener.
 * ContextCallback is the hook that ContextClickListener and ContextDismissListener forward to.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;

import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.zdcalendar.R;

/**
 * Creates dialogs
 */
public final class DialogFactory {

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.DefaultDialogTheme));
    }

    /** Creates splash config dialog */
    public static AlertDialog createSplashConfigDialog(Context context) {
        // The order of these rows must match the index mapping below and the one in
        // SplashConfigClickListener.
        String[] options = new String[] {
                context.getString(R.string.download_always),
                context.getString(R.string.download_only_in_wifi),
                context.getString(R.string.never_download)
        };

        SplashManager splashManager = SplashManager.getInstance();
        int checkedItem = 0;

        // Maps the saved strategy to a row: WIFI_ONLY selects row 1, DISABLED selects row 2, and
        // anything else, including ANY_NETWORK, selects row 0.
        switch (splashManager.getDefaultPolicy().getStrategy(context)) {
        case SplashManager.UpdateStrategy.WIFI_ONLY:
            checkedItem = 1;
            break;

        case SplashManager.UpdateStrategy.DISABLED:
            checkedItem = 2;
            break;

        default:
            break;
        }

        // Picking a row saves the strategy and dismisses the dialog through
        // SplashConfigClickListener; the dialog has no buttons.
        AlertDialog ret = createBuilder(context)
                .setTitle(R.string.splash_config)
                .setSingleChoiceItems(options, checkedItem, new SplashConfigClickListener(context))
                .create();
        ret.setCanceledOnTouchOutside(true);
        return ret;
    }

    /** Creates sdcard dialog */
    public static Dialog createSdcardDialog(Context context) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(context.getString(R.string.sdcard_dialog_content));

        SpannableString warningMessage = new SpannableString(context.getString(R.string.sdcard_dialog_warning));
        ForegroundColorSpan redColorSpan = new  ForegroundColorSpan(Color.RED);
        // The red span covers only the warning text, which is appended after the plain content.
        warningMessage.setSpan(redColorSpan, 0, warningMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentBuilder.append(warningMessage);

        // The single button opens the app settings page and then dismisses the dialog.
        Dialog ret = createBuilder(context)
                .setTitle(R.string.sdcard_dialog_title)
                .setMessage(contentBuilder)
                .setPositiveButton(R.string.i_know, new SdcardDialogClickListener(context))
                .create();
        ret.setCanceledOnTouchOutside(true);
        return ret;
    }

    /**
     * Receives the context captured by ContextClickListener or ContextDismissListener.
     */
    public static interface ContextCallback {
        void onResult(Context context);
    }
}
