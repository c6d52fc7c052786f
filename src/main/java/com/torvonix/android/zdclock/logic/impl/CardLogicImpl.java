/*
 * Turns card-list JSON from the server into display models, and starts the requests that fetch
 * that JSON. parseCards builds a CardLayout: it appends the raw response to a log file, maps each
 * card's numeric type to a schema class, and numbers the kept cards after preSchema. It then sorts
 * them into main cards, an ad group, a title-notes pair and a clock background, and adjusts bottom
 * padding next to type-23 schemas. parseCardSchemas does a flatter mapping into one list with the
 * ad group and music-radio card placed first. loadCards and loadCardsByRequest build request
 * parameters and hand them, with the caller's callback, to ResponseLoader.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.zdclock.logic.CardLogic;
import com.torvonix.android.zdclock.model.CardLayout;
import com.torvonix.android.zdclock.model.card.AdGridCardSchema;
import com.torvonix.android.zdclock.model.card.AdHorizontalListCardSchema;
import com.torvonix.android.zdclock.model.card.AdListCardSchema;
import com.torvonix.android.zdclock.model.card.CardRequest;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.ClockBgCardSchema;
import com.torvonix.android.zdclock.model.card.ClockRecommendCardSchema;
import com.torvonix.android.zdclock.model.card.CustomBigPicCardSchema;
import com.torvonix.android.zdclock.model.card.DividerSchema;
import com.torvonix.android.zdclock.model.card.MusicRadioCardSchema;
import com.torvonix.android.zdclock.model.card.NewsListCardSchema;
import com.torvonix.android.zdclock.model.card.TitleNotesCardSchema;
import com.torvonix.android.zdclock.model.card.WeatherAndTodayCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdBirthdayCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdLinkDefaultCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdLinkDownloadCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdLinkJumpCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdListCardSchema;
import com.torvonix.android.zdclock.model.card.ZdAdversimentCardSchema;
import com.torvonix.android.zdclock.util.ReportParams;
import com.torvonix.common.screen.RequestConfig;
import com.torvonix.common.screen.ResponseLoader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardLogicImpl implements CardLogic {
    private final static String TAG = "ZDClock:D:CardLogicImpl";
    /**
     * One shared instance, created by the first getInstance call and never reset.
     */
    private static CardLogic instance = null;
    private Context context;

    private CardLogicImpl(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any single screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily creates the singleton; on later calls the context argument is ignored and the first
     * instance is returned.
     */
    public static CardLogic getInstance(Context context) {
        if (instance == null) {
          instance = new CardLogicImpl(context);
        }
        return instance;
    }

    @Override
    public CardLayout parseCards(Context context, String cardJson, CardSchema preSchema) {
        // A null or empty response returns null before anything is logged or built.
        if (TextUtils.isEmpty(cardJson))
        	return null;
        
        try {
			// Each call appends the raw response, prefixed with a timestamp, to zdlog.txt in the
			// app's private files directory. An IOException is only printed, so logging failures
			// never stop the parse.
			File logDir = this.context.getFilesDir();
			File file = new File(logDir, "zdlog.txt");
			if(!file.exists()){
				 file.createNewFile();
				}
			long uid = System.currentTimeMillis();
			Date date=   new  Date(uid);
			SimpleDateFormat sdf =   new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			String time =sdf.format(date);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");//随机存取文件
			try {
				raf.seek(raf.length());//指针指向文件末尾
				// writeUTF puts a two-byte length before the modified UTF-8 text and throws
				// UTFDataFormatException, caught below as an IOException, when the encoded entry
				// exceeds 65535 bytes; such a response is parsed but not logged.
				raf.writeUTF(time+"-----"+cardJson+"\n");//将一个String字符串以UTF的格式写入该文件
			} finally {
				// Closing in finally releases the file handle even when seek or write fails.
				raf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        CardLayout layout = new CardLayout();
        
        ArrayList<CardSchema> nCardSchemas = new ArrayList<CardSchema>();
        ArrayList<CardSchema> adCardSchemas = new ArrayList<CardSchema>();
        TitleNotesCardSchema titleNotes = null;
        
        try {
            // Numbering starts from preSchema's position, or from 0 when there is no preceding
            // schema.
            int firstPos = 0;
            if(preSchema != null) {
            	firstPos = preSchema.position;
            }
            
            JSONObject jr = new JSONObject(cardJson);
            int code = jr.optInt("result_code");
			// next_id becomes the layout type, -1 when absent; a non-numeric value makes getInt
			// throw, which lands in the JSONException handler at the end.
			int nextId = -1;
			if (jr.has("next_id")) {
				nextId = jr.getInt("next_id");
			}
            // Only result_code 200 continues; any other value, including 0 when the key is
            // missing, returns null and not an empty layout.
            switch (code) {
            case 200:
            	break;
            case 5:
            default:
            	return null;
            }
            
            // positions continue after the previous schema's position
            int index = 0;
            
            JSONArray cards = jr.optJSONArray("cards");
            if(cards != null) {
            	int cardCount = cards.length();
            	JSONObject card;
            	String info;
            	int type;
	            for (int i = 0; i < cardCount; i++) {
	                card = cards.optJSONObject(i);
	                CardSchema cardSchema = null;
	                // optInt gives 0 for a missing type, which has no case and is skipped;
	                // optString gives an empty info string.
	                type = card.optInt("type");
	                info = card.optString("info");
	                // Types with an empty case (11, 15, 19, 22, 23, 24, 1001) leave cardSchema
	                // null and are dropped after the switch; types with no case skip to the next
	                // card at once.
	                switch (type) {
	                    case 11:
	                    	break;
	                    case 15:
	                    	break;
	                    case 19:
	                    	break;
	                    case 22:
	                    	break;
	                    case 31:
	                    	cardSchema = new ZdAdLinkJumpCardSchema(context, info);
	                    	// Only cards that receive a schema advance the index. Example:
	                    	// preSchema.position 10 and cards of types 3, 29, 26 give positions
	                    	// 11, none, 12.
	                    	cardSchema.position = firstPos + (++index);
		                    break;
	                    case 7:
	                    	cardSchema = new ZdAdLinkDefaultCardSchema(context, info);
	                    	cardSchema.position = firstPos + (++index);
		                    break;
	                    case 9:
	                    	cardSchema = new ZdAdLinkDownloadCardSchema(context, info);
	                    	cardSchema.position = firstPos + (++index);
		                    break;	                    
	                    case 3:
	                    	cardSchema = new NewsListCardSchema(context, info);
	                    	cardSchema.position = firstPos + (++index);
		                    break;
	                    case 30:
	                		ZdAdAllPicCardSchema zdAdAllPicCardSchema = new ZdAdAllPicCardSchema(context, info);
	                		int posId = zdAdAllPicCardSchema.getPosId();
	                		// posId 1 and 2 fill the two slots of the shared title notes card
	                		if(posId == 1) {
	                			// Whichever of posId 1 or 2 arrives first creates the shared
	                			// TitleNotesCardSchema, and the other fills its second slot; a
	                			// repeated posId replaces its slot. These cards skip the
	                			// availability check, the position index and the ad list.
	                			if (titleNotes == null) {
	                				titleNotes = new TitleNotesCardSchema();
	                			}
	                			titleNotes.setmCard1(zdAdAllPicCardSchema);
	                			layout.setTitleNotes(titleNotes);
	                			continue;
	                		} else if(posId == 2) {
	                			if (titleNotes == null) {
	                				titleNotes = new TitleNotesCardSchema();
	                			}
	                			titleNotes.setmCard2(zdAdAllPicCardSchema);
	                			layout.setTitleNotes(titleNotes);
	                			continue;
	                		} else {
	                			// Any other posId is numbered like an ordinary card and goes on to
	                			// filtering.
	                			cardSchema = zdAdAllPicCardSchema;
	                			cardSchema.position = firstPos + (++index);
	                			break;
	                		}
	                    case 32 :
	                		// Type 32 is forced available and gets no position; it is not an ad
	                		// type, so it ends up in the main list.
	                		cardSchema = new ZdAdAllPicCardSchema(context, info);
	                		cardSchema.setType(32);
	                		cardSchema.isAvalable = true;
	                		break;
	                    case 24:
	                    	break;
	                    case 25:
	                    	cardSchema = new AdListCardSchema(context, info);
	                    	cardSchema.position = firstPos + (++index);
		                    break;
	                    case 29:
	                    	// Type 29 gets no position; it later becomes the clock background, and
	                    	// a later type-29 card replaces an earlier one.
	                    	cardSchema = new ClockBgCardSchema(context, info);
	                    	break;
	                    case 26:
	                    	cardSchema = new CustomBigPicCardSchema(context, info);
	                    	cardSchema.position = firstPos + (++index);
		                    break;
	                    case 27:
	                    	cardSchema = new AdHorizontalListCardSchema(context, info);
	                    	cardSchema.position = firstPos + (++index);
	                    	break;
	                    case 28:
	                    	cardSchema = new AdGridCardSchema(context, info);
	                    	cardSchema.position = firstPos + (++index);
	                    	break;
	                    case 23:
	                		break;
	                    case 1001:
	                    	break;
	                    default:
	                    	continue;
	                }
	                // Drops the empty-case types and any schema whose constructor left isAvalable
	                // false.
	                if(cardSchema == null || !cardSchema.isAvalable) {
	                	continue;
	                }
	                // Type 30 cards that reach this point, with a posId other than 1 or 2, go to
	                // the ad group, as do types 7, 9 and 31.
	                if(type == 30
	                		&& cardSchema instanceof ZdAdAllPicCardSchema &&
	                		((ZdAdAllPicCardSchema)cardSchema).getPosId() == 0) {
	                	adCardSchemas.add(cardSchema);
	                } else if(type == 7 || type == 9
	                		|| type == 15
	                		|| type == 20
	                		|| type == 30
	                		|| type == 31
	                		|| type == 33){
	                	adCardSchemas.add(cardSchema);
	                } else if(type == 29) {
	                	layout.setClockBg((ClockBgCardSchema)cardSchema);
	                } else {
	                	nCardSchemas.add(cardSchema);
	                }
	            }
            }
            
            // The ad group is only created when at least one ad survived, and a DividerSchema is
            // appended after the last ad.
            if(adCardSchemas.size() > 0) {
				ZdAdListCardSchema zdAdListCardSchema = new ZdAdListCardSchema();
				DividerSchema dividerSchema = new DividerSchema();
				adCardSchemas.add(dividerSchema);
				zdAdListCardSchema.addAllCardSchema(adCardSchemas);
				layout.setAdList(zdAdListCardSchema);
            } 
            
			layout.setCards(nCardSchemas);
			// Main cards stay in response order.
			layout.setLayoutType(nextId);

			// a divider card removes the bottom padding of the card before it
			CardSchema lastCardSchema = null;
			CardSchema schema;
			int listSize = nCardSchemas.size();
			for (int i = 0; i < listSize; i++) {
				schema = nCardSchemas.get(i);
				// A type-23 schema clears isPaddingBottom on the schema just before it. When it is
				// first in the list, the flag is cleared on preSchema instead, so that case needs
				// a non-null preSchema. Example: main cards [A, 23-card, B] leave A without bottom
				// padding.
				if(schema.getType() == 23 && lastCardSchema != null) {
					lastCardSchema.isPaddingBottom = false;
				} else if(schema.getType() == 23 && lastCardSchema == null) {
					preSchema.isPaddingBottom = false;
				}
				lastCardSchema = schema;
			}

        } catch (JSONException e) {
            // A JSON error is only logged; the layout built so far is still returned, possibly
            // without cards or ad group.
            Log.d(TAG, "parseCardList:error:" + e.getMessage());
        }

        return layout;
    }

    /**
     * Unlike parseCards, this gives no positions, writes no log, and returns one flat list.
     */
    @Override
    public ArrayList<CardSchema> parseCardSchemas(Context context, String cardJson) {
        if (TextUtils.isEmpty(cardJson)) {
        	return null;
        }
        
        ArrayList<CardSchema> nCardSchemas = new ArrayList<CardSchema>();
        ArrayList<CardSchema> adCardSchemas = new ArrayList<CardSchema>();
        MusicRadioCardSchema musicRadioCardSchema = null;
        try {
            JSONObject jr = new JSONObject(cardJson);
            int code = jr.optInt("result_code");
            // Same rule as parseCards: anything but 200 returns null.
            switch (code) {
            case 200:
            	break;
            case 5:
            default:
            	return null;
            }

            JSONArray cards = jr.optJSONArray("cards");
            if(cards != null) {
            	int cardCount = cards.length();
            	JSONObject card;
            	String info;
            	int type;
            	CardSchema cardSchema;
	            for (int i = 0; i < cardCount; i++) {
	                card = cards.optJSONObject(i);
	                cardSchema = null;
	                type = card.optInt("type");
	                info = card.optString("info");
	
	                // Here types 15, 19, 20 and 24 get schemas; 11, 23 and 1001 leave cardSchema
	                // null and are dropped below.
	                switch (type) {
	                    case 23:
	                        break;
	                    case 11:
	                    	break;
	                    case 3:
	                    	cardSchema = new NewsListCardSchema(context, info);
	                    	break;
	                    case 15:
	                    	cardSchema = new ZdAdBirthdayCardSchema(context, info);
	                    	break;
	                    case 19:
	                    	cardSchema = new WeatherAndTodayCardSchema(context, info);
	                    	break;
	                    case 20:
	                    	cardSchema = new ZdAdversimentCardSchema(context, info);
	                    	break;
	                    case 22:
	                    	// The music-radio card is held aside and skips the availability check;
	                    	// only the last type-22 card in the response is kept.
	                    	musicRadioCardSchema = new MusicRadioCardSchema(context, info);
	                    	continue;
	                    case 30:
	                    	cardSchema = new ZdAdAllPicCardSchema(context, info);
	                    	// The type is set explicitly because the same class serves both type
	                    	// 30 and type 32.
	                    	cardSchema.setType(30);
	                    	break;
	                    case 9:
	                    	cardSchema = new ZdAdLinkDownloadCardSchema(context, info);
		                    break;
	                    case 32:
	                		cardSchema = new ZdAdAllPicCardSchema(context, info);
	                		cardSchema.setType(32);
	                		break;
	                    case 7:
	                    	cardSchema = new ZdAdLinkDefaultCardSchema(context, info);
	                    	break;
	                    case 24:
	                    	cardSchema = new ClockRecommendCardSchema(context, info);
	                    	break;
	                    case 25:
	                    	cardSchema = new AdListCardSchema(context, info);
		                    break;
	                    case 26:
	                    	cardSchema = new CustomBigPicCardSchema(context, info);
		                    break;
	                    case 27:
	                    	cardSchema = new AdHorizontalListCardSchema(context, info);
	                    	break;
	                    case 28:
	                    	cardSchema = new AdGridCardSchema(context, info);
	                    	break;
	                    case 1001:
	                    	break;
	                    default:
	                    	continue;
	                }
	                if(cardSchema == null || !cardSchema.isAvalable) {
	                	continue;
	                }
	                // Types 7, 9, 15 and 20 are grouped as ads; every other kept type stays in the
	                // main list in response order.
	                if(type == 7 || type == 9
	                		|| type == 15
	                		|| type == 20){
	                	adCardSchemas.add(cardSchema);
	                } else {
	                	nCardSchemas.add(cardSchema);
	                }
	            }
            }
            
            if(adCardSchemas.size() > 0) {
				ZdAdListCardSchema zdAdListCardSchema = new ZdAdListCardSchema();
				zdAdListCardSchema.addAllCardSchema(adCardSchemas);
				// Unlike parseCards, the ad group goes into the main list, at index 0, and gets no
				// divider.
				nCardSchemas.add(0, zdAdListCardSchema);
            }
            
            // Inserted at index 0 after the ad group, so the final order is music radio, ad group,
            // then the other cards. Example: types [3, 7, 22] give [music radio, ad group(7), news
            // list(3)].
            if(musicRadioCardSchema != null)
            	nCardSchemas.add(0, musicRadioCardSchema);

        } catch (JSONException e) {
            // On a JSON error the cards collected so far are returned, without the front
            // insertions if parsing failed inside the loop.
            Log.d(TAG, "parseCardList:error:" + e.getMessage());
        }

        return nCardSchemas;
    }

	@Override
	public void loadCards(Context context,
			RequestConfig.Callback<ArrayList<CardSchema>> callback, int cid) {
        // Common report parameters come from the stored application context; type is fixed to "1"
        // and cid names the requested channel. The HashMap cast below requires buildFullParams to
        // return a HashMap.
        Map<String,String> params = ReportParams.buildFullParams(this.context);
        params.put("type", "1");
        params.put("cid", String.valueOf(cid));

		RequestConfig config = RequestConfig.create("https://cards.example/2/cards/"
				+ "/", (HashMap<String, String>) params, callback);
		// The loader is built on the application context, so it does not hold on to the caller's
		// context.
		new ResponseLoader(context.getApplicationContext(), config).load();
	}

    @Override
    public void loadCardsByRequest(Context context, CardRequest cardRequest,
                                   RequestConfig.Callback<CardLayout> callBack, int cid) {
    	
        Map<String, String> params = ReportParams.buildFullParams(this.context);
        
        // Adds the app id and the request's node, parent and show-type values to the common
        // parameters.
        params.put("aid", AppInfo.getAid(this.context));
        params.put("type", "1");
        params.put("cid", String.valueOf(cid));

        params.put("node_id", String.valueOf(cardRequest.getNodeId()));
        params.put("parent_id", String.valueOf(cardRequest.getParentId()));

        // The current time in milliseconds is sent with every request.
        String timeStr = String.valueOf(System.currentTimeMillis());
        params.put("time", timeStr);

        params.put("show_type", String.valueOf(cardRequest.getShow_type()));

        // The keyword JSON is sent as query only when the request carries one.
        if (cardRequest.getKeywordsJson() != null) {
        	params.put("query", cardRequest.getKeywordsJson().toString());
        }
    	
		// The request's tid and uid become path segments of the endpoint.
		RequestConfig config = RequestConfig.create("https://cards.example/2/cards/"
				+ "/" + cardRequest.getTid() + "/" + cardRequest.getUid() + "/", (HashMap<String, String>) params, callBack);
		new ResponseLoader(context.getApplicationContext(), config).load();
    }
    
}
