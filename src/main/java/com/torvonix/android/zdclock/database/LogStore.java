/*
 * Declares saving a batch of Ad2 entries and reading them back; it does not extend GenericDao.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.model.Ad2;

import java.util.List;

public interface LogStore {

	void saveLogs(List<Ad2> logEntries);

	List<Ad2> findLogs(String lan, long receivedServerTime);

}
