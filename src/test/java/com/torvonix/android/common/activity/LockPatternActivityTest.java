package com.torvonix.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.torvonix.android.common.ResourceIds;
import com.torvonix.android.common.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/** A pattern is drawn twice to create it, then unlocks; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
    }

    /** Drags a finger over the dots given as row*3+column, as the user draws on the view. */
    private static void draw(Activity activity, int... dots) {
        LockPatternView view = activity.findViewById(ResourceIds.ViewIds.lockPatternView);
        view.layout(0, 0, 300, 300);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(time, time + i, action, dots[i] % 3 * 100 + 50, dots[i] / 3 * 100 + 50, 0));
        }
    }

    /** The texts of the message switcher's two views (which one shows varies with the host). */
    private static String message(Activity activity) {
        TextSwitcher switcher = activity.findViewById(ResourceIds.ViewIds.messageSwitcher);
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    @Test
    public void patternCreatedThenVerifiedAndWrongOneRefused() {
        Intent create = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        create.putExtra("input_type", 2);
        create.putExtra("digest_type", 3);
        Activity creating = start(create);
        draw(creating, 4, 8);
        assertTrue(message(creating).contains(creating.getString(ResourceIds.StringIds.tooShort, 4)));
        draw(creating, 0, 2, 5, 8);
        assertTrue(message(creating).contains(creating.getString(ResourceIds.StringIds.confirmPattern)));
        draw(creating, 0, 2, 5, 8);
        assertTrue(creating.isFinishing());
        ShadowActivity created = Shadows.shadowOf(creating);
        assertEquals(Activity.RESULT_OK, created.getResultCode());
        String password = created.getResultIntent().getStringExtra("password");
        assertNotNull(password);

        Intent verify = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        verify.putExtra("digest_type", 3);
        verify.putExtra("password", password);
        Activity verifying = start(verify);
        draw(verifying, 0, 1, 4, 8);
        assertFalse(verifying.isFinishing());
        assertTrue(message(verifying).contains(verifying.getString(ResourceIds.StringIds.wrongPattern)));
        // 0 to 2 passed over 1 when it was made: drawn dot by dot it is the same pattern
        draw(verifying, 0, 1, 2, 5, 8);
        assertTrue(verifying.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(verifying).getResultCode());
    }

    /** After cool_down_count wrong patterns even the right one is refused until cool_down_time has passed. */
    @Test
    public void wrongPatternsInARowCoolTheScreenDown() {
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        verify.putExtra("password", "01258");
        verify.putExtra("cool_down_count", 2);
        verify.putExtra("cool_down_time", 30000);
        Activity verifying = start(verify);
        draw(verifying, 0, 1, 4, 8);
        draw(verifying, 0, 1, 4, 8);
        draw(verifying, 0, 1, 2, 5, 8);
        assertFalse(verifying.isFinishing());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        draw(verifying, 0, 1, 2, 5, 8);
        assertTrue(verifying.isFinishing());
    }

    /** Counts how often the screen reports that it finished. */
    public static class FinishCounter implements Serializable {
        static int calls;

        @LockPatternFinishListener
        public void onFinish(LockPatternActivity activity, int resultCode, android.os.Bundle extras) {
            calls++;
        }
    }

    /** The right pattern finishes the screen once; the auto-finish time passing later does not report it again. */
    @Test
    public void unlockedScreenReportsItsFinishOnceAfterTheAutoFinishTime() throws InterruptedException {
        FinishCounter.calls = 0;
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        verify.putExtra("password", "01258");
        verify.putExtra("auto_finish_time", 500L);
        verify.putExtra("on_finish_listener", new FinishCounter());
        Activity verifying = start(verify);
        draw(verifying, 0, 1, 2, 5, 8);
        assertTrue(verifying.isFinishing());
        Thread.sleep(600); // the screen measures idle time on the wall clock
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, FinishCounter.calls);
    }
}
