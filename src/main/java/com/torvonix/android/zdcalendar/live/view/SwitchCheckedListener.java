package com.torvonix.android.zdcalendar.live.view;

import android.widget.CompoundButton;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DialogCallback holder;

    SwitchCheckedListener(DialogCallback cb) {
        this.holder = cb;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Passes the new switch state together with the card info's id.
        NewVedioInfoCardView.setSwitchChecked(this.holder.card.getContext(), this.holder.card.info.getId(), isChecked);
    }
}
