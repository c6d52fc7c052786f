package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Strike;

public interface StrikeRepository {
    
	/**
	 * Reads the strike packages found on storage into the strike table.
	 */
	public void loadLocalStrikes();
	
	/**
	 * Looks up a strike by its code.
	 */
	public Strike getStrike(String strikeCode);
}
