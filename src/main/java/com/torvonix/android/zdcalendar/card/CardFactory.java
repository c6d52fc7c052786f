/*
 * Maps a schema's numeric type to a new card view for the given context. Types without a case give
 * null, so callers must check the result.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;

import com.torvonix.android.zdclock.model.card.CardSchema;

/**
 * Card工厂类
 */
public final class CardFactory {

    public static BaseCard createCard(Context context, CardSchema cardSchema) {
        BaseCard card = null;

        // The schema is used here only for its type and is not passed to the card.
        switch (cardSchema.getType()) {

            case 3:
                card = new NewsListCard(context);
                break;

            case 1002:
                card = new AlarmLogicCard(context);
                break;

            case 1003:
                card = new TitleNotesCard(context);
                break;

            case 30:
                card = new ZdAdAllPicCard(context);
                break;

            // Types 30 and 32 both produce ZdAdAllPicCard.
            case 32:
                card = new ZdAdAllPicCard(context);
                break;
            case 1001:
                card = new ZdAdListCard(context);
                break;
            case 31:
                card = new ZdAdLinkJumpCard(context);
                break;

            case 7:
                card = new ZdAdDefaultLinkCard(context);
                break;

            case 9:
                card = new ZdAdDownloadLinkCard(context);
                break;

            case 1000:
                card = new AlarmLiveLogicCard(context);
                break;

            // The one negative type, -2, maps to DividerCard.
            case -2:
                card = new DividerCard(context);
                break;

            case 25:
                card = new AdListCard(context);
                break;

            case 26:
                card = new AdLargeImageCard(context);
                break;

            case 27:
                card = new AdHorizontalListCard(context);
                break;

            case 28:
                card = new AdGridCard(context);
                break;

            // Type 29 gives ClockBackgroundCard, the same value the clock-background click
            // handlers report as the card type.
            case 29:
                card = new ClockBackgroundCard(context);
                break;
        }

        // Null for any type without a case, for example 4 or 33.
        return card;
    }
}
