/*
 * Builds an ad card from a JSON string along one of two paths. If the JSON has "sdk_id", the card
 * only records the SDK id and source. Under the API_AGGREGATE source it is marked unavailable
 * unless it is a CustomBigPicCardSchema or AdListCardSchema. Otherwise each "data" entry becomes
 * an item through createHotClockItem or createZDAdItem, both finishing in addIconForItemSchem.
 * Items whose Content state is 2 are then moved to the end. On both paths the optional more-jump,
 * title and show count are read, and any JSONException marks the card unavailable.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.zdclock.model.clock.Content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBaseCardSchema extends AdCardSchema {

    private static final String TAG = "ZDCal:D:AdBaseCardSchema";

    public CardJumpInfo mMoreJump;
    /**
     * Null unless the JSON had a "data" array and no "sdk_id"; entries follow array order, except
     * that state-2 hot-clock items sit at the end.
     */
    public List<ItemSchema> mItems;
    public String mTitle;
    /**
     * Stays 0 when "show_cnt" is absent.
     */
    public int mShowCount;

    public String mJHSDKId;
    /**
     * Stays 0 when "sdk_src" is absent, which is not API_AGGREGATE, so such a card stays
     * available.
     */
    public int mSDKSource;

    public AdBaseCardSchema(Context context, String jsonStr, int type) {
        setType(type);
        // Available by default; a null jsonStr leaves it available with null mItems, no SDK id and
        // no title.
        this.isAvalable = true;
        try {
            if (jsonStr != null) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("sdk_id")) {
                    mJHSDKId = jsonObject.getString("sdk_id");
                    // Copies the id into the AdCardSchema field, so getSdkId returns the same
                    // value as the public mJHSDKId; setSdkSrc below does the same for the source.
                    setSdkId(mJHSDKId);
                    if (jsonObject.has("sdk_src")) {
                        mSDKSource = jsonObject.getInt("sdk_src");
                        setSdkSrc(mSDKSource);
                    }
                    // instanceof sees the runtime class even while this superclass constructor
                    // runs. So the two named subclasses keep API_AGGREGATE cards available, while
                    // this class and any other subclass are disabled.
                    if (mSDKSource == SdkType.API_AGGREGATE
                            && !(this instanceof CustomBigPicCardSchema)
                                && !(this instanceof AdListCardSchema)) {
                        this.isAvalable = false;
                    }
                } else if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    mItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        ItemSchema itemSchema = null;
                        // Entries without "data_type", with a code other than 1 or 2, or whose
                        // factory returns null are dropped silently.
                        if (itemObject.has("data_type")) {
                            int data_type = itemObject.getInt("data_type");
                            switch (data_type) {
                                case 1:
                                    itemSchema = createHotClockItem(itemObject);
                                    break;
                                case 2:
                                    itemSchema = createZDAdItem(itemObject);
                                    break;
                            }
                            if (itemSchema != null) {
                                mItems.add(itemSchema);
                            }
                        }
                    }
                    // Stable move to the back. Example: items A(2), B(0), C(2), D(1) leave mItems
                    // [B, D] and tmp [A, C], giving [B, D, A, C]. Ad items carry a CardJumpInfo or
                    // null as extra, so they never move. Iterator.remove avoids
                    // ConcurrentModificationException while removing mid-loop.
                    final List<ItemSchema> tmp = new ArrayList<>();
                    for (Iterator<ItemSchema> iterator = mItems.iterator(); iterator.hasNext();) {
                        final ItemSchema it = iterator.next();
                        if (it.getExtra() instanceof Content && ((Content) it.getExtra()).getState(context.getApplicationContext()) == 2) {
                            tmp.add(it);
                            iterator.remove();
                        }
                    }
                    if (!tmp.isEmpty()) {
                        mItems.addAll(tmp);
                    }
                }
                // Read on both paths, so an SDK card can also carry a title, more-jump target and
                // show count.
                if (jsonObject.has("more_jump")) {
                    mMoreJump = CardJumpInfo.fromJson(jsonObject.getJSONObject("more_jump"));
                }
                if (jsonObject.has("title")) {
                    mTitle = jsonObject.getString("title");
                }
                if (jsonObject.has("show_cnt")) {
                    mShowCount = jsonObject.getInt("show_cnt");
                }
            }
        } catch (JSONException e) {
            this.isAvalable = false;
        }
    }

    /**
     * Returns null when "node" is absent, Content.parseAt returns null, or the JSON is malformed.
     * The node string is parsed twice: by Content.parseAt with this card's type, and as a
     * JSONObject for the icon lookup.
     */
    private ItemSchema createHotClockItem(JSONObject itemObject) {
        if (itemObject.has("node")) {
            try {
                String jsonString = itemObject.getString("node");
                Content content = Content.parseAt(jsonString, getType());
                if (content != null) {
                    ItemSchema itemSchema = ItemSchema.fromHotClock(content);
                    JSONObject hot_clock_node_jsonObject = new JSONObject(itemObject.getString("node"));
                    return addIconForItemSchem(itemSchema, hot_clock_node_jsonObject);
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Every ad field is optional, so "ad": {} still yields an empty item. A JSONException, e.g.
     * "jump" not being an object, is logged and the item is dropped.
     */
    private ItemSchema createZDAdItem(JSONObject itemObject) {
        try {
            if (itemObject.has("ad")) {
                ItemSchema itemSchema = new ItemSchema();
                JSONObject ad_jsonObject = itemObject.getJSONObject("ad");
                if (ad_jsonObject.has("id")) {
                    itemSchema.setAdId(ad_jsonObject.getString("id"));
                }
                if (ad_jsonObject.has("title")) {
                    itemSchema.setMainTitle(ad_jsonObject.getString("title"));
                }
                if (ad_jsonObject.has("subtitle")) {
                    itemSchema.setSubTitle(ad_jsonObject.getString("subtitle"));
                }
                if (ad_jsonObject.has("bg")) {
                    itemSchema.setImgUrl(ad_jsonObject.getString("bg"));
                }
                if (ad_jsonObject.has("jump")) {
                    itemSchema.setExtra(CardJumpInfo.fromJson(ad_jsonObject.getJSONObject("jump")));
                }
                return addIconForItemSchem(itemSchema, ad_jsonObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "createZDAdItem failed", e);
        }
        return null;
    }

    /**
     * Icon errors never drop the item: a malformed "img_extra" is printed and the same instance is
     * returned without an icon.
     */
    private ItemSchema addIconForItemSchem(ItemSchema itemSchema, JSONObject itemObject) {
        if (itemObject.has("img_extra")) {
            try {
                JSONObject imgExtra = itemObject.getJSONObject("img_extra");
                if (imgExtra.has("img_216_332")) {
                    itemSchema.setIcon(imgExtra.getString("img_216_332"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemSchema;
    }

    public List<ItemSchema> getItems() {
        return mItems;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public void setItems(List<ItemSchema> mItems) {
        this.mItems = mItems;
    }

    public void setShowCount(int mShowCount) {
        this.mShowCount = mShowCount;
    }
}
