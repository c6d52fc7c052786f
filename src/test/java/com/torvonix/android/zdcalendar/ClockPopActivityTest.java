package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.event.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockPopActivityTest {

    @Test
    public void popupRingsShowsEachEventAndStopsRingingOnDismiss() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ArrayList<Event> events = new ArrayList<Event>();
        Event dentist = new Event();
        dentist.title = "Dentist";
        events.add(dentist);
        events.add(new Event());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockPopActivity.class)
                .putParcelableArrayListExtra("events", events);
        ClockPopActivity activity = Robolectric.buildActivity(ClockPopActivity.class, intent).setup().get();

        TextView content = (TextView) activity.findViewById(R.id.clock_popup_tvContent);
        assertEquals("Dentist", content.getText().toString());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        Button done = (Button) activity.findViewById(R.id.clock_popup_btnDone);
        done.performClick();
        // an event without a title shows the generic reminder text
        assertEquals(activity.getString(R.string.remind_event), content.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        done.performClick();
        assertTrue(activity.isFinishing());
        assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
