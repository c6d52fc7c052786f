/*
 * Fetches the MenuGroup for the page's birthday string from the strike provider. It then hands the
 * group to the page handler in a message with what 0 and the group as obj, to be handled on the
 * handler's thread.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Message;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.MenuGroup;

final class BirthdayLoadRunnable implements Runnable
{
    final GuidAddBirthdayPage page;

    BirthdayLoadRunnable(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final void run()
    {
        MenuGroup strike = LogicFactory.getStrikeProvider(page.getContext()).getStrike(page.getBirthdayString());
        Message message = page.handler.obtainMessage();
        message.what = 0;
        message.obj = strike;
        page.handler.sendMessage(message);
    }
}
