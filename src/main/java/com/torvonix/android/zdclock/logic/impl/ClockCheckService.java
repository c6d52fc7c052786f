/*
 * Checks a clock by converting it to a ClockSnapshot and storing that snapshot through the note
 * DAO, reporting whether the insert succeeded.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.NoteDao;
import com.torvonix.android.zdclock.logic.AlarmVerifier;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.ClockSnapshot;

public final class ClockCheckService implements AlarmVerifier {
    private static AlarmVerifier instance;
    private Context context;
    private NoteDao store;

    private ClockCheckService(Context context) {
        this.context = context.getApplicationContext();
        this.store = DaoFactory.getNoteDao(this.context);
    }

    /**
     * Package-private and unsynchronized; later calls return the first instance and ignore their
     * context.
     */
    static AlarmVerifier getInstance(Context context) {
        if (instance == null)
            instance = new ClockCheckService(context.getApplicationContext());

        return instance;
    }

    @Override
    public final boolean check(Clock clock) {
        // The result is the DAO's insert outcome, so a false return means the snapshot was not
        // stored.
        ClockSnapshot snap = ClockSnapshot.fromClock(clock);
        return store.insertNote(snap);
    }
}
