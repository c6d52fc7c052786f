package net.taskapi;

import android.content.Context;

/** Stand-in for the "Algebra" task SDK's entry point; starting it does nothing here. */
public final class Algebra {

    private Algebra() {
    }

    public static void start(Context context) {
    }
}
