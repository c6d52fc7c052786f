/*
 * Implements account operations against an HTTP auth service: email and phone login and
 * registration, SMS auth codes, password reset, phone binding, profile fetch and upload, and
 * logout. Each request starts from StringUtils.buildBaseParams, adds form fields, posts, and reads
 * error_code from the JSON reply, where 200 means success. Local validation failures and missing
 * replies map to negative or fixed codes without a request being made. The signed-in profile lives
 * in AppPreferences: applyUserInfo and cacheUserInfo write it, next() rebuilds a UserInfo from it,
 * and isSyncing, getBitmap and refresh read it. Login names are also kept in a file on the SD card
 * for listNames.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.LocalPhoneUtils;
import com.torvonix.android.common.AppCounter;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.RecordManager.AccountCallback;
import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.util.ClockUpdater;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.FunctionTimeStatistics;
import com.torvonix.common.screen.HttpUtils;
import com.torvonix.common.screen.InputValidator;

/**
 * Process-wide singleton reached through the package-private getInstance methods; authType is
 * overwritten by each getInstance call and is only read back by getInstance(Context).
 */
public final class AccountServiceImpl implements RecordManager {
	private static AccountServiceImpl instance;
    private AppPreferences prefs;
    private Context context;
    private int authType;

    private AccountServiceImpl(Context context) {
        authType = 0;
        this.context = context;
        this.prefs = AppPreferences.getInstance(this.context);
    }

    /**
     * Keeps the auth type of the existing instance, or 0 when none exists yet, so calling this
     * never changes it.
     */
    static RecordManager getInstance(Context context) {
        return getInstance(context, instance == null ? 0 : instance.authType);
    }

    /**
     * Creates the instance lazily from the application context, so the singleton does not keep the
     * caller's Context alive; later calls reuse it and ignore their context argument but still
     * replace authType.
     */
    static RecordManager getInstance(Context context, int authtype) {
        if (instance == null)
            instance = new AccountServiceImpl(context.getApplicationContext());
        instance.authType = authtype;
        return instance;
    }

    /**
     * Returns -2 for an email that fails validation and -1 when the post yields no reply;
     * otherwise the reply's error_code, or 0 when parseErrorCode finds none or cannot parse the
     * JSON.
     */
    @Override
    public final int sendResetEmail(String email) {
        int errCode;
        if (!InputValidator.isValidEmail(email))
            errCode = -2;
        else {
            Map<String, String> map = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
            map.put("email", email);
            String resultJson = HttpUtils.getStrByPost("https://auth.example/api/sendResetEmail", map);
            errCode = resultJson == null ? -1 : parseErrorCode(resultJson);
        }
        return errCode;
    }

    /**
     * Returns the filled UserInfo on error_code 200 and throws AccountException with the code
     * otherwise; checks run in order email format (-2), phone format (633), password (-3), network
     * (-1). A null name or password returns null without a request or exception.
     */
    @Override
    public final UserInfo login(String name, String password) throws AccountException {
        FunctionTimeStatistics.start(context, "帐号登录");
        FunctionTimeStatistics.begin("login");
        if (name != null && password != null) {
            // Any '@' selects the email path; everything else is validated as a phone number with
            // country code 0.
            boolean isEmail = name.contains("@");
            int errCode;
            if (isEmail && !InputValidator.isValidEmail(name))
                errCode = -2;
            else if (!isEmail && !InputValidator.isValidPhone(0, name))
                errCode = 633;
            else if (!InputValidator.isValidPassword(password))
                errCode = -3;
            else if (!NetworkUtils.isNetworkAvailable(context))
                errCode = -1;
            else {
                UserInfo userinfo = new UserInfo();
                // The password travels in the region field of UserInfo, which buildLoginParams and
                // the phone branch read back as the password parameter.
                userinfo.setRegion(password);
                Map<String, String> param;
                if (isEmail) {
                    userinfo.setEmail(name);
                    param = buildLoginParams(userinfo);
                } else {
                	userinfo.setPhone(name);
               		FunctionTimeStatistics.begin("buildPhoneLoginParams");
               		param = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
               		param.put("password", userinfo.getRegion());
               		param.put("phone", userinfo.getPhone());
               		FunctionTimeStatistics.end("buildPhoneLoginParams");
                }
                // 获取json数据
                FunctionTimeStatistics.begin("getStrByPost");
                String resultJson = HttpUtils.getStrByPost("https://auth.example/api/login", param);
                FunctionTimeStatistics.end("getStrByPost");
                if (resultJson != null) {
                    FunctionTimeStatistics.begin("getRegisterLoginCode");
                    errCode = parseLoginResponse(resultJson, userinfo);
                    FunctionTimeStatistics.end("getRegisterLoginCode");
                    // The timing log is written only when a reply arrived; the paths that end in
                    // an exception skip writeLogToFile.
                    FunctionTimeStatistics.end("login");
					FunctionTimeStatistics.writeLogToFile();
                    // On success the login flag and the typed name are persisted;
                    // parseLoginResponse has already stored whatever user fields the reply
                    // carried.
                    if (errCode == 200) {
                        prefs.markUserLoggedIn();
                        saveLoginName(name);
                        return userinfo;
                    }
                } else {
                    errCode = -1;
                }
            }
            // Records the failing code as a timed event before throwing, so every non-200 outcome
            // reaches the statistics.
            FunctionTimeStatistics.begin("登录返回code", String.valueOf(errCode));
            FunctionTimeStatistics.end("登录返回code", String.valueOf(errCode));
            throw new AccountException(errCode);
        }
        return null;
    }

    /**
     * Returns the reply's content_model string, which may be null. Any result other than 200
     * throws: 633 when the phone fails validation for the given country code, and -1 when there is
     * no reply, no error_code or unparseable JSON.
     */
    @Override
    public final String requestSmsCode(String phone, int countryCode, int type) throws AccountException {
    	int errCode = -1;
    	String label = null;
    	if (!InputValidator.isValidPhone(countryCode, phone)){
    		errCode = 633;
    	} else {
	    	Map<String,String> params = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
	    	params.put("phone", phone);
	    	params.put("auth_code_type", Integer.toString(type));
	    	params.put("country_code", Integer.toString(countryCode));
	    	String response = HttpUtils.postForm("https://auth.example/api/phone/authcode/send", params);
	    	if(response!=null){
	    		try {
	    			JSONObject jsonObject = new JSONObject(response);
	    			if (!jsonObject.isNull("error_code"))
	    				errCode = jsonObject.getInt("error_code");
	    			if (!jsonObject.isNull("content_model"))
	    				label = jsonObject.getString("content_model");
	    		} catch (JSONException e) {
	    		    e.printStackTrace();
	    		}
	    	}
    	}
    	if(errCode != 200){
    		throw new AccountException(errCode);
    	}
    	return label;
    }

    /**
     * Returns the code rather than throwing: 633 for a bad phone, 629 when the auth code fails
     * isValidZipCode, -1 for no reply or no error_code, otherwise the server's error_code.
     */
    @Override
    public final int verifyAuthCode(String phone, int countryCode, String authCode) {
    	int errCode = -1;
    	if (!InputValidator.isValidPhone(countryCode, phone)){
    		errCode = 633;
    	} else if(!InputValidator.isValidZipCode(authCode)){
    		errCode = 629;
    	} else {
	    	Map<String,String> params = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
	    	params.put("phone", phone);
	    	params.put("auth_code", authCode);
	    	params.put("country_code", Integer.toString(countryCode));
	    	String response = HttpUtils.postForm("https://auth.example/api/phone/valid", params);
	    	if(response!=null){
	    		try {
	    			JSONObject jsonObject = new JSONObject(response);
	    			if (!jsonObject.isNull("error_code")) {
	    			    errCode = jsonObject.getInt("error_code");
	    			}
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    	}
    	}
    	return errCode;
    }

    /**
     * Validation order is phone (633), password (-3), auth code (629); a missing reply keeps -1.
     * Any non-200 result throws, so the returned UserInfo is always the one parseRegisterResponse
     * filled, and only then is the phone saved as a login name.
     */
    @Override
    public final UserInfo registerByPhone(String phone, String password, int countryCode, String authCode) throws AccountException {
    	int errCode = -1;
    	UserInfo userInfo = null;
    	if (!InputValidator.isValidPhone(countryCode, phone)){
    		errCode = 633;
    	} else if(!InputValidator.isValidPassword(password)){
    		errCode = -3;
    	} else if(!InputValidator.isValidZipCode(authCode)){
    		errCode = 629;
    	} else {
    		FunctionTimeStatistics.begin("buildPhoneRegisterParams");
	    	Map<String, String> params = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
	    	params.put("phone", phone);
	    	params.put("password", password);
	    	params.put("auth_code", authCode);
	    	params.put("country_code", String.valueOf(countryCode));
	    	FunctionTimeStatistics.end("buildPhoneRegisterParams");
	    	String response = HttpUtils.getStrByPost("https://auth.example/api/phone/register", params);
	    	if(response!=null){
    		    // Created only once a reply exists, so parseRegisterResponse can fill it in place.
    		    userInfo = new UserInfo();
	    		errCode = parseRegisterResponse(response, userInfo);
	    	}
    	}
    	if(errCode != 200){
    		throw new AccountException(errCode);
    	}
		saveLoginName(phone);
    	return userInfo;
    }

    /**
     * Checks the auth code before the new password, so a request with both invalid reports 629;
     * returns -1 when no reply or no error_code arrives.
     */
    @Override
    public final int resetPassword(String phone, String newpassword, int countryCode, String authCode) {
    	int errCode = -1;
    	if (!InputValidator.isValidPhone(countryCode, phone)){
    		errCode = 633;
    	} else if(!InputValidator.isValidZipCode(authCode)){
    		errCode = 629;
    	} else if (!InputValidator.isValidPassword(newpassword)){
    		errCode = -3;
    	} else {
	    	Map<String,String> params = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
	    	params.put("password", newpassword);
	    	params.put("phone", phone);
	    	params.put("country_code", String.valueOf(countryCode));
	    	params.put("auth_code", authCode);
	    	String response = HttpUtils.postForm("https://auth.example/api/phone/passwd/reset", params);
	    	if(response!=null){
	    		try {
	    			JSONObject jsonObject = new JSONObject(response);
	    			if (!jsonObject.isNull("error_code"))
	    				errCode = jsonObject.getInt("error_code");
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    	}
    	}
    	return errCode;
    }

    /**
     * Binds to the session id and uid stored in prefs, not to a passed-in user; the phone is
     * written to prefs only when the server answers 200.
     */
    @Override
    public final int bindPhone(String phone, int countryCode, String authCode) {
    	int errCode = -1;
    	if (!InputValidator.isValidPhone(countryCode, phone)){
    		errCode = 633;
    	} else if(!InputValidator.isValidZipCode(authCode)){
    		errCode = 629;
    	} else {
	    	Map<String,String> params = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
	    	params.put("sessionId", prefs.getSessionId());
	    	params.put("userId", Integer.toString(prefs.getUid()));
	    	params.put("country_code", Integer.toString(countryCode));
	    	params.put("phone", phone);
	    	params.put("auth_code", authCode);
	    	String response = HttpUtils.postForm("https://auth.example/api/binding/phone/bind", params);
	    	if(response!=null){
	    		try {
	    			JSONObject jsonObject = new JSONObject(response);
	    			if (!jsonObject.isNull("error_code"))
	    				errCode = jsonObject.getInt("error_code");
	    			if (errCode == 200)
	    				prefs.setPhone(phone);
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	    	}
    	}
    	return errCode;
    }

    /**
     * With network and a reply, parses the server profile and persists it through applyUserInfo;
     * without network or without a reply it falls back to next(), the profile held in prefs.
     */
    @Override
    public final UserInfo current() {
        UserInfo userInfo = null;
        Map<String,String> param = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
        param.put("sessionId", prefs.getSessionId());
        param.put("userId", prefs.getUid()+"");
        if(NetworkUtils.isNetworkAvailable(context)) {
            String content = HttpUtils.getStrByPost("https://auth.example/user/getUserInfo", param);
            if(content != null){
                userInfo = new UserInfo();
                userInfo.parseResponse(content);
                applyUserInfo(userInfo);
            }
        }
        if(userInfo == null){
            userInfo = next();
        }
        return userInfo;
    }

    /**
     * Device phone numbers from LocalPhoneUtils come first, de-duplicated among themselves, then
     * every name stored in the login_names file. Returns an empty immutable list when the file has
     * no text or anything throws, so callers must not add to it.
     */
    @Override
    public final List<String> listNames() {
    	String dir=StorageUtils.getSdcardPath("/.zdclock/.user/");
    	try {
    		StorageUtils.makeDirs(dir);
    		String names = FileUtils.readText(dir.concat("login_names"));
    		if (names != null) {
    			List<String> loginNames = new ArrayList<String>();
    			for (String localPhone : LocalPhoneUtils.getLocalPhones(context)) {
    				if (!loginNames.contains(localPhone))
    					loginNames.add(localPhone);
    			}
    			// names are stored as "######name" entries in one string
				loginNames.addAll(Arrays.asList(names.replaceFirst("######", "").split("######")));
				return loginNames;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return Collections.emptyList();
    }

    /**
     * Appends a name only when no existing entry matches it ignoring case; because listNames also
     * includes device phone numbers, a login with the device's own number is never written to the
     * file.
     */
    private void saveLoginName(String loginName) {
		if (loginName != null) {
	    	String dir=StorageUtils.getSdcardPath("/.zdclock/.user/");
	    	try {
				StorageUtils.makeDirs(dir);
				List<String> names = listNames();
				if (names != null) {
					for (String name : names) {
						if (name.equalsIgnoreCase(loginName)) {
							return;
						}
					}
				}
	    		// Each entry is written with the separator prefix that listNames strips and splits
	    		// on.
	    		FileUtils.appendLine(dir.concat("login_names"), "######"+loginName, true);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
    }

    /**
     * Decodes the avatar only while a session is stored; the image path is carried in UserInfo's
     * language field. Catching Throwable also covers errors such as OutOfMemoryError; any failure,
     * null path or unreadable file falls through to a default avatar sized to the screen.
     */
    @Override
    public final Bitmap getBitmap() {
        Bitmap bitmap = null;
        if(isSyncing()){
	        UserInfo userInfo = next();
	        if(userInfo.getLanguage() != null) {
	            String filePath = userInfo.getLanguage();
	            try{
	                bitmap = BitmapFactory.decodeFile(filePath);
	            }catch (Throwable e) {
	                e.printStackTrace();
	            }
	        }
        }
        if(bitmap == null){
        	int[] screenSize = AppCounter.getScreenSize(context);
        	
        	bitmap = BitmapUtils.getDefaultAvatar(context.getResources(), screenSize[0], screenSize[1]);
        }
        return bitmap;
    }

    /**
     * Writes the profile to prefs first so it persists without network; the image is cached with
     * the upload flag off. Offline, the modify result is marked false, and that false flag is what
     * makes refresh() resend the stored profile later.
     */
    @Override
    public final void save(UserInfo userInfo) {
        cacheUserInfo(userInfo, false);
        if(NetworkUtils.isNetworkAvailable(context)) {
            Thread updateThread = new UserInfoSaveThread(this, userInfo);
            updateThread.start();
        } else {
            prefs.setModifyUserInfoResult(false);
        }
    }

    /**
     * Logs out on a new thread using the session of the given user, not the stored one; prefs are
     * not cleared here, clearAll does that.
     */
    @Override
    public final void remove(UserInfo userInfo) {
        Map<String,String> params = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
        params.put("sessionId", userInfo.getSessionId());
        params.put("userId", userInfo.getUserId()+"");
        Thread logoutThread = new Thread(new LogoutRunnable(this, params));
        logoutThread.start();
    }

    /**
     * Resets every stored profile field, so the UserInfo built by next() afterwards carries a null
     * session id and uid -1.
     */
    @Override
    public final void clearAll() {
        prefs.setSessionId(null);
        prefs.setUid(-1);
        prefs.setEmail(null);
        prefs.setUserNickname(null);
        prefs.setUserSex(0);
        prefs.setUserImgPath(null);
        prefs.setPhone(null);
        prefs.setCountryCode(0);
        prefs.setBirthday(null);
        Log.d("退出同步", "清理用户数据,sessionId null? "+ !StringUtils.isNotEmpty(prefs.getSessionId()));
    }

    /**
     * Reads only prefs through next(); no network call is made.
     */
    @Override
    public final boolean isSyncing() {
        return StringUtils.isNotEmpty(next().getSessionId());
    }

    /**
     * Compares the given user's session id with the stored one; returns false for a null user or
     * when either id is null.
     */
    @Override
    public final boolean isLoggedIn(UserInfo userInfo) {
        boolean result = false;
        UserInfo localUsrInfo = next();
        if(userInfo != null){
            String localSessionId = localUsrInfo.getSessionId();
            String usrInfoSessionId = userInfo.getSessionId();
            if(localSessionId != null && usrInfoSessionId != null)
                result = localSessionId.equals(usrInfoSessionId);
        }
        return result;
    }

    /**
     * Email registration reuses buildLoginParams and parseLoginResponse, so on success the email
     * is stored in prefs and sync timestamps are reset. -2 or -3 come from validation, -1 from no
     * reply; any non-200 throws.
     */
    @Override
    public final UserInfo register(String email, String password) throws AccountException {
        int errCode = -1;
        UserInfo userInfo = null;
        if (!InputValidator.isValidEmail(email))
            errCode = -2;
        else if (!InputValidator.isValidPassword(password))
            errCode = -3;
        else {
            userInfo = new UserInfo();
            userInfo.setEmail(email);
            userInfo.setRegion(password);
            String resultJson = HttpUtils.getStrByPost("https://auth.example/api/register", buildLoginParams(userInfo));
            if(resultJson != null)
                errCode = parseLoginResponse(resultJson, userInfo);
        }
        if(errCode != 200){
        	throw new AccountException(errCode);
        }
		saveLoginName(email);
        return userInfo;
    }

    /**
     * Without network the callback fires at once on the calling thread with 1 and the modify
     * result is set false; with network the flags and callback are handed to UserInfoUpdateThread.
     */
    @Override
    public final void saveUserInfo(UserInfo userInfo, boolean isImgModified, boolean isInfoModified, AccountCallback callback) {
        if(NetworkUtils.isNetworkAvailable(context)) {
            Thread updateThread = new UserInfoUpdateThread(this, userInfo, isImgModified, isInfoModified, callback);
            updateThread.start();
        } else {
            prefs.setModifyUserInfoResult(false);
            callback.onResult(1);
        }
    }

    /**
     * Retries an upload only when the last modify result is false, sending the stored profile with
     * info always marked changed and the image flag taken from prefs; the request runs on the
     * calling thread.
     */
    @Override
    public final void refresh() {
        boolean isModified = prefs.isModifyUserInfoResult();
        boolean isModifiedImg = prefs.isNeedUploadUserHeadImg();
        if(!isModified){
            updateUserInfoOnServer(next(), isModifiedImg, true);
        }
    }

    /**
     * The password comes from the region field, where login and register place it.
     */
    private Map<String, String> buildLoginParams(UserInfo userInfo) {
        FunctionTimeStatistics.begin("buildLoginOrRegParams");
        Map<String,String> map = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
        map.put("password", userInfo.getRegion());
        map.put("email", userInfo.getEmail());
        FunctionTimeStatistics.end("buildLoginOrRegParams");
        return map;
    }

    /**
     * error_code defaults to 0 when absent; the email is stored only on 200, but a user object in
     * the reply is applied to prefs whatever the code. Sync timestamps are reset to 0 on every
     * call, even when the JSON fails to parse.
     */
    private int parseLoginResponse(String resultJson, UserInfo usrInfo) {
        int errCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if(!jsonObject.isNull("error_code")){
                errCode = jsonObject.getInt("error_code");
                if(errCode == 200){
                    prefs.setEmail(usrInfo.getEmail());
                }
            }
            if (!jsonObject.isNull("error_description")) {
                String error_description = jsonObject.getString("error_description");
                System.out.println("Error_description=="+error_description);
            }
            String userinfoStr = null;
            if(!jsonObject.isNull("user")){
                JSONObject user = jsonObject.getJSONObject("user");
                userinfoStr = user.toString();
            }
            if(userinfoStr != null){
                usrInfo = usrInfo.fromJson(new JSONObject(userinfoStr));
                applyUserInfo(usrInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.setLastSyncLocalTime(0);
        prefs.setLastSyncServerTime(0);
        return errCode;
    }

    /**
     * Unlike parseLoginResponse, user data is applied and sync timestamps reset only when
     * error_code is 200 and a user object is present; a missing error_code returns 0.
     */
    private int parseRegisterResponse(String resultJson, UserInfo usrInfo) {
        int errCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(resultJson);

            if(!jsonObject.isNull("error_code")){
                errCode = jsonObject.getInt("error_code");
            }
            if (!jsonObject.isNull("error_description")) {
                String error_description = jsonObject.getString("error_description");
                System.out.println("Error_description=="+error_description);
            }
            String userinfoStr = null;
            if(!jsonObject.isNull("user")){
                JSONObject user =jsonObject.getJSONObject("user");
                userinfoStr = user.toString();
            }
            if(userinfoStr != null && errCode == 200){
                usrInfo = usrInfo.fromJson(new JSONObject(userinfoStr));
                applyUserInfo(usrInfo);
                prefs.setLastSyncLocalTime(0);
                prefs.setLastSyncServerTime(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * Builds a fresh UserInfo from prefs on each call without any request, so it reflects only
     * what applyUserInfo, cacheUserInfo, bindPhone and clearAll last wrote.
     */
    @Override
    public final UserInfo next() {
        String sessionId = prefs.getSessionId();
        int userId = prefs.getUid();
        String email = prefs.getEmail();
        String password = prefs.getPassword();
        String nickname = prefs.getUserNickname();
        int sex = prefs.getUserSex();
        String imgPath = prefs.getUserImgPath();
		String birthday = prefs.getBirthday();
        String phone = prefs.getPhone();
        int countryCode = prefs.getCountryCode();
        UserInfo usrInfo = new UserInfo(sessionId, userId, email, password,nickname, sex, imgPath, countryCode, phone, birthday);

        return usrInfo;
    }

    /**
     * Stores the image path and the upload flag only when the language field names an existing
     * file, so a missing file leaves both unchanged. Nickname and sex are always written; birthday
     * only when non-empty.
     */
    void cacheUserInfo(UserInfo userinfo, boolean modimg) {
        if (StringUtils.isNotEmpty(userinfo.getLanguage()) && new File(userinfo.getLanguage()).isFile()) {
        	prefs.setUserImgPath(userinfo.getLanguage());
			prefs.setNeedUploadUserHeadImg(modimg);
        }
        prefs.setUserNickname(userinfo.getNickname());
		prefs.setUserSex(userinfo.getSex());
		String birthday = userinfo.getBirthday();
		if(!TextUtils.isEmpty(birthday)) {
			prefs.setBirthday(birthday);
        }
    }
    
    /**
     * Returns false without any request when neither flag is set. With an image change the file at
     * the language-field path is uploaded with the fields; otherwise a plain post is sent. The
     * modify result becomes true only on error_code 200; a missing code counts as 0 and fails,
     * while no reply or bad JSON return false and leave the flag as it was.
     */
    boolean updateUserInfoOnServer(UserInfo usrInfo, boolean isModifiedImg, boolean isModifiedInfo) {
        boolean success = true;
        String resultJson = null;
        try {
            if (isModifiedImg || isModifiedInfo) {
                String url = "https://auth.example/user/modifyUserInfo";
                Map<String,String> params = StringUtils.buildBaseParams(context, AppInfo.getVersionName(context), ChannelInfo.getChannel(context));
                params.put("sessionId", usrInfo.getSessionId());
                params.put("userId", usrInfo.getUserId()+"");
                params.put("nickname", usrInfo.getNickname());
                params.put("sex", usrInfo.getSex()+"");
                String birthday = usrInfo.getBirthday();
                if(!TextUtils.isEmpty(birthday)) {
					params.put("birthday", birthday);
                }
                if(isModifiedImg){
                    File imgFile = new File(usrInfo.getLanguage());
                    resultJson = HttpUtils.uploadByPost(url, params, imgFile);
                }else{
                    resultJson = HttpUtils.getStrByPost(url, params);
                }
            }
            if(resultJson != null){
                JSONObject jsonObject = new JSONObject(resultJson);
                int errCode = 0;
                if(!jsonObject.isNull("error_code")){
                    errCode = jsonObject.getInt("error_code");
                }
                if(errCode == 200){
                    prefs.setModifyUserInfoResult(true);
                }else{
                    prefs.setModifyUserInfoResult(false);
                    if(!jsonObject.isNull("error_description")){
                        String error_description = jsonObject.getString("error_description");
                        System.out.println("Error_description=="+error_description);
                    }
                    success = false;
                }
            }else{
                success = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Merges a server profile into prefs: email, session id, nickname, birthday and phone are
     * written only when present, uid only when non-zero, while sex and country code are always
     * written.
     */
    private void applyUserInfo(UserInfo userinfo) {
        if(userinfo != null) {
            if(userinfo.getEmail() != null)
                prefs.setEmail(userinfo.getEmail());
            if(userinfo.getSessionId() != null)
                prefs.setSessionId(userinfo.getSessionId());
            if(userinfo.getUserId() != 0)
                prefs.setUid(userinfo.getUserId());
            // A non-empty head URL is downloaded, and the path is built from the cache directory
            // plus FileUtils' cache name, then stored in both the language field and prefs. If the
            // download returns null the old image path is kept; an empty URL clears it.
            if (!TextUtils.isEmpty(userinfo.getHeadUrl())) {
                String path = null;
                if(ClockUpdater.downloadFile(context, userinfo.getHeadUrl()) != null){
                    String name=FileUtils.getCacheFileName(userinfo.getHeadUrl());
                    String fileDir= StorageUtils.getSdcardPath("/.zdclock/cache");
                    path = fileDir+"/"+name;
                }
                if(path != null){
                    userinfo.setLanguage(path);
                    prefs.setUserImgPath(path);
                }
            } else {
                prefs.setUserImgPath(null);
            }
            if(userinfo.getNickname() != null)
                prefs.setUserNickname(userinfo.getNickname());
			if (!TextUtils.isEmpty(userinfo.getBirthday()))
				prefs.setBirthday(userinfo.getBirthday());
            // always true, so the sex is always stored
            if(Integer.toString(userinfo.getSex()) != null)
                prefs.setUserSex(userinfo.getSex());
			if (!TextUtils.isEmpty(userinfo.getPhone()))
				prefs.setPhone(userinfo.getPhone());
			prefs.setCountryCode(userinfo.getCountryCode());
        }
    }

    /**
     * Returns 0 when error_code is missing or the text is not valid JSON, since the parse
     * exception is swallowed.
     */
    private static int parseErrorCode(String resultJson) {
        int errCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            if(!jsonObject.isNull("error_code"))
                errCode = jsonObject.getInt("error_code");
            if (!jsonObject.isNull("error_description")) {
                String error_description = jsonObject.getString("error_description");
                System.out.println("Error_description=="+error_description);
            }
        } catch (JSONException e) {
        }
        return errCode;
    }

}
