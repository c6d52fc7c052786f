/*
 * Feeds a ListView whose rows are, in order: optional fixed views (top ad card, note detail view,
 * large ad, bottom ad card), one row per event instance, and an optional footer owned by the
 * fragment. Boolean flags decide which of these rows exist. updateFlags sets the flags from the
 * fragment's ad state, and the setters change single flags. updateCount then folds the flags and
 * the instance count into totalCount, which getCount returns. setData supplies the sorted
 * instances and the detail view's state, and clicking a note row opens that instance's detail
 * screen.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.core.CalendarDataSource;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.card.AdBannerCard;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stat.Analytics2;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.view.InfoNoteGroup;
import com.torvonix.android.zdcalendar.view.SoloLargeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class NoteListAdapter extends BaseAdapter implements View.OnClickListener {
    private AdBannerCard bottomAdCard;
    private ZCalendar calendar;
    private InfoNoteGroup detailView;
    private List<Instance> instances;
    private boolean itemAddFooter = false;
    private SoloLargeAdView largeAd;
    final MonthlyCalendarFragment fragment;
    private boolean showAdLarge;
    private boolean showBottomAd;
    private boolean showDetailView;
    private boolean showTopAd;
    /**
     * Only updateCount changes this, so every flag or data change has to be followed by
     * updateCount for getCount to stay correct.
     */
    private int totalCount;
    private AdBannerCard topAdCard;

    public NoteListAdapter(MonthlyCalendarFragment fragment, ZCalendar zCalendar, CalendarDataSource dataSource, List<Instance> instances) {
        this.fragment = fragment;
        this.detailView = new InfoNoteGroup(fragment.getActivity());
        detailView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        // An Integer tag is not a NoteViewHolder, so if this view comes back as convertView,
        // getView inflates a fresh note row rather than binding into it.
        detailView.setTag(Integer.valueOf(-2));
        setData(zCalendar, dataSource, instances);
        updateFlags();
    }

    /**
     * Binds a note row for instance index position; getView has already subtracted the fixed rows.
     * The NoteViewHolder in the tag is reused, or created on first use.
     */
    private void bindView(int position, View view) {
        NoteViewHolder noteViewHolder;
        if (view.getTag() instanceof NoteViewHolder)
            noteViewHolder = (NoteViewHolder)view.getTag();
        else
            noteViewHolder = null;
        if (noteViewHolder == null) {
            noteViewHolder = new NoteViewHolder();
            noteViewHolder.text = (TextView)view.findViewById(R.id.note_text);
            noteViewHolder.time = (TextView)view.findViewById(R.id.note_time);
            noteViewHolder.icon = (ImageView)view.findViewById(R.id.icon);
            noteViewHolder.colorBar = view.findViewById(R.id.color_bar);
            view.setTag(noteViewHolder);
        }
        // Stored so that onClick can map the clicked view back to its instance.
        noteViewHolder.position = position;
        view.setOnClickListener(this);
        Instance instance = (Instance)instances.get(position);
        Event event = instance.event;
        String title = EventUtils.getFittedInstanceTitle(fragment.activity, instance, noteViewHolder.text.getPaint());
        noteViewHolder.text.setText(title);
        // Type 4 events show no time; other events show the all-day string when allDay is 1, and
        // otherwise the start time as HH:mm.
        if (event.type == 4) {
            noteViewHolder.time.setVisibility(8);
        } else {
            if (event.allDay == 1)
                noteViewHolder.time.setText(R.string.quantian);
            else
                noteViewHolder.time.setText(DateTimeUtils.formatDate(new Date(instance.time), "HH:mm"));
            noteViewHolder.time.setVisibility(0);
        }
        int color;
        String category;
        ZCalendar zCalendar = calendar;
        // Outside the birthday calendar, the color comes from the calendar whose id matches the
        // event's category. A com.google uid is first swapped for its account name when
        // dataSource.accountNames has one, and one fixed uid is swapped for this adapter's
        // calendar id.
        if (!CalendarHelper.isBirthdayCalendar(zCalendar)) {
            category = event.calendarUid;
            if (category.startsWith("com.google")) {
                String accountName = fragment.dataSource.accountNames.get(category);
                if (accountName != null)
                    category = accountName;
            } else if ("000000000000000000000000000000c06".equals(category)) {
                category = zCalendar.id;
            }

            // Linear search over the fragment's calendars; if no id matches, a fixed default color
            // is used.
            Iterator iterator = fragment.calendars.iterator();
            do {
                if (!iterator.hasNext()) {
                    color = -14898702;
                    break;
                }
                ZCalendar zCalendar1 = (ZCalendar)iterator.next();
                if (TextUtils.equals(category, zCalendar1.id)) {
                    color = zCalendar1.color;
                    break;
                }
            } while (true);
        } else {
            color = zCalendar.color;
        }
        noteViewHolder.icon.setBackgroundDrawable(EventUtils.createEventIcon(fragment.activity, event.iconPath, color, event.iconStyle));
        noteViewHolder.colorBar.setBackgroundColor(color);
    }

    private void updateCount() {
        // Example: top ad and detail view shown, three instances and a footer give 1 + 1 + 3 + 1 =
        // 6 rows.
        totalCount = (showDetailView ? 1 : 0) + (showAdLarge ? 1 : 0) + (showTopAd ? 1 : 0) + (itemAddFooter ? 1 : 0) + (showBottomAd ? 1 : 0);
        if (instances != null)
            totalCount += instances.size();
    }

    /**
     * Sets the flags but not totalCount. The top ad, the bottom ad and the footer need the
     * fragment's ads to be enabled, and each ad also needs a card already set. The large ad
     * depends only on access$3500, and its view is created once and then kept.
     */
    private void updateFlags() {
        if (MonthlyCalendarFragment.access$3500(fragment)) {
            showAdLarge = true;
            if (largeAd == null)
                largeAd = new SoloLargeAdView(fragment.getActivity());
        } else {
            showAdLarge = false;
        }
        if (fragment.isAdEnabled()) {
            if (topAdCard != null) {
                showTopAd = true;
            } else {
                showTopAd = false;
            }
            if (bottomAdCard != null) {
                showBottomAd = true;
            } else {
                showBottomAd = false;
            }
            if (fragment.footerView != null)
                itemAddFooter = true;
            else
                itemAddFooter = false;
        } else {
            showTopAd = false;
            showBottomAd = false;
            itemAddFooter = false;
        }
    }

    // Number of rows shown above the note items: top ad, detail view, large ad and bottom ad.
    private int getFixedItemCount() {
        return (showDetailView ? 1 : 0) + (showAdLarge ? 1 : 0) + (showTopAd ? 1 : 0) + (showBottomAd ? 1 : 0);
    }

    @Override
    public final int getCount() {
        return totalCount;
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        if (position < getFixedItemCount()) {
            // The shown fixed rows are collected in display order, so position 0 is the top ad
            // when it is shown, otherwise the detail view, and so on.
            List fixedItems = new ArrayList(getFixedItemCount());
            if (showTopAd)
                fixedItems.add(topAdCard);
            if (showDetailView)
                fixedItems.add(detailView);
            if (showAdLarge)
                fixedItems.add(largeAd);
            if (showBottomAd)
                fixedItems.add(bottomAdCard);
            convertView = (View)fixedItems.get(position);
            if (convertView == detailView) {
                // The detail view is offset by the banner height when a top ad sits above it.
                if (showTopAd)
                    detailView.setTopOffset(fragment.activity.getResources().getDimensionPixelOffset(R.dimen.ad_banner_card_height));
                else
                    detailView.setTopOffset(0);
                if (fragment.calendarView.needsRelayout())
                    detailView.requestLayout();
            }
        } else if (itemAddFooter && position == -1 + totalCount) {
            fragment.footerView.setVisibility(View.VISIBLE);
            fragment.footerView.requestLayout();
            convertView = fragment.footerView;
        } else {
            // Recycled fixed rows and the footer carry no NoteViewHolder tag, so a new note row is
            // inflated in their place.
            if (convertView == null || !(convertView.getTag() instanceof NoteViewHolder))
                convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.note_list_item, viewGroup, false);
            int itemPosition = position;
            // Example: with 2 fixed rows, list position 3 binds instance 1.
            itemPosition -= getFixedItemCount();
            bindView(itemPosition, convertView);
        }
        return convertView;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.noteListItem:
                int itemPosition = ((NoteViewHolder)view.getTag()).position;
                // Guards against a holder position that no longer fits the current list; the
                // analytics event below is logged even when this check fails.
                if (itemPosition >= 0 && itemPosition < instances.size()) {
                    Instance instance = (Instance)instances.get(itemPosition);
                    Intent intent = EventDetailRouter.createEventDetailIntent(fragment.activity, instance);
                    intent.putExtra("calendar", fragment.getCurrentCalendar());
                    fragment.startActivityForResult(intent, 1);
                }
                Analytics2.logEvent("查看事件", fragment.a());
                break;
        }
    }

    /**
     * The show flags are left unchanged here; because the cards are now null, the next updateFlags
     * call (for example from setData) hides both ad rows.
     */
    public final void releaseAds() {
        if (topAdCard != null) {
            topAdCard.destroy();
            topAdCard = null;
        }
        if (bottomAdCard != null) {
            bottomAdCard.destroy();
            bottomAdCard = null;
        }
    }

    /**
     * Applies access$5300 to the list, sorts the caller's list in place by Instance's natural
     * order, and then points the detail view at the new calendar and data. The detail row is shown
     * only when findNoteIndex(-1) finds a note.
     */
    public final void setData(ZCalendar zCalendar, CalendarDataSource dataSource, List<Instance> instances) {
        updateFlags();
        MonthlyCalendarFragment.access$5300(zCalendar, instances);
        Collections.sort(instances);
        this.instances = instances;
        calendar = zCalendar;
        detailView.setCalendar(zCalendar);
        detailView.setDataSource(dataSource);
        int index = detailView.findNoteIndex(-1);
        if (index >= 0) {
            showDetailView = true;
            detailView.showNote(index);
        } else {
            showDetailView = false;
        }
        updateCount();
    }

    public final void setBottomAd(AdBannerCard bottomAd) {
        // The card is stored even when ads are disabled, but it is shown only while ads are
        // enabled and the card is non-null.
        bottomAdCard = bottomAd;
        if (fragment.isAdEnabled()) {
            if (bottomAdCard != null)
                showBottomAd = true;
            else
                showBottomAd = false;
        } else {
            showBottomAd = false;
        }
        updateCount();
    }

    public final void setTopAd(AdBannerCard topAd) {
        // Same rule as setBottomAd; a shown top ad also shifts the detail view down in getView.
        topAdCard = topAd;
        if (fragment.isAdEnabled()) {
            if (topAdCard != null)
                showTopAd = true;
            else
                showTopAd = false;
        } else {
            showTopAd = false;
        }
        updateCount();
    }

    public final void showFooter() {
        // Turns the footer row on regardless of the ad setting; a later updateFlags turns it off
        // again if ads are disabled or footerView is null.
        itemAddFooter = true;
        updateCount();
    }

    public final InfoNoteGroup getNoteGroup() {
        return detailView;
    }
}
