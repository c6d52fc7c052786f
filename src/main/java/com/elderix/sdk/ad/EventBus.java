/*
 * Delivers Bundle events to registered listeners, each of which names the event types it wants.
 * register wraps a listener in a ListenerEntry that records the ordinals of those types once.
 * dispatch reads the integer under "type" and calls every entry whose set contains it. Registering
 * the same object twice has no effect. Anything a listener throws is swallowed so that delivery to
 * the remaining listeners goes on.
 */
package com.elderix.sdk.ad;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventBus {
   private List<ListenerEntry> listeners = null;

   public EventBus() {
      this.listeners = new ArrayList<ListenerEntry>();
   }

   /**
    * The "type" entry must hold an EventType ordinal. A missing key reads as 0, which is UNKNOWN
    * and reaches only listeners that asked for UNKNOWN.
    */
   public final void dispatch(Bundle bundle) {
      if(bundle != null) {
         try {
            int type = bundle.getInt("type");
            Iterator<EventBus.ListenerEntry> iterator = this.listeners.iterator();

            while(true) {
               // The nested loops skip entries not subscribed to this type or with a null
               // listener, and return when the list runs out.
               EventBus.ListenerEntry entry;
               do {
                  do {
                     if(!iterator.hasNext()) {
                        return;
                     }

                     entry = iterator.next();
                  } while(!entry.subscribedTypes.get(type));
               } while(entry.listener == null);

               try {
                  entry.listener.onEvent(bundle);
               } catch (Error ignored) {
               } catch (Exception ignored) {
               }
            }
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Duplicates are found by identity, not equals. getTypes is read only at registration, so later
    * changes to the listener's types are never seen.
    */
   public final void register(EventBus.EventListener2 listener) {
      if(listener != null) {
         try {
            Iterator<EventBus.ListenerEntry> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
               EventBus.ListenerEntry entry = iterator.next();
               if(entry.listener == listener) {
                  return;
               }
            }

            this.listeners.add(new EventBus.ListenerEntry(listener));
         } catch (Exception ignored) {
         }
      }
   }

   final class ListenerEntry {
      public EventBus.EventListener2 listener;
      public SparseBooleanArray subscribedTypes;

      public ListenerEntry(EventBus.EventListener2 listener) {
         this.listener = listener;
         this.subscribedTypes = new SparseBooleanArray();
         List<EventBus.EventType> types = listener.getTypes();
         if(types != null) {
            Iterator<EventBus.EventType> iterator = types.iterator();

            while(iterator.hasNext()) {
               EventBus.EventType type = iterator.next();
               // Types are keyed by ordinal, so reordering the enum changes the integers senders
               // must put under "type"; for example, AD_EVENT is 16.
               this.subscribedTypes.put(type.ordinal(), true);
            }

         }
      }
   }

   public interface EventListener2 {
      List<EventBus.EventType> getTypes();

      void onEvent(Bundle bundle);
   }

   public enum EventType {
      UNKNOWN,
      SDK_INIT,
      SDK_FINI,
      SESSION_START,
      SESSION_END,
      DATA_SERVING_CFG_CHANGED,
      DATA_PROPERTY_CHANGED,
      DATA_PH_CFG_CHANGED,
      DATA_ADLIST_CHANGED,
      DATA_ASSET_READY,
      TASK_BACKGROUND_FETCH,
      TASK_ADPREVIEW,
      TASK_DOWNLOAD_PREVIEW_OK,
      TASK_SNAPSHOT,
      ACTIVE_PLACEMENT,
      DOWNLOAD_STRATEGY_CHANGED,
      AD_EVENT,
      AD_REQUEST,
      AD_REMOVE,
      VIDEO_VIEW,
      NETWORK_CHANGED,
      EVENT_TRACKING,
      AUDIENCE_TARGETING_UPDATE,
      LIMIT_AD_TRACKING_CHANGED,
      CHANGE_AD_MODE;
   }
}
