package com.torvonix.android.zdclock.logic;

/**
 * The user's own name and birthday, kept locally and uploaded to the birthday server.
 */
public interface BirthdayLogic {
    public String getUserName();

    public void setUserInfo(String name, String birthday);

    public String getBirthday();

    public void uploadBirthday();
}
