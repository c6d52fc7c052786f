package com.torvonix.android.zdcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.view.CoverFitDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A free background picked for a calendar is saved with the calendar; a picture picked
 * from the month menu, turned in the clip screen, becomes the month page's background; so does a
 * built-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundTest {

    @Test
    public void pickedBackgroundIsSavedWithTheCalendar() {
        Context context = RuntimeEnvironment.getApplication();
        ZCalendar calendar = new ZCalendar();
        calendar.uid = "background-test";
        calendar.name = "mine";
        DataProviders.getCalendarStore(context).insertWithSync(calendar);

        Intent intent = new Intent(context, SelectBackgroundActivity.class).putExtra("calendar", calendar);
        ActivityController<SelectBackgroundActivity> controller = Robolectric.buildActivity(SelectBackgroundActivity.class, intent).setup();
        GridView grid = controller.get().findViewById(R.id.background_selector);
        // row 1 is the free background with id 1
        grid.performItemClick(null, 1, 1);

        assertEquals("1", DataProviders.getCalendarStore(context).getByUid("background-test").backgroundUrl);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void builtInBackgroundPickedFromTheMenuBecomesTheMonthBackground() {
        ZDCalendarActivity main = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.choose_bg).performClick();
        SelectBackgroundActivity select = Robolectric.buildActivity(SelectBackgroundActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = select.findViewById(R.id.background_selector);
        // row 1 is the free background with id 1
        grid.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        Bitmap shown = ((CoverFitDrawable) main.findViewById(R.id.calendar_area).getBackground()).getBitmap();
        assertEquals(0xffceaea2, shown.getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureTurnedBecomesTheMonthBackground() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a landscape photo on the device
        File photo = new File(context.getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ZDCalendarActivity main = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.choose_bg).performClick();
        SelectBackgroundActivity select = Robolectric.buildActivity(SelectBackgroundActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.choose_in_sdcard).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent clip = shadowOf(select).getNextStartedActivityForResult().intent;
        UserClipPictureActivity clipper = Robolectric.buildActivity(UserClipPictureActivity.class, clip).setup().get();
        clipper.findViewById(R.id.rotate_left).performClick();
        clipper.findViewById(R.id.sure).performClick();
        shadowOf(select).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        assertTrue(select.isFinishing());
        ShadowLooper.idleMainLooper();

        assertTrue(DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c00").backgroundUrl
                .startsWith("http"));
        // the month page shows the picture, cut to the screen's portrait shape and turned a quarter
        Bitmap shown = ((CoverFitDrawable) main.findViewById(R.id.calendar_area).getBackground()).getBitmap();
        assertTrue(shown.getWidth() > shown.getHeight());
    }

    /** A picked picture that can no longer be read closes the clip screen as cancelled. */
    @Test
    public void unreadablePickedPictureCancelsTheClipScreen() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(context, SelectBackgroundActivity.class).putExtra("calendar", new ZCalendar());
        SelectBackgroundActivity select = Robolectric.buildActivity(SelectBackgroundActivity.class, intent).setup().get();
        select.findViewById(R.id.choose_in_sdcard).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        // a photo since removed from the device
        File gone = new File(context.getExternalFilesDir(null), "gone.png");
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));

        Intent clip = shadowOf(select).getNextStartedActivityForResult().intent;
        UserClipPictureActivity clipper = Robolectric.buildActivity(UserClipPictureActivity.class, clip).setup().get();
        assertTrue(clipper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clipper).getResultCode());
    }
}
