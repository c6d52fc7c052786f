/*
 * Version 18 patch that fills the title column of every Clock row. For each clock it picks a title
 * by clock type: the clock's own label for types 0, 7 and 8, a formatted string built from stored
 * reminder text for types 1, 5 and 6, and otherwise the label of the profile for that type. Each
 * row is then updated by its _id.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.ReminderDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Progress;
import com.torvonix.android.zdclock.model.TextEntry;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.List;

public class ItemTitleMigration implements DatabasePatcher<Clock> {

    @Override
    public final int getVersion() {
        return 18;
    }

    @Override
    public final void upgrade(BaseDao<Clock> dao, SQLiteDatabase db, Context context) {
        List<Clock> clocks = dao.queryAll(db);

        // A null list means there is nothing to patch. An empty list simply skips the loop.
        if (clocks == null) {
            return;
        }

        for (Clock clock : clocks) {
            final ContentValues values = new ContentValues();

            int clockType = clock.getClockType();
            String title = null;

            final ReminderDao reminderDao = DaoFactory.getReminderDao(context);
            TextEntry entry;
            switch (clockType) {

                case 0: {
                    if (StringUtils.isNotEmpty(clock.getLabel())) {
                        title = clock.getLabel();
                    }
                    break;
                }

                case 7:
                case 8: {
                    if (StringUtils.isNotEmpty(clock.getLabel())) {
                        title = clock.getLabel();
                    }
                    break;
                }

                // Type 1 needs non-empty reminder text. Types 5 and 6 below only need the reminder
                // to exist, so the text they format may be empty or null.
                case 1: {
                    entry = reminderDao.findReminder(db, 1);
                    if (entry != null && StringUtils.isNotEmpty(entry.getText())) {
                        title = context.getString(AppConstants.StringRes.clock_title_type_1, entry.getText());
                    }
                    break;
                }

                case 5: {
                    entry = reminderDao.findReminder(db, 3);
                    if (entry != null) {
                        title = context.getString(AppConstants.StringRes.clock_title_type_5, entry.getText());
                    }
                    break;
                }

                case 6: {
                    entry = reminderDao.findReminder(db, 4);
                    if (entry != null) {
                        title = context.getString(AppConstants.StringRes.clock_title_type_6, entry.getText());
                    }
                    break;
                }

                default:
                    break;
            }

            // Fall back to the profile label when no title could be built
            if (!StringUtils.isNotEmpty(title)) {
                // Example: a type 5 clock with no stored reminder 3 reaches this point with a null
                // title and takes the type 5 profile label. If that profile does not exist either,
                // the title stays null.
                Progress progress = DaoFactory.getProfileDao(context).getProfile(clockType);

                if (progress != null) {
                    title = progress.getLabel();
                }
            }

            // Putting a null title writes SQL NULL, so a row that got no title has its title
            // cleared rather than left unchanged.
            values.put("title", title);
            db.update(dao.getTableName(), values, "_id=?", new String[] {Long.toString(clock.getId())});
        }
    }
}
