package com.torvonix.android.common.share.provider.model;

/**
 * A friend's birthday as a friends list shows it: name, date (month 1-based, year 0 when unknown,
 * lunar or not), photo, the friend's id on the platform (accountId) or in the contacts
 * (contactId), and whether it is selected for import (all are at first).
 */
public final class FriendBirthday {

    public String name;
    public int year;
    public int month;
    public int day;
    public boolean lunar;
    /**
     * The photo to show and to keep as the event's icon: a picture's URL, or for contacts the
     * number of a built-in icon (the contact's photo comes as accountId).
     */
    public String photoUri;
    public String avatar;
    public String accountId;
    public String contactId;
    public String detail;
    /** 1 male, 2 female, 0 unknown. */
    public int gender;
    /** How the birthday compares with an event already saved (set by the contacts loader). */
    public int status;
    private boolean selected = true;

    public FriendBirthday(String name, int year, int month, int day, String avatar, String accountId, int gender) {
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.photoUri = avatar;
        this.avatar = avatar;
        this.accountId = accountId;
        this.gender = gender;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        selected = !selected;
    }
}
