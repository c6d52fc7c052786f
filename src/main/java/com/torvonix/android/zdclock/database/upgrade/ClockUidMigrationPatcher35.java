/*
 * Schema step 35: copies clock uids stored as type 6 text entries into the clock table's clock_uid
 * column, then deletes those entries. The copy must finish before the delete, which removes every
 * type 6 row.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.TextEntry;

import java.util.List;

public class ClockUidMigrationPatcher35 implements DatabasePatcher<TextEntry> {
	@Override
	public final int getVersion() {
		return 35;
	}

	@Override
	public final void upgrade(BaseDao<TextEntry> dao, SQLiteDatabase db, Context context) {
		Cursor cursor = db.query(dao.getTableName(), BaseDao.ALL_COLUMNS, 
				null, null, null, null, null);
		List<TextEntry> textList = dao.toList(cursor);
		for (TextEntry textEntry : textList) {
			if(textEntry.getType() == 6){
				ContentValues value = new ContentValues();
				value.put("clock_uid", textEntry.getText());
				// The entry's timestamp is used as the clock _id. For example, a type 6 entry with
				// text "a1" and timestamp 12 writes clock_uid "a1" into the clock row whose _id is
				// 12; when no row matches, nothing is updated.
				db.update("clock", value, "_id=?", new String[]{Long.toString(textEntry.getTimestamp())});
			}
		}
		
		// delete obsolete data
		db.delete(dao.getTableName(), "type=?", new String[]{Integer.toString(6)});
	}
}
