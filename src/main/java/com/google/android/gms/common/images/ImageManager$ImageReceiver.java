/*
 * Takes a result bundle holding an image file descriptor and queues a task on the owning
 * ImageManager with that descriptor and the stored Uri.
 */
package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import java.util.ArrayList;

final class ImageManager$ImageReceiver extends ResultReceiver {
    boolean pending;
    ImageManager imageManager;
    private Uri uri;
    ArrayList pendingRequests;

    // Passes the received file descriptor to the manager's executor for loading.
    @Override
    public final void onReceiveResult(int n, Bundle bundle) {
        // If the key is absent, this is null and is passed on unchanged; a null bundle throws
        // here.
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) bundle.getParcelable("com.google.android.gms.extra.fileDescriptor");
        imageManager.e.execute(new c_2(imageManager, uri, parcelFileDescriptor));
    }

    protected ImageManager$ImageReceiver() {
        // The cast selects the superclass constructor overload that takes a Parcel.
        super((Parcel) null);
    }
}
