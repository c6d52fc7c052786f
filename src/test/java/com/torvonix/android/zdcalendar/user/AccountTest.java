package com.torvonix.android.zdcalendar.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.standin.server.Outbox;
import com.torvonix.standin.server.StandInServer;
import com.torvonix.standin.sms.SmsProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The account requests (AccountServiceImpl) against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(null);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** The account service is one for the process; no test leaves a user signed in. */
    @After
    public void signOut() {
        accounts().clearAll();
    }

    private static RecordManager accounts() {
        return LogicFactory.getAccountService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void registersLogsOutAndLogsInAgainButNotWithAWrongPassword() throws Exception {
        RecordManager accounts = accounts();
        UserInfo user = accounts.register("ann@mail.test", "secret1");
        assertNotNull(user.getSessionId());
        assertTrue(accounts.isSyncing());
        try {
            accounts.register("ann@mail.test", "other22");
            fail();
        } catch (AccountException e) {
            assertEquals(613, e.getErrorCode());
        }

        accounts.clearAll();
        assertFalse(accounts.isSyncing());
        try {
            accounts.login("ann@mail.test", "wrong12");
            fail();
        } catch (AccountException e) {
            assertEquals(611, e.getErrorCode());
        }
        UserInfo again = accounts.login("ann@mail.test", "secret1");
        assertEquals(user.getUserId(), again.getUserId());
        assertNotEquals(user.getSessionId(), again.getSessionId());
        assertEquals(again.getSessionId(), accounts.next().getSessionId());
    }

    @Test
    public void registersAPhoneWithTheCodeTheServerTextedAndResetsItsPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        RecordManager accounts = accounts();
        String phone = "13800138000";
        String template = accounts.requestSmsCode(phone, 86, 0);
        // the text reaches the phone's inbox, where the code screen's observer reads the code
        final String[] code = new String[1];
        app.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                new SmsCodeObserver(app, new Handler(Looper.getMainLooper()), template, c -> code[0] = c));
        ContentValues sms = new ContentValues();
        sms.put("body", Outbox.lastSms(phone));
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        ShadowLooper.idleMainLooper();
        assertNotNull(code[0]);
        assertEquals(629, accounts.verifyAuthCode(phone, 86, "000000".equals(code[0]) ? "111111" : "000000"));
        assertEquals(200, accounts.verifyAuthCode(phone, 86, code[0]));
        UserInfo user = accounts.registerByPhone(phone, "secret1", 86, code[0]);
        assertEquals(phone, user.getPhone());

        accounts.clearAll();
        accounts.requestSmsCode(phone, 86, 2);
        String resetCode = Outbox.lastSms(phone).substring(0, 6);
        assertEquals(200, accounts.resetPassword(phone, "newpass1", 86, resetCode));
        try {
            accounts.login(phone, "secret1");
            fail();
        } catch (AccountException e) {
            assertEquals(611, e.getErrorCode());
        }
        assertEquals(user.getUserId(), accounts.login(phone, "newpass1").getUserId());
    }

    @Test
    public void thePhoneTypedInTheRegisterPanelGetsItsSmsCodeAndTheCodeScreenCreatesTheAccount() throws Exception {
        // the side bar's user card opens this screen; with no account used before it shows the register panel
        String phone = "2025550123";
        Intent codeScreen = registerInPanel(phone);
        assertEquals(AuthCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        String code = Outbox.lastSms(phone).substring(0, 6);

        AuthCodeActivity codeActivity = Robolectric.buildActivity(AuthCodeActivity.class, codeScreen).setup().get();
        ((EditText) codeActivity.findViewById(R.id.auth_code)).setText(code);
        codeActivity.findViewById(R.id.send).performClick();
        for (int i = 0; i < 100 && !codeActivity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(phone, accounts().next().getPhone());
        accounts().clearAll();
        assertEquals(phone, accounts().login(phone, "secret1").getPhone());
    }

    @Test
    public void leftCodeScreenRegistersWithTheTextedCodeAndKeepsNoPasswordInThePrefs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        String phone = "2025550188";
        Intent codeScreen = registerInPanel(phone);
        // back on the code screen, then OK: the code is waited for in the background
        ActivityController<AuthCodeActivity> codeActivity = Robolectric.buildActivity(AuthCodeActivity.class, codeScreen).setup();
        codeActivity.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        codeActivity.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(GlobalPrefs.getGlobalString(app, "RequestPassword"));
        ContentValues sms = new ContentValues();
        sms.put("body", Outbox.lastSms(phone));
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        for (int i = 0; i < 100 && !phone.equals(accounts().next().getPhone()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        accounts().clearAll();
        assertEquals(phone, accounts().login(phone, "secret1").getPhone());
    }

    /** Types the phone and password "secret1" in the register panel and sends them; returns the code screen it opens. */
    private static Intent registerInPanel(String phone) throws Exception {
        RegisterOrLoginActivity panel = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
        ((EditText) panel.findViewById(R.id.register_email)).setText(phone);
        ((EditText) panel.findViewById(R.id.register_password)).setText("secret1");
        panel.findViewById(R.id.register_btn).performClick();
        Intent codeScreen = null;
        for (int i = 0; i < 100 && codeScreen == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            codeScreen = Shadows.shadowOf(panel).getNextStartedActivity();
        }
        return codeScreen;
    }

    @Test
    public void keepsTheProfileAndAvatarOnTheServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecordManager accounts = accounts();
        accounts.register("bob@mail.test", "secret1");
        UserInfo user = accounts.next();
        user.setNickname("Bobby");
        user.setSex(2);
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        user.setLanguage(avatar.getPath());
        final int[] result = {-1};
        final CountDownLatch saved = new CountDownLatch(1);
        accounts.saveUserInfo(user, true, true, code -> {
            result[0] = code;
            saved.countDown();
        });
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        assertEquals(0, result[0]);

        accounts.clearAll();
        UserInfo again = accounts.login("bob@mail.test", "secret1");
        assertEquals("Bobby", again.getNickname());
        assertEquals(2, again.getSex());
        assertTrue(new File(accounts.next().getLanguage()).isFile());
    }
}
