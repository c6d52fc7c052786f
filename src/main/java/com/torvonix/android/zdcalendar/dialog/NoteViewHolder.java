package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a note row's child views and the index of the instance it shows; it is kept in the row's
 * tag.
 */
final class NoteViewHolder {
     View colorBar;
     ImageView icon;
     int position;
     TextView text;
     TextView time;
}
