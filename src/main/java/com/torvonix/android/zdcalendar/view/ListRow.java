/*
 * One resolved row of the flat list. A null instance means the row is the date title.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Instance;

final class ListRow {
    SimpleDate date;
    Instance instance;
}
