/*
 * Shows a festival screen with a header and a list of all festivals. The header shows the first
 * festival in the sorted list, with its date, its days left and a background image cropped from a
 * splash file or a fallback. The list comes from FestivalUtils for the current locale and the
 * saved festival group. The header, the adapter and openFestivalDetail all share that list, so an
 * index means the same festival everywhere. Taps on the header or a row, and a festival name
 * passed in the arguments, all end in openFestivalDetail, which starts the detail activity.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.zdcalendar.FestivalDetailActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.FestivalUtils;
import com.torvonix.android.zdcalendar.util.FestivalUtils.FestivalInfo;
import com.torvonix.android.zdcalendar.util.ViewUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FestivalListFragment extends BaseTopbarFragment {

    private List<FestivalInfo> festivals;
    private ListView listView;
    private Typeface typeface;

    /**
     * Linear search by exact name; the first match opens its detail screen and no match does
     * nothing. It needs festivals already loaded, which holds for its one caller, onCreateView.
     */
    private void scrollToFestival(String name) {
        int index = -1;
        for (int i = 0; i < festivals.size(); i++) {
            FestivalInfo festival = festivals.get(i);
            if (festival.getName().equals(name)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            openFestivalDetail(index);
        }
    }

    /**
     * Passes the festival as a parcelable extra to FestivalDetailActivity, then calls
     * CalendarUtils.overridePageTransition on the host activity. An index outside the list throws
     * from List.get.
     */
    void openFestivalDetail(int index) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.torvonix.android.zdcalendar.EXTRA_FESTIVAL_INFO", festivals.get(index));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), FestivalDetailActivity.class);
        startActivity(intent);
        CalendarUtils.overridePageTransition(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.app_festivals, container, false);
        typeface = CalendarUtils.getTypeface(getActivity(), "fonts/AvenirLTLight.ttf");
        setTopbarTitle(root, getString(R.string.app_festival_query));
        bindBackButton(root);
        final String festGroup = GlobalPrefs.getFestivalGroup(getActivity().getApplicationContext());
        festivals = FestivalUtils.getSortedFestivals(getActivity().getApplicationContext(),
                Locale.getDefault().toString(), festGroup);

        // The header uses the first entry, so the list must hold at least one festival or get(0)
        // throws.
        FestivalInfo info = festivals.get(0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(info.getDateMillis());
        TextView dayView = (TextView) root.findViewById(R.id.next_fest_day);
        dayView.setTypeface(typeface);
        dayView.setText(calendar.get(Calendar.DATE) + "");
        TextView monthView = (TextView) root.findViewById(R.id.next_fest_month);
        // Calendar.MONTH counts from 0 and is passed as is to the month abbreviation lookup; DATE
        // is the day of month.
        monthView.setText(CalendarUtils.getEnglishMonthAbbr(getActivity(), calendar.get(Calendar.MONTH)));
        monthView.setTypeface(typeface);
        TextView gapDayView = (TextView) root.findViewById(R.id.next_gap_day);
        TextView nextFestDescView = (TextView) root.findViewById(R.id.next_fest_gap_day);
        View gapDayTipView = root.findViewById(R.id.next_gap_day_tip);
        long days = info.getDaysLeft();
        // The name is wrapped in a font tag so Html.fromHtml colors it; on the days-left path it
        // is inserted into the next_fest_form string.
        String festName = "<font color='#2F93D6'>" + info.getName() + "</font>";
        // Zero days left shows the today text and hides the day-count tip; otherwise the count is
        // shown with its tip.
        if(days == 0){
            gapDayView.setText(R.string.today);
            gapDayTipView.setVisibility(View.GONE);
            nextFestDescView.setText(Html.fromHtml(festName));
        } else {
            gapDayView.setText(String.valueOf(days));
            nextFestDescView.setText(Html.fromHtml(getString(R.string.next_fest_form, festName)));
            gapDayTipView.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.festival_header).setOnClickListener(new FestivalHeaderClickListener(this));
        final ImageView bgView = (ImageView) root.findViewById(R.id.next_festival_bg);
        File file = FestivalUtils.getSplashFile(getActivity().getApplicationContext(), info.getKey());
        // True when this code decoded the bitmap itself and must recycle it; false when the bitmap
        // belongs to the ImageView's current drawable.
        boolean recycleSource = true;
        Bitmap bitmap = null;
        int width = DisplayInfo.getScreenWidth(getActivity().getApplicationContext());
        int height = DisplayInfo.getScreenHeight(getActivity().getApplicationContext());

        // Fallback order: the decoded splash file, then the bitmap already in the ImageView, then
        // the bundled default image.
        if(file != null){
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if(bitmap == null) {
            Drawable source = bgView.getDrawable();
            if(source instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable)source).getBitmap();
                recycleSource = false;
            }
            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_festival);
                recycleSource = true;
            }
        }
        // Scales to a square whose side is the screen height, then crops a window of screen width
        // by bgHeight from its center. Example: on a 1080 by 1920 screen with bgHeight 600, the
        // 1920 square is cropped from x 420 and y 660; a side no larger than the window starts at
        // 0.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, height, height, false);
        int bgHeight = getResources().getDimensionPixelSize(R.dimen.festival_bg_height);
        bgView.setImageBitmap(BitmapUtils.processBitmap(Bitmap.createBitmap(scaleBitmap,
                width < scaleBitmap.getWidth() ? (scaleBitmap.getWidth() - width) / 2 : 0,
                bgHeight < scaleBitmap.getHeight() ? (scaleBitmap.getHeight() - bgHeight) / 2 : 0,
                width, bgHeight)));
        // createScaledBitmap can return the source itself when no scaling is needed; this check
        // keeps a bitmap taken from the ImageView from being recycled through that path.
        if(recycleSource || scaleBitmap != bitmap){
            scaleBitmap.recycle();
        }
        // Only bitmaps decoded here are recycled; a bitmap taken from the ImageView is left alone.
        if(recycleSource){
            bitmap.recycle();
        }
        listView = (ListView) root.findViewById(R.id.festival_list);
        ViewUtils.applyRepeatTile(listView);
        listView.setAdapter(new FestivalAdapter(getActivity(), festivals));
        FestivalItemClickListener itemListener = new FestivalItemClickListener(this);
        listView.setOnItemClickListener(itemListener);
        // An optional ShowFestival argument names a festival whose detail screen opens right away.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ShowFestival")) {
            String festivalName = bundle.getString("ShowFestival");
            if (festivalName != null) {
                scrollToFestival(festivalName);
            }
        }
        return root;
    }

    /**
     * Adapter over the same festival list that the fragment holds; getItemId returns the row
     * position.
     */
    final class FestivalAdapter extends BaseAdapter {
        private List<FestivalInfo> festivals;
        private LayoutInflater inflater;

        public FestivalAdapter(Context context, List<FestivalInfo> festivals) {
            this.festivals = festivals;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            return festivals.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
        	// View holder reuse: a new row inflates and caches its child views in the tag, and a
        	// recycled row reads them back.
        	ViewHolder vh = null;
        	if (convertView == null) {
        		convertView = inflater.inflate(R.layout.festival_item, null);
        		vh = new ViewHolder();
		        vh.titleView = (TextView) convertView.findViewById(R.id.fest_name);
		        vh.gapDayView = (TextView) convertView.findViewById(R.id.fest_gap_day);
		        vh.gapDayTipView = (TextView) convertView.findViewById(R.id.fest_gap_day_tip);
		        vh.dayView = (TextView) convertView.findViewById(R.id.fest_day);
		        vh.detailView = (TextView) convertView.findViewById(R.id.fest_detail);
		        vh.monthView = (TextView) convertView.findViewById(R.id.fest_month);
        		convertView.setTag(vh);
        	} else {
        		vh = (ViewHolder) convertView.getTag();
        	}
            FestivalInfo info = festivals.get(position);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(info.getDateMillis());
            vh.monthView.setTypeface(typeface);
            vh.monthView.setText(CalendarUtils.getEnglishMonthAbbr(getActivity(), calendar.get(Calendar.MONTH)));
            vh.dayView.setText(calendar.get(Calendar.DATE) + "");
            vh.dayView.setTypeface(typeface);
            vh.titleView.setText(info.getName());
            vh.detailView.setText(info.getDateDesc());
            // Both branches set the typeface and the tip visibility, since a recycled row may
            // still carry the other branch's settings.
            if(info.getDaysLeft() == 0){
            	vh.gapDayView.setTypeface(Typeface.DEFAULT);
                vh.gapDayView.setText(R.string.today);
                vh.gapDayTipView.setVisibility(View.GONE);
            } else {
            	vh.gapDayView.setTypeface(typeface);
                vh.gapDayView.setText(info.getDaysLeft() + "");
                vh.gapDayTipView.setVisibility(View.VISIBLE);
            }
            View placeholder = convertView.findViewById(R.id.header_padding);
            
            // Only the first row shows the header_padding spacer; the others hide it, again
            // because rows are reused.
            if (position == 0) {
            	placeholder.setVisibility(View.VISIBLE);
            } else {
            	placeholder.setVisibility(View.GONE);
            }
            return convertView;
        }
        
        final class ViewHolder {
        	public TextView monthView;
        	public TextView dayView;
        	public TextView titleView;
        	public TextView detailView;
        	public TextView gapDayTipView;
        	public TextView gapDayView;
        }
    }
}
