/*
 * Fills one weekly fortune page in two stages. resetItem blanks every text field and grays every
 * star for a position. bindFortune writes the weekly data, computes the Monday to Sunday range
 * around its date and hides the veil. A null fortune leaves the page blank and may show a
 * no-network toast, gated by the host's selectedTab counter.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.Horoscope;

import java.util.Calendar;

/**
 * Card for the weekly fortune page. Name, date range and icon come from the host's arrays at the
 * item position; the fortune fields come from a Horoscope.WeeklyHoroscope.
 */
final class WeekFortuneCard extends FortuneCardBase {
    /**
     * Source of the per-position name, date and icon arrays, and of the selectedTab counter used
     * to limit the no-network toast.
     */
    final ConstellationFragment host;

	public WeekFortuneCard(ConstellationFragment host) {
		super(host, host.getActivity().getApplicationContext().getString(R.string.meizhouyunshi), R.layout.week_fortune, 1);
        this.host = host;
	}

	/**
	 * Clears everything bindFortune sets, so a view reused for another position shows none of the
	 * earlier fortune until new data arrives. The position must be a valid index into all three
	 * host arrays.
	 */
	@Override
	public final void resetItem(View view, int position) {
		((TextView)view.findViewById(R.id.consName)).setText(host.names[position]);
		((TextView)view.findViewById(R.id.consTime)).setText(host.dates[position]);
		((ImageView)view.findViewById(R.id.consIcon)).setImageResource(host.icons[position]);
		((TextView)view.findViewById(R.id.luck_day)).setText("");
		((TextView)view.findViewById(R.id.luck_astro)).setText("");
		((TextView)view.findViewById(R.id.luck_color_num)).setText("");
		((TextView)view.findViewById(R.id.paragraph)).setText("");
		((TextView)view.findViewById(R.id.all_doc)).setText("");
		((TextView)view.findViewById(R.id.all)).setText("");
		((TextView)view.findViewById(R.id.work_doc)).setText("");
		((TextView)view.findViewById(R.id.work)).setText("");
		((TextView)view.findViewById(R.id.love_doc)).setText("");
		((TextView)view.findViewById(R.id.love)).setText("");
		((TextView)view.findViewById(R.id.money_doc)).setText("");
		((TextView)view.findViewById(R.id.money)).setText("");
		ViewGroup allStars = ((ViewGroup)view.findViewById(R.id.all_star));
		ViewGroup workStars = ((ViewGroup)view.findViewById(R.id.work_star));
		ViewGroup loveStars = ((ViewGroup)view.findViewById(R.id.love_star));
		
		// Only children 1 to 5 of each star row are touched, so each row needs at least six
		// children and child 0 is left as is.
		for (int i = 1; i <= 5; i++) {
			((ImageView)allStars.getChildAt(i)).setImageResource(R.drawable.star_gray);
		}
		
		for (int i = 1; i <= 5; i++) {
			((ImageView)workStars.getChildAt(i)).setImageResource(R.drawable.star_gray);
		}
		
		for (int i = 1; i <= 5; i++) {
			((ImageView)loveStars.getChildAt(i)).setImageResource(R.drawable.star_gray);
		}
		
	}

	@Override
	public final void bindFortune(View view, Object data){
        // The cast assumes the caller passes a WeeklyHoroscope or null; any other type throws
        // here.
        Horoscope.WeeklyHoroscope fortuneInfo = (Horoscope.WeeklyHoroscope) data;
        if (fortuneInfo != null) {
            // Any exception from parsing or date math only skips the two range labels; the fortune
            // fields below are still filled.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(Horoscope.dashDateFormat.parse(fortuneInfo.date));
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (day+5)%7 is the number of days
                // since Monday. For a Wednesday (4) that is 9%7=2, which moves back to Monday. For
                // a Sunday (1) it is 6, so Sunday is treated as the last day of the week.
                calendar.add(Calendar.DAY_OF_YEAR, - ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                String date1 = Horoscope.dotDateFormat.format(calendar.getTime());
                // Six days after the Monday gives the Sunday that ends the range.
                calendar.add(Calendar.DAY_OF_YEAR, 6);
                String date2 = Horoscope.dotDateFormat.format(calendar.getTime());
                ((TextView)view.findViewById(R.id.cons_time1)).setText(date1 + "-");
                ((TextView)view.findViewById(R.id.cons_time2)).setText(date2 + "  ");
            } catch (Exception e) {
                // ignore
            }
            ((TextView)view.findViewById(R.id.luck_day)).setText("" + fortuneInfo.luckDay);
            ((TextView)view.findViewById(R.id.luck_astro)).setText(fortuneInfo.luckAstro);
            ((TextView)view.findViewById(R.id.luck_color_num)).setText(fortuneInfo.luckColor + "/" + fortuneInfo.luckNum);
            ((TextView)view.findViewById(R.id.paragraph)).setText(fortuneInfo.paragraph);

            ((TextView)view.findViewById(R.id.all_doc)).setText(fortuneInfo.allDoc);
            ((TextView)view.findViewById(R.id.all)).setText(fortuneInfo.all);

            ((TextView)view.findViewById(R.id.work_doc)).setText(fortuneInfo.workDoc);
            ((TextView)view.findViewById(R.id.work)).setText(fortuneInfo.work);

            ((TextView)view.findViewById(R.id.love_doc)).setText(fortuneInfo.loveDoc);
            ((TextView)view.findViewById(R.id.love)).setText(fortuneInfo.love);

            ((TextView)view.findViewById(R.id.money_doc)).setText(fortuneInfo.moneyDoc);
            ((TextView)view.findViewById(R.id.money)).setText(fortuneInfo.money);

            ViewGroup allStars = ((ViewGroup)view.findViewById(R.id.all_star));
            ViewGroup workStars = ((ViewGroup)view.findViewById(R.id.work_star));
            ViewGroup loveStars = ((ViewGroup)view.findViewById(R.id.love_star));

            // A star is bright when its index is at most the score. For example, allStar=3 lights
            // children 1 to 3 and grays 4 and 5. A score of 0 or less leaves all five gray, and
            // anything above 5 lights all five.
            for (int i = 1; i <= 5; i++) {
                if (i <= fortuneInfo.allStar) {
                    ((ImageView)allStars.getChildAt(i)).setImageResource(R.drawable.star_bright);
                } else {
                    ((ImageView)allStars.getChildAt(i)).setImageResource(R.drawable.star_gray);
                }
            }

            for (int i = 1; i <= 5; i++) {
                if (i <= fortuneInfo.workStar) {
                    ((ImageView)workStars.getChildAt(i)).setImageResource(R.drawable.star_bright);
                } else {
                    ((ImageView)workStars.getChildAt(i)).setImageResource(R.drawable.star_gray);
                }
            }

            for (int i = 1; i <= 5; i++) {
                if (i <= fortuneInfo.loveStar) {
                    ((ImageView)loveStars.getChildAt(i)).setImageResource(R.drawable.star_bright);
                } else {
                    ((ImageView)loveStars.getChildAt(i)).setImageResource(R.drawable.star_gray);
                }
            }

            // The veil is hidden only after the data is bound, so a page with no data stays
            // covered.
            view.findViewById(R.id.veil).setVisibility(View.GONE);
        } else {
            // The post-increment compares the old value. Only a call that finds the counter at
            // zero or below shows the toast, and each null result raises it by one, so repeated
            // failures stay silent.
            if (host.selectedTab++ <= 0) {
                Toast.makeText(host.getActivity().getApplicationContext(), R.string.no_net_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
