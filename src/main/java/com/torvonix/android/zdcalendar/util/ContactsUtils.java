package com.torvonix.android.zdcalendar.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device contacts as birthday sources: each contact with a birthday becomes a BasicInfo whose
 * birthday is a date key "(l|s)-year-month-day" (month from 0; year 0 when the contact has no
 * year), as DateTimeUtils.parseDateKeyInto reads it.
 */
public final class ContactsUtils {

    private ContactsUtils() {
    }

    /**
     * A person with a birthday: from the device contacts or entered by hand.
     */
    public static final class BasicInfo implements Parcelable, Comparable<BasicInfo> {
        /** By pinyin, the order the contact list's letter index follows. */
        @Override
        public int compareTo(BasicInfo another) {
            String mine = pinyin == null ? "" : pinyin;
            return mine.compareTo(another.pinyin == null ? "" : another.pinyin);
        }

        public static final Parcelable.Creator CREATOR = new BasicInfoCreator();

        public String name;
        public String phone;
        public long phoneNumber;
        public int countryCode;
        public int contactId;
        public long rawContactId;
        public long photoId;
        public String photoUrl;
        public String photoUri;
        public String iconPath;
        public String photo;
        public String birthday;
        public String eventLabel;
        public boolean lunar;
        public String lookupKey;
        public int eventType;
        public String accountName;
        public String accountType;
        public String letter;
        public String pinyin;
        public String source;
        public int status;
        public int rank;

        /**
         * The number as the parcel carries it, and as the birthday editor reads it: country code
         * and national number (a number without one is read in the default locale's region); a
         * number that reads is kept in international form, as the contacts import takes it for
         * the contact's id and phone.
         */
        void setPhone(String phone) {
            this.phone = phone;
            Phonenumber.PhoneNumber number = parsePhoneNumber(phone, Locale.getDefault().getCountry());
            if (number != null) {
                countryCode = number.getCountryCode();
                phoneNumber = number.getNationalNumber();
                this.phone = formatPhone(countryCode, phoneNumber);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields BasicInfoCreator reads back, in its order.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(name);
            parcel.writeString(phone == null && phoneNumber > 0 ? formatPhone(countryCode, phoneNumber) : phone);
            parcel.writeInt(contactId);
            parcel.writeString(birthday);
            parcel.writeString(eventLabel);
            parcel.writeString(photoUri);
            parcel.writeInt(lunar ? 1 : 0);
            parcel.writeString(lookupKey);
            parcel.writeInt(eventType);
            parcel.writeString(accountName);
            parcel.writeString(accountType);
        }
    }

    /**
     * The contact's display photo, or null when it has no photo.
     */
    public static String getPhotoUri(long photoId, long rawContactId) {
        if (photoId == 0) {
            return null;
        }
        Uri rawContact = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);
        return Uri.withAppendedPath(rawContact, ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY).toString();
    }

    /**
     * The contacts that have a birthday, with their first phone number.
     */
    public static List<BasicInfo> getContacts(Context context) {
        List<BasicInfo> contacts = new ArrayList<BasicInfo>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {
                        ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.RAW_CONTACT_ID,
                        ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.PHOTO_ID,
                        ContactsContract.Data.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Event.START_DATE,
                        ContactsContract.CommonDataKinds.Event.TYPE,
                        ContactsContract.CommonDataKinds.Event.LABEL },
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Event.TYPE + "=?",
                new String[] { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) },
                null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String key = toDateKey(cursor.getString(5));
                if (key == null) {
                    continue;
                }
                BasicInfo info = new BasicInfo();
                info.contactId = cursor.getInt(0);
                info.rawContactId = cursor.getLong(1);
                info.name = cursor.getString(2);
                info.photoId = cursor.getLong(3);
                info.lookupKey = cursor.getString(4);
                info.birthday = key;
                info.eventType = cursor.getInt(6);
                info.eventLabel = cursor.getString(7);
                info.photoUri = getPhotoUri(info.photoId, info.rawContactId);
                contacts.add(info);
            }
        } finally {
            cursor.close();
        }
        Map<Integer, String> phones = firstPhones(context);
        for (BasicInfo info : contacts) {
            info.setPhone(phones.get(info.contactId));
        }
        return contacts;
    }

    private static Map<Integer, String> firstPhones(Context context) {
        Map<Integer, String> phones = new HashMap<Integer, String>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (!phones.containsKey(cursor.getInt(0))) {
                        phones.put(cursor.getInt(0), cursor.getString(1));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return phones;
    }

    /**
     * A contact birthday "yyyy-MM-dd" or, without a year, "--MM-dd" as a solar date key; null for
     * anything else.
     */
    static String toDateKey(String startDate) {
        if (TextUtils.isEmpty(startDate)) {
            return null;
        }
        String[] parts = startDate.startsWith("--") ? ("0" + startDate.substring(1)).split("-")
                : startDate.split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]) - 1;
            int day = Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]);
            if (month < 0 || month > 11 || day < 1 || day > 31) {
                return null;
            }
            return "s-" + year + "-" + month + "-" + day;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The region phone numbers are read in: the SIM's country, else the locale's (ISO code).
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    /**
     * The number as read in the given region, or null when it is empty or cannot be read.
     */
    public static Phonenumber.PhoneNumber parsePhoneNumber(String number, String region) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            return PhoneNumberUtil.getInstance().parse(number, region);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * The number in international form, e.g. "+8613800000000", as parsePhoneNumber reads it back.
     */
    public static String formatPhone(int countryCode, long nationalNumber) {
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber()
                .setCountryCode(countryCode).setNationalNumber(nationalNumber);
        return PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * How many contacts have a birthday to import.
     */
    public static int getContactCount(Context context) {
        return getContacts(context).size();
    }
}
