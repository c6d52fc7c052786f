/*
 * Keeps the card's content view locked to card.content, so any edit is overwritten with that text
 * right after it happens.
 */
package com.torvonix.android.zdcalendar.card;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleNotesTextWatcher implements TextWatcher {
    final TitleNotesCard card;

    TitleNotesTextWatcher(TitleNotesCard card) {
        this.card = card;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Detaching the watcher first stops setText from triggering afterTextChanged again, which
        // would otherwise recurse without end.
        card.contentView.removeTextChangedListener(card.textWatcher);
        card.contentView.setText(card.content);
        card.contentView.addTextChangedListener(card.textWatcher);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
