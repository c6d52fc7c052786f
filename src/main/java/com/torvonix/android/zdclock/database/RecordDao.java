/*
 * Stores AdGroup rows through GenericDao. insertRecord takes an AdGroup, while findAllRecords
 * returns CardInfo objects, so writes and reads use different types.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.GenericDao;
import com.torvonix.android.zdclock.model.AdGroup;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;

public interface RecordDao extends GenericDao<AdGroup> {

    boolean insertRecord(AdGroup cardInfo);

    List<CardInfo> findAllRecords();

    boolean deleteRecordById(int id);
}
