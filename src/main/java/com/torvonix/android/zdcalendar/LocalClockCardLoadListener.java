package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdListCardSchema;
import com.torvonix.common.screen.RequestConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pages card layouts into the activity's cards list. Slots 1 and 2 are replaced in place, so the
 * list must already hold at least three entries before a result arrives.
 */
final class LocalClockCardLoadListener
  implements RequestConfig.Callback
{
  final LocalClockDetailActivity activity;

  LocalClockCardLoadListener(LocalClockDetailActivity paramLocalClockDetailActivity)
  {
    this.activity = paramLocalClockDetailActivity;
  }

  @Override
  public final Serializable parseResponse(String paramString)
  {
    CardSchema localCardSchema;
    // The last card already held is passed to the parser, or null when the list is empty.
    if ((this.activity.cards == null) || (this.activity.cards.size() == 0))
      localCardSchema = null;
    else
      localCardSchema = (CardSchema)this.activity.cards.get(-1 + this.activity.cards.size());
    System.out.print(paramString);
    return CardLogicImpl.getInstance(this.activity.getApplicationContext()).parseCards(this.activity.getApplicationContext(), paramString, localCardSchema);
  }

  @Override
  public final void onResult(int paramInt, Serializable paramSerializable)
  {
    CardLayout localCardLayout = (CardLayout)paramSerializable;
    // loading is cleared before any branch, so it is also false after a failure.
    this.activity.loading = false;
    // On a nonzero code or a null layout, slot 2 gets an empty background card set to load. Every
    // card is marked non-local, and startIndex and the footer stay as they were.
    if ((paramInt != 0) || (localCardLayout == null))
    {
      ClockBgCardSchema localClockBgCardSchema = new ClockBgCardSchema(null, null);
      localClockBgCardSchema.setShouldLoad(true);
      this.activity.cards.set(2, localClockBgCardSchema);
      Iterator localIterator = this.activity.cards.iterator();
      while (localIterator.hasNext())
        ((CardSchema)localIterator.next()).setLocal(false);
      this.activity.cardAdapter.notifyDataSetChanged();
      return;
    }
    ArrayList<CardSchema> localArrayList = localCardLayout.getCards();
    TitleNotesCardSchema localTitleNotesCardSchema = localCardLayout.getTitleNotes();
    ClockBgCardSchema localClockBgCardSchema1 = localCardLayout.getClockBg();
    ZdAdListCardSchema localZdAdListCardSchema = localCardLayout.getAdList();
    // Only the first page (startIndex 0) fills slots 1 and 2 and appends the ad list. Later pages
    // only append their cards.
    if (this.activity.startIndex == 0)
    {
      if (localTitleNotesCardSchema != null)
        this.activity.cards.set(1, localTitleNotesCardSchema);
      if (localClockBgCardSchema1 != null)
      {
        localClockBgCardSchema1.isChanged = true;
        localClockBgCardSchema1.setShouldLoad(true);
        this.activity.cards.set(2, localClockBgCardSchema1);
      }
      else
      {
        // Without a server background, slot 2 still gets an empty background card set to load.
        ClockBgCardSchema localClockBgCardSchema2 = new ClockBgCardSchema(null, null);
        localClockBgCardSchema2.setShouldLoad(true);
        this.activity.cards.set(2, localClockBgCardSchema2);
      }
      if (localZdAdListCardSchema != null)
      {
        if (this.activity.cards.size() <= 3)
          this.activity.cards.addAll(localZdAdListCardSchema.getSchemaList());
        else
          this.activity.cards.addAll(localZdAdListCardSchema.getSchemaList());
      }
    }
    // The layout type becomes the next start index. A value of -1 means no more pages, so the
    // refresh ends and the scroll listener is removed.
    this.activity.startIndex = localCardLayout.getLayoutType();
    if (this.activity.startIndex == -1)
    {
      this.activity.listView.onRefreshComplete();
      this.activity.listView.setOnScrollListener(null);
    }
    else
    {
      this.activity.listView.onRefreshComplete();
    }
    // The adapter is notified only when the page brings a card list.
    if (localArrayList != null)
    {
      this.activity.cards.addAll(localArrayList);
      this.activity.cardAdapter.notifyDataSetChanged();
    }
    if (!this.activity.loaded)
    {
      Iterator localIterator2 = this.activity.cards.iterator();
      while (localIterator2.hasNext())
        localIterator2.next();
    }
  }

  @Override
  public final void onStart()
  {
    this.activity.loading = true;
  }
}
