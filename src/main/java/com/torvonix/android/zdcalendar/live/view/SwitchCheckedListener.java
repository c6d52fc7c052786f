package com.torvonix.android.zdcalendar.live.view;

import android.widget.CompoundButton;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DialogCallback holder;

    SwitchCheckedListener(DialogCallback cb) {
        this.holder = cb;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Passes the new switch state under the card info's app key.
        NewVedioInfoCardView.saveFlag(this.holder.cardView.getContext(), this.holder.cardView.info.getAppKey(), isChecked);
    }
}
