/*
 * Shows and edits the signed-in user's nickname, sex and icon, and offers logout. onCreate reads
 * UserInfo from the user logic, fills the views, defaults an unknown sex to 1 and only then
 * snapshots originalUserInfo, so later edits to userInfo are measured against that copy. Icon
 * changes arrive through onActivityResult as a chain: a picked or captured photo is sent to
 * clipping, and the clipped file path becomes iconPath. Saving sends only the changed parts to the
 * user logic, leaving with differences first asks for confirmation, and logout picks a normal or
 * forced exit by whether unsynced data exists.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.util.CommonUtils;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdcalendar.view.ClipView;
import com.torvonix.android.zdclock.config.ConfigManager;
import com.torvonix.android.zdclock.logic.UserLogic;
import com.torvonix.android.zdclock.logic.impl.SyncManager;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.util.StringChecker;

import java.io.File;
import java.io.IOException;

public class UserInfoActivity extends Activity implements OnClickListener {
    /**
     * Copy of userInfo taken at the end of onCreate; the baseline for confirmExit and
     * saveUserInfo.
     */
    private UserInfo originalUserInfo;
    EditText nickNameEdit;
    UserLogic userService;
    UserInfo userInfo;
    Uri photoUri;
    /**
     * Path of the clipped icon file and, below, whether one was chosen during this visit; both are
     * set only by the clipping result.
     */
    private String iconPath;
    private boolean iconChanged;

    /**
     * The nickname is read from the field, sanitized and cut to 16 characters. With no network it
     * shows an error and closes without a result; with no change it shows success without a
     * request; otherwise it calls saveUserInfo with separate icon and info flags and returns
     * RESULT_OK with the user_info extra. The activity finishes right after in every case, so the
     * request's outcome is left to SaveUserInfoCallback.
     */
    final void saveUserInfo() {
        boolean setUserInfo = false;
        CommonUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        boolean iconSaved = this.iconChanged;
        String nickName = CommonUtils.sanitizeText(nickNameEdit.getText().toString());
        if (nickName.length() > 16) {
            nickName = nickName.substring(0, 16);
        }

        userInfo.setNickName(nickName);
        boolean infoChanged = userInfo.getSex() != originalUserInfo.getSex()
                || !TextUtils.equals(originalUserInfo.getNickName(), nickName);

        // The icon path is written to the config before the network check, so it is kept locally
        // even when no save request is sent.
        if (iconChanged) {
            userInfo.setIconPath(iconPath);
            ConfigManager.getInstance(getApplicationContext()).setUserIconPath(iconPath);
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(R.string.network_error_and_try_again);
        } else if (iconSaved || infoChanged) {
            setUserInfo = true;
            userService.saveUserInfo(userInfo, iconSaved, infoChanged, new SaveUserInfoCallback(this));
        } else {
            showMessage(R.string.save_user_info_success);
        }
        if (setUserInfo) {
            final Intent intent = new Intent();
            intent.putExtra("user_info", userInfo);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    final void showMessage(int resId) {
        String message = getString(resId);
        ToastUtils.showToast(getApplicationContext(), message);
    }

    /**
     * Blank or whitespace-only text leaves the previous nickname in userInfo, e.g. clearing the
     * field does not change it.
     */
    static void updateNickName(UserInfoActivity activity, Editable editable) {
        if (editable.toString().trim().length() > 0) {
            activity.userInfo.setNickName(editable.toString());
        }
    }

    /**
     * Compares userInfo, not the field text, against the snapshot, and counts a chosen icon as a
     * change. Returns true when the dialog was shown so callers must not finish themselves; Yes
     * finishes with RESULT_CANCELED, No only dismisses, and a touch outside cancels the dialog.
     */
    private boolean confirmExit() {
        boolean hasChanged = !TextUtils.equals(originalUserInfo.getNickName(), userInfo.getNickName());
        hasChanged |= originalUserInfo.getSex() != userInfo.getSex();
        hasChanged |= iconChanged;
        boolean confirmExit = hasChanged;

        if (confirmExit) {
            AlertDialog dialog =
                    DialogFactory.newBuilder((Context) this).setMessage(R.string.userinfo_exit_confirm).setPositiveButton(
                            R.string.yes, new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_CANCELED);
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setNegativeButton(R.string.not,
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            return true;
        }
        return false;
    }

    /**
     * Logs out locally, hands userInfo to the sync logic with a LogoutCallback, then closes with
     * RESULT_OK and an empty intent.
     */
    static void logout(UserInfoActivity activity) {
        activity.userService.logout();
        activity.showMessage(R.string.exit_success);
        SyncManager.getSyncLogic(activity).onUserLogout(new LogoutCallback(activity), activity.userInfo);
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }

    /**
     * Each request code handles one step of the icon chain: 17 turns a returned URI into a file
     * path and starts clipping, 18 resolves the photo path from photoUri and the result and starts
     * clipping, and 19 takes the clipped file from the user_bitmap extra and shows it.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        try {
            switch(requestCode) {
            case 17:
                if (null != data) {
                    Uri uri = data.getData();
                    String path = null;
                    // The _data column gives the file path; without a cursor the URI's own path is
                    // used, and a cursor lacking that column or any row leaves path null.
                    Cursor cursor = managedQuery(uri, new String[] {
                        "_data"
                    }, null, null, null);

                    if (cursor != null) {
                        int column_index = cursor.getColumnIndex("_data");
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            path = cursor.getString(column_index);
                        }
                    } else {
                        path = uri.getPath();
                    }
                    // A null path shows the error and skips clipping.
                    if (path == null) {
                        showMessage(R.string.select_photo_error);
                        break;
                    }
                    CommonUtils.startClip(this, (new File(path)).getPath(), ClipView.CLIP_SIZE);
                }
                break;

            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    String saveToPath = CommonUtils.getCameraPhotoPath(this, photoUri, data);
                    if (StringChecker.isNotEmpty(saveToPath)) {
                        CommonUtils.startClip(this, saveToPath, ClipView.CLIP_SIZE);
                    }
                }
                break;

            case 19:
                // Any result other than RESULT_OK leaves the current icon and iconChanged
                // untouched.
                if (resultCode != RESULT_OK) {
                    break;
                }
                String imgFilePath = data.getStringExtra("user_bitmap");
                if (StringChecker.isNotEmpty(imgFilePath)) {
                    iconChanged = true;
                    iconPath = imgFilePath;
                    userInfo.setIconPath(iconPath);
                    ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
                    userIcon.setImageBitmap(BitmapUtils.decodeFile(imgFilePath));
                }
                break;
            }
        } catch (IOException exception) {
            showMessage(R.string.select_photo_error);
        }
    }

    public void onClick(final View v) {
        switch(v.getId()) {
        // confirmExit returns false only when nothing changed, and only then does this close
        // directly.
        case R.id.topbarBackBtn:
            if (!confirmExit()) {
                finish();
            }
            break;

        case R.id.user_icon:
            String items[] = getResources().getStringArray(R.array.set_usr_img_items);
            new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.set_usr_img)).
                    setNegativeButton(R.string.cancel, null).setItems(items,
                            new UserIconItemListener(this)).create().show();
            break;

        case R.id.save_user_info:
            saveUserInfo();
            break;

        case R.id.exit_account:
            // With unsynced data the dialog offers a forced exit through ForceExitListener,
            // otherwise a normal logout through LogoutListener; both share a cancel button, and a
            // touch outside does not dismiss this dialog.
            boolean forceExit = SyncManager.getSyncLogic(getApplicationContext()).hasUnsyncedData();
            AlertDialog.Builder builder = DialogFactory.newBuilder((Context) this);
            if (forceExit) {
                builder.setMessage(R.string.force_exit_tip).setPositiveButton(R.string.force_exit,
                        new ForceExitListener(this));
            } else {
                builder.setTitle(R.string.prompt).setMessage(R.string.logout_prompt).
                        setPositiveButton(R.string.exit, new LogoutListener(this));
            }
            AlertDialog dialog = builder.setNegativeButton(R.string.cancel, new android.content.
                    DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            break;

        default:
            break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout);

        userService = SyncManager.getUserLogic(this);
        userInfo = userService.getUserInfo();

        nickNameEdit = (EditText) findViewById(R.id.nick_name);
        findViewById(R.id.exit_account).setOnClickListener(this);
        findViewById(R.id.save_user_info).setOnClickListener(this);
        findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.topbarBackBtn).setOnClickListener(this);

        ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
        userIcon.setImageBitmap(userService.getUserIcon(R.drawable.default_user_icon));

        TextView zdAccount = (TextView) findViewById(R.id.zd_account);
        zdAccount.setText(userInfo.getAccount());
        nickNameEdit.setText(userInfo.getNickName());

        final RadioButton manRadioBtn = (RadioButton) findViewById(R.id.man_radio_btn);
        final RadioButton womanRadioBtn = (RadioButton) findViewById(R.id.woman_radio_btn);
        // Values other than 1 and 2 are set to 1 before the snapshot, so the default does not
        // count as an unsaved change. The buttons are checked before the group listener is
        // attached, so this does not reach it.
        int sex = userInfo.getSex();
        if (sex == 1) {
            manRadioBtn.setChecked(true);
            womanRadioBtn.setChecked(false);
        } else if (sex == 2) {
            manRadioBtn.setChecked(false);
            womanRadioBtn.setChecked(true);
        } else {
            userInfo.setSex(1);
            manRadioBtn.setChecked(true);
            womanRadioBtn.setChecked(false);
        }

        nickNameEdit.addTextChangedListener(new NickNameWatcher(this));
        // Re-applies the field's current input type and forwards the touch to the field, consuming
        // the event.
        OnTouchListener listener = new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int inputType = nickNameEdit.getInputType();
                nickNameEdit.setInputType(inputType);
                nickNameEdit.onTouchEvent(event);
                return true;
            }
        };
        nickNameEdit.setOnTouchListener(listener);
        RadioGroup sex_radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        sex_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Only the two known buttons change sex; any other id is ignored.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                case R.id.man_radio_btn:
                    userInfo.setSex(1);
                    break;
                case R.id.woman_radio_btn:
                    userInfo.setSex(2);
                    break;
                default:
                    break;
                }
            }
        });
        originalUserInfo = userInfo.copy();
    }
    /**
     * The back key is consumed when the confirmation dialog opens; otherwise it falls through to
     * the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (confirmExit()) {
                return true;
            }
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
}
