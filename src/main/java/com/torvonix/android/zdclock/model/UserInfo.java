/*
 * Holds a signed-in user's profile and session id and fills it from a server reply. parseResponse
 * reads the top-level error code and, only when it is 200, hands the nested user object to
 * fromJson, which overwrites the profile fields on this same instance. copy and clone produce a
 * new instance with every field duplicated. Equality compares every field, while hashCode uses
 * only the session id.
 */
package com.torvonix.android.zdclock.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息。
 */
public final class UserInfo implements Serializable, Cloneable {
    private String sessionId;
    private int userId;
    private String nickname;
    private int sex;
    private String email;
    private String headUrl;
    private String region;
    private String language;
    private int countryCode;
    private String phone;
    private String birthday;

    public UserInfo() {
    }
    
    /**
     * headUrl is always null after this constructor; the other ten fields come from the arguments.
     */
    public UserInfo(String sessionId, int userId, String email, String region, String nickname, int sex, String language, int countryCode, String phone, String birthday) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.email = email;
        this.region = region;
        this.nickname = nickname;
        this.sex = sex;
        this.language = language;
        this.headUrl = null;
        this.countryCode = countryCode;
        this.phone = phone;
        this.birthday = birthday;
    }

    /**
     * Reads every value into locals before assigning any field, so a JSONException from a wrongly
     * typed value leaves this object unchanged. A missing or JSON-null key yields null for
     * strings, 0 for userId and countryCode, and -1 for sex. region and language are not read and
     * keep their current values.
     */
    public final UserInfo fromJson(JSONObject jsonAttr) throws JSONException {
        String sessionId = !jsonAttr.isNull("sessionId") ? jsonAttr
                .getString("sessionId") : null;
        int userId = !jsonAttr.isNull("userId") ? jsonAttr.getInt("userId") : 0;
        String nickname = !jsonAttr.isNull("nickname") ? jsonAttr
                .getString("nickname") : null;
        int sex = !jsonAttr.isNull("sex") ? jsonAttr.getInt("sex") : -1;
        String headUrl = !jsonAttr.isNull("headUrl") ? jsonAttr
                .getString("headUrl") : null;
        int countryCode = !jsonAttr.isNull("countryCode") ? jsonAttr
                .getInt("countryCode") : 0;
        String phone = !jsonAttr.isNull("phone") ? jsonAttr
                .getString("phone") : null;
        String email = !jsonAttr.isNull("email") ? jsonAttr
                .getString("email") : null;
        String birthday = !jsonAttr.isNull("birthday") ? jsonAttr
                .getString("birthday") : null;
        this.sessionId = sessionId;
        this.userId = userId;
        this.nickname = nickname;
        this.sex = sex;
        this.headUrl = headUrl;
        this.countryCode = countryCode;
        this.phone = phone;
        this.email = email;
        this.birthday = birthday;
        return this;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getEmail() {
        return email;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getRegion() {
        return region;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final int getSex() {
        return sex;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final String getLanguage() {
        return language;
    }

    public final UserInfo parseResponse(String json) {
        // Without an error_code key the code stays 0, which is not 200, so the user object is
        // ignored and this object is returned as it was.
        int errorCode = 0;
        try {
            JSONObject root = new JSONObject(json);
            if (!root.isNull("error_code")) {
                errorCode = root.getInt("error_code");
            }

            if (!root.isNull("error_description")) {
                String errorDescription = root.getString("error_description");
                // The description is only logged; it does not change the outcome.
                Log.w("ZDClock", "error description==" + errorDescription);
            }

            if (!root.isNull("user")) {
                JSONObject user = root.getJSONObject("user");
                String userJson = user.toString();
                // The user object is turned back into text and reparsed before fromJson; for
                // example a reply with error_code 200 and a user holding userId 5 sets userId to
                // 5, while error_code 401 leaves every field untouched.
                if (errorCode == 200 && userJson != null) {
                    fromJson(new JSONObject(userJson));
                }
            }
        } catch (JSONException ex) {
            // Malformed JSON is logged and swallowed, so callers always get this instance back and
            // cannot tell from the return value whether the reply was applied.
            Log.w("ZDClock", ex.toString());
        }
        return this;
    }

    public final String getHeadUrl() {
        return headUrl;
    }

    public final int hashCode() {
        // Uses only the session id, offset by 37, and 37 alone when it is null; equal objects
        // share a session id, so this stays consistent with equals.
        return sessionId != null ? sessionId.hashCode() + 37 : 37;
    }

    public final String getPhone() {
        return phone;
    }

    /** The name the user logs in with: the email, or the phone where there is no email. */
    public final String getAccount() {
        // An empty email counts as missing too, and the result is null when the email is empty or
        // null and the phone is null.
        return email != null && email.length() > 0 ? email : phone;
    }

    public final int getCountryCode() {
        return countryCode;
    }

    public final String getBirthday() {
        return birthday;
    }
    
    public final UserInfo copy() {
        // Copies field by field into a fresh instance; strings are immutable, so sharing them
        // keeps the copy independent.
        UserInfo info = new UserInfo();
        info.email = this.email;
        info.language = this.language;
        info.headUrl = this.headUrl;
        info.nickname = this.nickname;
        info.region = this.region;
        info.sessionId = this.sessionId;
        info.sex = this.sex;
        info.userId = this.userId;
        info.countryCode = this.countryCode;
        info.phone = this.phone;
        info.birthday = this.birthday;
        return info;
    }
    
    public final Object clone() {
        // Delegates to copy rather than Object.clone, so no CloneNotSupportedException can arise
        // and the result is always a new UserInfo.
        return copy();
    }
    
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof UserInfo)) {
            return false;
        }
        UserInfo classObj = (UserInfo) object;
        // TextUtils.equals treats two nulls as equal, so a field that is null on both sides
        // matches.
        if (!TextUtils.equals(classObj.sessionId, sessionId)) {
            return false;
        }
        if (classObj.userId != userId) {
            return false;
        }
        if (!TextUtils.equals(classObj.email, email)) {
            return false;
        }
        if (!TextUtils.equals(classObj.region, region)) {
            return false;
        }
        if (!TextUtils.equals(classObj.nickname, nickname)) {
            return false;
        }
        if (classObj.sex != sex) {
            return false;
        }
        if (!TextUtils.equals(classObj.language, language)) {
            return false;
        }
        if (!TextUtils.equals(classObj.headUrl, headUrl)) {
            return false;
        }
        if (classObj.countryCode != countryCode) {
            return false;
        }
        if (!TextUtils.equals(classObj.phone, phone)) {
            return false;
        }
        if (!TextUtils.equals(classObj.birthday, birthday)) {
            return false;
        }
        return true;
    }
}
