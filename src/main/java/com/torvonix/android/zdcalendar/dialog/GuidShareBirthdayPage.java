/*
 * Shows one star card from a birthday MenuGroup inside a guide page and lets the user share it to
 * Weibo or WeChat. A shake, or onReset, moves to the next item. showNextStar spins the scan image,
 * fills the name, date and description texts, and loads the item's icon into starHeaderView
 * through imageLoadCallback. shareByType checks the chosen channel, registers success and failure
 * broadcast receivers and starts one background task; isSharing then blocks new shares and star
 * changes until clearSharing or onHide resets it. init must run before setBirthdayData, which
 * starts the shake detector, and setShareClock must run before any share, since it creates
 * wxShareApi and clockShareService.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.share.WeChatShare;
import com.torvonix.android.common.utils.BitmapLoader;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.logic.ClockShareService;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.StrikeSettingException;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.MenuGroup;
import com.torvonix.android.zdclock.model.MenuItem2;
import com.torvonix.android.zdclock.model.Ringtone2;
import com.torvonix.android.zdclock.util.RingtoneUtils;
import com.torvonix.android.zdclock.util.StringUtils;

public class GuidShareBirthdayPage extends GuidPage implements ShakeDetector.OnShakeListener {
    private BroadcastReceiver shareSuccessReceiver;
    private BroadcastReceiver shareFailedReceiver;

    View rootView;
    View glassView;
    View scanView;
    private View skipView;
    private Button sinaShareButton;
    private Button timeLineButton;
    private Button friendShareButton;

    /**
     * Count of stars shown, set to -1 by onReset so that the first showNextStar lands on item 0.
     * Only its value modulo the item count picks a star, so it may grow past the list size.
     */
    private int starIndex;
    private MenuGroup birthdayData;
    private TextView starNameView;
    private TextView starDescView;
    TextView dateView;
    private TextView dateDescView;
    ImageView starHeaderView;
    ShakeDetector shakeDetector;
    private Vibrator vibrator;

    Clock shareClock;
    Bitmap screenshot;
    ClockShareService clockShareService;
    String shareText;
    LoadingControlLayout loadingLayout;
    /**
     * True from a started share until clearSharing or onHide resets it; while it is set,
     * showNextStar and shareByType return at once.
     */
    boolean isSharing;
    WeChatShare wxShareApi;

    public GuidShareBirthdayPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    BitmapLoader.BitmapCallback imageLoadCallback = new ImageLoadCallback(this);

    static boolean shareScreenshot(GuidShareBirthdayPage page, String title, String desc, boolean toTimeline) {
        // The thumbnail starts at a quarter of the screenshot's size, so 1080x1920 becomes
        // 270x480, then 135x240 after one halving.
        int width = page.screenshot.getWidth() / 4;
        int height = page.screenshot.getHeight() / 4;
        Bitmap bitmap = Bitmap.createScaledBitmap(page.screenshot, width, height, true);
        // Halve the thumbnail until its encoded size is at most 30720 bytes
        for (byte[] data = BitmapUtils.toByteArray(bitmap, false); data.length > 30720; data = BitmapUtils.toByteArray(bitmap,
                false)) {
            width /= 2;
            height /= 2;
            // Each oversize copy is recycled before it is replaced, so only the last bitmap
            // reaches shareWebpage.
            bitmap.recycle();
            bitmap = Bitmap.createScaledBitmap(page.screenshot, width, height, true);
        }
        // The final thumbnail and the URL built for the current star go to WeChat; toTimeline is
        // passed through unchanged, and the call's result is returned.
        return page.wxShareApi.shareWebpage(bitmap, title, desc, page.buildShareUrl(), toTimeline);
    }

    final void showNextStar() {
        // A share in progress freezes the shown star, so the card stays the item that
        // buildShareUrl reads through getCurrentStar.
        if (isSharing) {
            return;
        }
        starIndex++;

        glassView.setVisibility(View.VISIBLE);
        scanView.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // Rotates from 0 to 359 degrees about the view's own centre, at half its width and half
        // its height.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 167 ms; an INFINITE repeat count repeats with no end until
        // stopScanAnimation cancels it.
        rotateAnimation.setDuration(167);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setAnimationListener(new ShareFadeOutListener(this));
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(rotateAnimation);
        scanView.startAnimation(rotateAnimation);

        // Wraps round the list: with 5 items, starIndex 7 picks item 2. An empty item list makes
        // the modulo throw ArithmeticException.
        int index = starIndex % birthdayData.getItems().size();
        MenuItem2 menuItem = birthdayData.getItems().get(index);

        starNameView.setText(menuItem.getTitle());

        TextView nameView = starDescView;
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        String t = menuItem.getTitle() + " ";
        ssb.append(t);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.star_name_color));
        // The title plus one trailing space gets the star name colour.
        ssb.setSpan(colorSpan, 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(menuItem.getDescription());

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
        int start = menuItem.getTitle().length();
        int end = menuItem.getDescription().length() + t.length();
        // The smaller size runs from the end of the title, so it covers the added space, to the
        // end of the description; a title of length 3 and a description of length 10 give the span
        // 3 to 14.
        ssb.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(ssb);

        TextView dateTv = dateView;
        // groupName must split on '-' into at least four fields, or dateArr[3] throws. Field 2 is
        // shown before the month word and field 3 before the day word, so "a-b-3-15" shows 3, the
        // month word, 15, the day word.
        String[] dateArr = birthdayData.getGroupName().split("-");
        dateTv.setText(String.format("%s%s%s%s", dateArr[2], getContext().getString(R.string.common_month), dateArr[3], getContext().getString(R.string.common_day)));

        TextView dateDescTV = dateDescView;
        SpannableStringBuilder dateSB = new SpannableStringBuilder();
        String dateHead = "这天出生的人 ";
        dateSB.append(dateHead);
        ForegroundColorSpan dateSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.star_name_color));
        // The range 0 to 6 colours the heading's six characters and leaves out its trailing space,
        // so the heading text and these offsets must change together.
        dateSB.setSpan(dateSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String desc = birthdayData.getGroupId();
        dateSB.append(desc);
        RelativeSizeSpan dateSizeSpan = new RelativeSizeSpan(0.8f);
        // The size span reuses the heading length of 6 as its start offset for the appended
        // groupId.
        dateSB.setSpan(dateSizeSpan, 6, desc.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateDescTV.setText(dateSB);

        // The header's current size is the decode target; before layout both values read 0.
        int width = starHeaderView.getWidth();
        int height = starHeaderView.getHeight();
        // The icon arrives asynchronously through imageLoadCallback and is cached under the
        // UserData cache type.
        BitmapLoader.getInstance(getContext()).loadWithCallback(menuItem.getIconUrl(), FileCache.CacheManager.CacheType.UserData, imageLoadCallback, new int[]{width, height});
    }

    static void stopScanAnimation(GuidShareBirthdayPage page) {
        // cancel stops the endless rotation, and clearAnimation detaches it from the view.
        Animation animation = page.scanView.getAnimation();
        if (animation != null) {
            animation.cancel();
            page.scanView.clearAnimation();
        }
        // Restores the header's frame colour and hides both scan overlays that showNextStar made
        // visible.
        page.starHeaderView.setBackgroundResource(R.color.star_header_frame_bg_color);
        page.glassView.setVisibility(View.GONE);
        page.scanView.setVisibility(View.GONE);
    }

    static boolean clearSharing(GuidShareBirthdayPage page) {
        // Always returns false after resetting the flag, so a caller can hand the result straight
        // back as its own boolean.
        page.isSharing = false;
        return false;
    }

    final MenuItem2 getCurrentStar() {
        // Uses the same modulo as showNextStar, so it returns the card last displayed as long as
        // starIndex has not moved since.
        int index = starIndex % birthdayData.getItems().size();
        MenuItem2 menuItem = birthdayData.getItems().get(index);
        return menuItem;
    }

    /**
     * The screenshot could not be made or handed to WeChat: the user is told, the page stays.
     */
    static void showShareError(GuidShareBirthdayPage page) {
        ToastUtils.showCenteredToast(page.getContext(), R.string.failed);
    }

    final String buildShareUrl() {
        MenuItem2 menuItem = getCurrentStar();

        String shareUrl;
        String accountName = getAccountName();
        // With an account name the URL carries name, birthday and id; without one, it carries only
        // birthday and id. groupIcon is the base URL, so item id 7 with no name gives the base
        // plus "?birthday=<groupName>&id=7".
        if (StringUtils.isNotEmpty(accountName)) {
            shareUrl = String.format(birthdayData.getGroupIcon() + "?name=%s&birthday=%s&id=%d", accountName, birthdayData.getGroupName(), menuItem.getItemId());
        } else {
            shareUrl = String.format(birthdayData.getGroupIcon() + "?birthday=%s&id=%d", birthdayData.getGroupName(), menuItem.getItemId());
        }
        return shareUrl;
    }

    @Override
    protected final void init() {
        // Inflates into this view itself, so every findViewById below searches the page's own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.guide_page_share_birhtday, this);

        rootView = findViewById(R.id.root);
        skipView = findViewById(R.id.skip);
        glassView = findViewById(R.id.glass_img);
        scanView = findViewById(R.id.scan_img);
        sinaShareButton = (Button) findViewById(R.id.share_sina);
        timeLineButton = (Button) findViewById(R.id.time_line);
        friendShareButton = (Button) findViewById(R.id.share_friend);
        loadingLayout = (LoadingControlLayout) findViewById(R.id.loading_control_layout);
        starNameView = (TextView) findViewById(R.id.star_name);
        starDescView = (TextView) findViewById(R.id.star_desc);
        dateView = (TextView) findViewById(R.id.date);
        dateDescView = (TextView) findViewById(R.id.date_desc);
        starHeaderView = (ImageView) findViewById(R.id.star_header);

        skipView.setOnClickListener(new ShareSkipClickListener(this));
        sinaShareButton.setOnClickListener(new WeiboShareClickListener(this));
        timeLineButton.setOnClickListener(new MomentsShareClickListener(this));
        friendShareButton.setOnClickListener(new WechatShareClickListener(this));
        starHeaderView.setOnClickListener(new ShareRetryClickListener(this));

        // Created here but not started; setBirthdayData starts it, so a shake before any data
        // arrives cannot reach showNextStar.
        shakeDetector = new ShakeDetector(getContext(), this);
    }

    public final void setShareClock(Clock c) {
        shareClock = c;

        // wxShareApi is built only here, so shareByType and shareScreenshot depend on this call
        // having run.
        wxShareApi = WeChatShare.create(getContext());
        clockShareService = LogicFactory.getClockShareService(getContext());
    }

    public final void setBirthdayData(MenuGroup group) {
        birthdayData = group;
        // Must follow init, which creates shakeDetector; shaking is enabled only once there is
        // data to show.
        shakeDetector.start();
    }

    protected final void shareToSina(String shareText, String shareDesc, String shareDescUrl, String shareImgUrl) {
        Intent intent = new Intent(getContext(), com.torvonix.android.zdcalendar.dialog.SinaShareDialog.class);
        intent.putExtra("extra_key_share_clock", shareClock);
        intent.putExtra("extra_key_title", shareText);
        intent.putExtra("extra_key_share_sina_desc", shareDesc);
        intent.putExtra("extra_key_share_desc_url", shareDescUrl);
        intent.putExtra("extra_key_share_img_url", shareImgUrl);
        intent.putExtra("extra_key_is_need_send_share_broadcast", true);
        getContext().startActivity(intent);
    }

    protected final boolean shareByType(int type) {
        boolean valid = true;

        // The checks run in order and only the first failing one shows a toast: WeChat installed
        // (skipped for type 1, Weibo), timeline support for type 2, API support for type 3, a
        // share clock, and then the network.
        if (type != 1 && !wxShareApi.isWXAppInstalled()) {
            valid = false;
            ToastUtils.showCenteredToast(getContext(), R.string.wx_share_error_not_installed);
        } else if (type == 2 && !wxShareApi.isSupportsTimeline()) {
            valid = false;
            ToastUtils.showCenteredToast(getContext(), R.string.wx_share_error_not_support_to_friend);
        } else if (type == 3 && !wxShareApi.isSupportsApi()) {
            valid = false;
            ToastUtils.showCenteredToast(getContext(), R.string.wx_share_error_not_support_to_timeline);
        } else if (shareClock == null) {
            valid = false;
            ToastUtils.showCenteredToast(getContext(), R.string.wx_share_tip_unknown);
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            valid = false;
            ToastUtils.showCenteredToast(getContext(), R.string.no_network);
        }

        // Every path returns true; failures are reported only by toast.
        if (!valid) {
            return true;
        }

        if (isSharing) {
            return true;
        }

        // Receivers are created once and kept; onDismiss unregisters and drops them.
        if (shareSuccessReceiver == null) {
            shareSuccessReceiver = new ShareStatusReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvonix.android.zdclock.CLOCK_SHARE_SUCCESS");
        getContext().registerReceiver(shareSuccessReceiver, intentFilter);

        if (shareFailedReceiver == null) {
            shareFailedReceiver = new ShareRefreshReceiver(this);
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvonix.android.zdclock.CLOCK_SHARE_FAILED");
        getContext().registerReceiver(shareFailedReceiver, intentFilter);

        // Set before the task starts, so a second tap or a shake is ignored until clearSharing or
        // onHide.
        isSharing = true;

        // Type 1 runs SinaShareTask, and any other type runs ShareBirthdayPhotoTask with that
        // type. A task of the same kind that is still held is cancelled first, so this page runs
        // at most one of each kind.
        if (type == 1) {
            if (imageShareTask != null) {
                imageShareTask.cancel(true);
                imageShareTask = null;
            }
            imageShareTask = new SinaShareTask(this);
            imageShareTask.execute();
        } else {
            if (shareTask != null) {
                shareTask.cancel(true);
                shareTask = null;
            }
            shareTask = new ShareBirthdayPhotoTask(this, type);
            shareTask.execute();
        }

        return true;
    }

    private AsyncTask<Void,Integer,Void> shareTask;
    private AsyncTask<Void,Integer,String> imageShareTask;

    @Override
    public final void onShake() {
        if (vibrator == null) {
            // The vibrator is fetched on the first shake and reused after that.
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(200);

        // The sound is best effort: a StrikeSettingException is dropped so the star still changes.
        try {
            Ringtone2 tempRington = LogicFactory.getAlarmStore(getContext()).getDefaultAlarm();
            // Reuses the default alarm object and overrides its sound path, stream and flags, so
            // the shake sound plays on the music stream without crescendo or vibration.
            tempRington.setVolumeValue(-1);
            tempRington.setAudioStreamType(AudioManager.STREAM_MUSIC);
            tempRington.setCresc(false);
            tempRington.setVibrate(false);
            tempRington.setRingtonePath(RingtoneUtils.getRingtonePath(getContext(), R.raw.shake_match));
            LogicFactory.getRingLogic(getContext()).startAlarm(tempRington);
        } catch (StrikeSettingException ignored) {
        }

        // Stopped so that one shake gives one star; onHide or setBirthdayData starts it again.
        shakeDetector.stop();

        showNextStar();
    }

    @Override
    protected final int getPageIndex() {
        return 1;
    }

    @Override
    protected final void onReset() {
        starIndex= -1;
        showNextStar();
    }

    @Override
    public final void onShow() {
        // Shaking is off while the page shows and back on once it is hidden, but only if
        // birthdayData is set, since showNextStar needs it.
        shakeDetector.stop();
    }

    @Override
    public final void onHide() {
        if (birthdayData != null) {
            shakeDetector.start();
        }
        // Hiding also ends any share state, so star changes can resume.
        isSharing = false;
    }

    @Override
    public final void onDismiss() {
        if (shareSuccessReceiver != null) {
            // Nulling after unregistering keeps a second onDismiss from unregistering twice, and
            // the next share creates fresh receivers.
            getContext().unregisterReceiver(shareSuccessReceiver);
            shareSuccessReceiver = null;
        }
        if (shareFailedReceiver != null) {
            getContext().unregisterReceiver(shareFailedReceiver);
            shareFailedReceiver = null;
        }
    }
}
