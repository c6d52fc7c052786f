/*
 * Handles a click on a news row. It looks up the news at the clicked position, acts on the first
 * target it has, then logs a click event and a log line.
 */
package com.torvonix.android.zdcalendar.card;

import android.util.Log;
import android.view.View;

import com.torvonix.android.zdclock.model.card.NewsListCardSchema;
import com.torvonix.android.zdclock.util.StringUtil2;
import com.torvonix.android.zdcalendar.live.browser.UrlOpener;
import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdcalendar.util.CardUtils;

final class NewsItemClickListener implements OnItemClickListener {

    private final NewsListCard card;

    NewsItemClickListener(NewsListCard card) {
        this.card = card;
    }

    @Override
    public void onItemClick(View view, int position) {
        final NewsListCardSchema.News news = (NewsListCardSchema.News) card.newsList.get(position);

        // The order sets the priority: a feed handles the click itself, otherwise a jump is
        // followed, otherwise a non-empty url is opened. With none of these, only the event is
        // logged.
        if (news.feed != null) {
            news.feed.handleClick(view);
        } else if (news.jump != null) {
            CardUtils.handleJump(card.getContext(), view, news.jump);
        } else if (StringUtil2.isNotEmpty(news.url)) {
            UrlOpener.open(card.getContext(), news.url);
        }
        // Unlike the display event, the position goes in the last argument, with 0 before it.
        EventStats.logAdEvent("点击",
                String.valueOf(card.schema.getType()),
                news.adid, 0, position);
        Log.i("JM.D", "CardID: " + String.valueOf(card.schema.getType()) + " ADID: " + news.adid + " itemPosition : " + position);
    }

}
