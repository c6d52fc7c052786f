/*
 * Declares one lookup that returns a Progress for an int clock type.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.model.Progress;

public interface ProfileProvider {


    Progress getProfile(int clockType);

}
