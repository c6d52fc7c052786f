/*
 * Declares storage of ContentState history entries: an insert that takes every field as a separate
 * argument, delete and title update by clock id, and count and list queries filtered by an int and
 * a string.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.clock.ContentState;

import java.util.List;

public interface HistoryDao extends GenericDao<ContentState> {

    /**
     * Twelve positional parameters, several sharing a type; swapping two int or two long arguments
     * still compiles, so keep the order exactly.
     */
    boolean insertHistory(final int year, final int month, final int day, final int shiji, final int countDownTime, final long alarmTime,
                          final String date, final long timeInMillis, final String weekLabel, final int mode, int lastRemind, long createTime);

    boolean deleteHistory(final int clockId);

    void updateHistory(final int clockId, final String title);

    long countHistory(final int earlyTime, final String endTxt);

    List<ContentState> findHistory(final int earlyTime, final String endTxt);

    List<ContentState> findAllHistory(final int earlyTime, final String endTxt);

}
