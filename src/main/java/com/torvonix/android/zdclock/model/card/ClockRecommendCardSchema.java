/*
 * Builds a recommended-clock card from JSON: title, show count and more-jump target, then one item
 * per "data" entry. Each "node" becomes Content. A WebClockInfo becomes a subscription item with
 * its first Clock attached, and any other content a hot-clock item. Items rejected by the
 * live-recommend logic are dropped, and the rest are grouped with state 1 ahead of state 2.
 * refreshClockState later re-reads the state of the first showCount items.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;
import com.torvonix.android.zdclock.model.clock.WebClockInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockRecommendCardSchema extends CardSchema {

    public List<ItemSchema> details;
    public String title;
    public int showCount;
    public CardJumpInfo moreJump;

    public ClockRecommendCardSchema(Context context, String jsonStr) {
        this.isAvalable = true;
        setType(Type.CARD_TYPE_RECOMMEND_CLOCK);

        // Null or empty input marks the card unavailable and leaves details null, so
        // refreshClockState must not run on such a card.
        if(TextUtils.isEmpty(jsonStr)) {
            isAvalable = false;
            return;
        }
        this.details = new ArrayList<ItemSchema>();

        // Two buckets keep input order within each state while putting state 1 first. Example:
        // A(2), B(1), C(0), D(1) give [B, D, A]; C is dropped because only states 1 and 2 are
        // kept.
        List<ItemSchema> addingList = new ArrayList<ItemSchema>();
        List<ItemSchema> addedList = new ArrayList<ItemSchema>();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            title = jsonObject.optString("title");
            showCount = jsonObject.optInt("show_cnt");
            moreJump = CardJumpInfo.fromJson(jsonObject.optJSONObject("more_jump"));
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // An absent or empty "data" array marks the card unavailable even though the title and
            // show count were already read.
            if(jsonArray == null || jsonArray.length() == 0) {
                isAvalable = false;
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                JSONObject nodeObj = item.optJSONObject("node");
                int source = item.optInt("data_type");
                Content content = Content.parse(nodeObj.toString());
                final int subState = content.getStateChecked(context);
                ItemSchema itemSchema;
                if (content instanceof WebClockInfo) {
                    itemSchema = ItemSchema.fromSubClock((WebClockInfo) content);
                    Clock clock = content.getFirstClock(context);
                    ((WebClockInfo)content).setClock(clock);
                } else {
                    itemSchema = ItemSchema.fromHotClock(content);
                }
                boolean shouldShow = LogicFactory.getLiveRecommendLogic(context).accept(content);
                // Source and add-state are set even on items about to be skipped; those items are
                // discarded when shouldShow is false.
                itemSchema.setSource(source);
                itemSchema.setIsAdd(subState);
                if(!shouldShow)
                    continue;
                if (subState == 1) {
                    addedList.add(itemSchema);
                } else if (subState == 2) {
                    addingList.add(itemSchema);
                }
            }
            details.addAll(addedList);
            details.addAll(addingList);
        } catch (Exception e) {
            this.isAvalable = false;
        }
    }

    /**
     * Refreshes only the first min(size, showCount) items; e.g. 5 items with showCount 3 refresh
     * indices 0 to 2, and showCount 0 refreshes none. WebClockInfo uses getStateChecked,
     * DetailContent uses getState, and other extras keep their state.
     */
    public void refreshClockState(Context context) {
        int count = details.size() < showCount ? details.size() : showCount;
        for (int i = 0; i < count; i++) {
            ItemSchema item = details.get(i);
            Object object = item.getExtra();
            if(object instanceof WebClockInfo) {
                WebClockInfo clock = (WebClockInfo) object;
                final int subState = clock.getStateChecked(context);
                item.setIsAdd(subState);
            } else if(object instanceof DetailContent) {
                DetailContent clock = (DetailContent) object;
                item.setIsAdd(clock.getState(context));
            }
        }
    }

}
