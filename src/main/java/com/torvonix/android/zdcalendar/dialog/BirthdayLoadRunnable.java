package com.torvonix.android.zdcalendar.dialog;

import android.os.Message;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.MenuGroup;

final class BirthdayLoadRunnable implements Runnable
{
    final GuidAddBirthdayPage page;

    BirthdayLoadRunnable(GuidAddBirthdayPage paramGuidAddBirthdayPage)
    {
        page = paramGuidAddBirthdayPage;
    }

    /**
     * The loaded group is handed to page.handler as a what=0 message, so the page is updated on
     * the handler's thread and not here.
     */
    public final void run()
    {
        MenuGroup localMenuGroup = LogicFactory.getFileLogic(page.getContext()).getStrike(page.getBirthdayString());
        Message localMessage = page.handler.obtainMessage();
        localMessage.what = 0;
        localMessage.obj = localMenuGroup;
        page.handler.sendMessage(localMessage);
    }
}
