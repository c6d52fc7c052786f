/*
 * Handles every tappable control on the birthday detail screen by view id, recording most taps
 * with a fixed label through trackAction. Back closes the screen, and the title button opens the
 * more popup. The constellation and zodiac views open AppActivity in different modes, and sms and
 * phone contact the stored phone number. Delete and edit act on the event from inside the popup
 * and then dismiss it.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.Horoscope;

final class DetailActionClickListener implements View.OnClickListener {

    final BirthdayEventDetailActivity activity;

    DetailActionClickListener(BirthdayEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.topbarBackBtn:
                activity.finish();
                // The label is still recorded after finish, because finish only schedules the
                // close and does not end this method.
                BirthdayEventDetailActivity.trackAction("\u8fd4\u56de");
                break;

            case R.id.title_right_btn:
                BirthdayEventDetailActivity.showMorePopup(activity, v);
                BirthdayEventDetailActivity.trackAction("\u66f4\u591a");
                break;

            case R.id.constellation_click_view: {
                BirthdayEventDetailActivity.trackAction("\u661f\u5ea7");

                Intent intent = new Intent(activity, AppActivity.class);
                // The launch_app code picks which AppActivity screen opens. Code 2 here goes with
                // a constellation index, and code 5 below goes with a date and a lunar flag.
                intent.putExtra("launch_app", 2);
                intent.putExtra("ConstellationIndex",
                        Horoscope.getConstellationIndex(activity.birthday));
                intent.putExtra("ForceStartZDCalendarActivity", false);
                activity.startActivity(intent);
                break;
            }

            case R.id.zodiac: {
                BirthdayEventDetailActivity.trackAction("\u751f\u8096");

                Intent intent = new Intent(activity, AppActivity.class);
                intent.putExtra("launch_app", 5);
                intent.putExtra("date", activity.birthday);
                intent.putExtra("IsLunar", activity.event.lunar);
                intent.putExtra("ForceStartZDCalendarActivity", false);
                activity.startActivity(intent);
                break;
            }

            case R.id.sms:
                BirthdayEventDetailActivity.trackAction("\u77ed\u4fe1\u795d\u798f");
                // The message body is passed empty. Only the number from the activity's phone text
                // is filled in.
                CalendarUtils.sendSms(activity.getApplicationContext(),
                        BirthdayEventDetailActivity.getPhoneNumberText(activity), "");
                break;

            case R.id.phone:
                BirthdayEventDetailActivity.trackAction("\u7535\u8bdd\u795d\u798f");
                CalendarUtils.dialNumber(activity.getApplicationContext(),
                        BirthdayEventDetailActivity.getPhoneNumberText(activity));
                break;

            case R.id.delete:
                // Delete and edit sit in the more popup, which is dismissed after the action has
                // been started.
                BirthdayEventDetailActivity.confirmDelete(activity);
                activity.morePopup.dismiss();
                BirthdayEventDetailActivity.trackAction("\u5220\u9664");
                break;

            case R.id.edit:
                BirthdayEventDetailActivity.openEditor(activity);
                activity.morePopup.dismiss();
                BirthdayEventDetailActivity.trackAction("\u7f16\u8f91");
                break;

            // A tap on the popup's container closes it with no action and no tracked label.
            case R.id.pop_container:
                activity.morePopup.dismiss();
                break;

            default:
                break;
        }
    }
}
