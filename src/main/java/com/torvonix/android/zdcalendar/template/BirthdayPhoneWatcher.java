/*
 * Parses the phone field into a number, merges it with the contact's known phones into the event's
 * phone string, and refreshes the phone label and display. Blank text, or any exception while
 * parsing or merging, resets both values to 0 and an empty string.
 */
package com.torvonix.android.zdcalendar.template;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.util.ContactsUtils;

final class BirthdayPhoneWatcher implements TextWatcher {

    final BirthdayEventEditorActivity activity;

    BirthdayPhoneWatcher(BirthdayEventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String s_str = s.toString().trim();
        try {
            if (!TextUtils.isEmpty(s_str)) {
                // Long.valueOf throws for text such as "138-000" or digits beyond the long range;
                // the catch below then applies the same reset as blank input, and the label and
                // display are left unrefreshed.
                activity.phoneNumber = Long.valueOf(s_str);
                // 设置phone num
                activity.event.phone = ContactsUtils.mergePhone(activity.contactPhones, activity.phoneNumber);
                BirthdayEventEditorActivity.updateFieldLabel(activity, "\u624b\u673a", activity.phoneField);
                BirthdayEventEditorActivity.updatePhoneDisplay(activity);
            } else {
                activity.phoneNumber = 0L;
                activity.event.phone = "";
            }
        } catch (Exception e) {
            activity.phoneNumber = 0L;
            activity.event.phone = "";
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

}
