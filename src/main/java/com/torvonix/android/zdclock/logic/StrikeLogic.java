package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.model.Strike;

public interface StrikeLogic {
    
	public void sendStatus();
	
	/**
	 * Looks up a strike by its code.
	 */
	public Strike getStrike(String strikeCode);
}
