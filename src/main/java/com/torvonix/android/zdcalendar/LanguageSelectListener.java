/*
 * Applies the festival-region choice from a settings dialog. Item 1 selects "HK", item 2 selects
 * Taiwan's country code, and any other item selects China's. The activity is notified, the code is
 * stored only if it differs from the saved group, and the activity is refreshed with it before the
 * dialog closes.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.Locale;

final class LanguageSelectListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    LanguageSelectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String language;
        // Index 0, or any index above 2, falls to the default and yields Locale.CHINA's country
        // code, "CN".
        switch (which) {
            case 1:
                language = "HK";
                break;

            case 2:
                language = Locale.TAIWAN.getCountry();
                break;

            default:
                language = Locale.CHINA.getCountry();
                break;
        }
        activity.onSettingChanged();

        final String festivalGroup = GlobalPrefs.getFestivalGroup(activity);

        if (!language.equals(festivalGroup)) {
            GlobalPrefs.setFestivalGroup(activity, language);
        }

        activity.updateFestivalGroup(language);

        dialog.dismiss();
    }
}
