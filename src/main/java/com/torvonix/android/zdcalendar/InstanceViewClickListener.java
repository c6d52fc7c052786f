/*
 * Click handler bound to one Instance shown in the list's header pager. A tap builds that
 * instance's detail intent through EventDetailRouter and starts it for a result from the adapter's
 * activity. It uses request code 2, the same code the list items use.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;

final class InstanceViewClickListener implements View.OnClickListener {

    final BirthdayEventListActivity.HeadPagerAdapter holder;
    final Instance instance;

    InstanceViewClickListener(BirthdayEventListActivity.HeadPagerAdapter holder, Instance instance) {
        this.holder = holder;
        this.instance = instance;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = EventDetailRouter.createEventDetailIntent(holder.activity, instance);
        holder.activity.startActivityForResult(intent, 2);
    }
}
