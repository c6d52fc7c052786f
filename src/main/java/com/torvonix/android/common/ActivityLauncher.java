package com.torvonix.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Starting activities: by class with extras, safely, and the image pick/photo intents.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** Starts cls with extras; from a non-activity context it starts a new task. */
    public static void start(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras);
    }

    /** Starts intent and tells whether an activity took it. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isActivityAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** An intent to pick an image from the gallery. */
    public static Intent pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    public static void pickImage(Activity activity, int requestCode) {
        activity.startActivityForResult(pickImage(), requestCode);
    }

    /** An intent to take a photo into output. */
    public static Intent takePhoto(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    public static void takePhoto(Activity activity, int requestCode, Uri output) {
        activity.startActivityForResult(takePhoto(output), requestCode);
    }
}
