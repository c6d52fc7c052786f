/*
 * Stores the contacts-birthday badge state in the global preferences and applies it to views. A
 * count of new birthdays and a flag level decide which of the three views in BIRTHDAY_VIEW_IDS
 * show a numbered badge. A separate stored list of layout ids decides which views show a plain new
 * flag. Callers write state with the setters and markSeen methods, then call the update and
 * refresh methods to redraw; nothing here redraws by itself.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

public final class ContactsBirthdayHelper
{
  /**
   * Order matters: a view's index is the level it needs, so level n shows the badge on the first n
   * ids only.
   */
  public static final int[] BIRTHDAY_VIEW_IDS = { R.id.import_contacts, R.id.calendar_config_btn, R.id.calendar_indicator };
  public static final int[] EMPTY_IDS = new int[0];

  public static void advanceFlagLevel(Context context, int viewId)
  {
    int[] ids = BIRTHDAY_VIEW_IDS;
    int count = ids.length;
    for (int k = 0; k < count; k++)
    {
      if (viewId != ids[k])
        continue;
      // Only ever lowers the level. With level 3, a click on calendar_config_btn (index 1) sets it
      // to 1, which hides the badge on that view and on calendar_indicator; a view not in the list
      // changes nothing.
      if (getFlagLevel(context) > k)
        setFlagLevel(context, k);
      break;
    }
  }

  public static int getFlagLevel(Context context)
  {
    return GlobalPrefs.getGlobalPrefs(context).getInt("ContactsBirthdayFlagLevel", 0);
  }

  public static int getNewCount(Context context)
  {
    return GlobalPrefs.getGlobalPrefs(context).getInt("NewContactsBirthdayCount", 0);
  }

  public static boolean isFlaggedNew(Context context, int layoutId)
  {
    int[] ids = GlobalPrefs.getLayoutShowNew(context);
    int count = ids.length;
    for (int j = 0; j < count; j++)
      if (layoutId == ids[j])
        return true;
    return false;
  }

  public static void markSeen(Context context, int layoutId)
  {
    // Checks first, so removeLayoutShowIds is only called for an id that is flagged.
    if (isFlaggedNew(context, layoutId))
      GlobalPrefs.removeLayoutShowIds(context, new int[] { layoutId });
  }

  public static void markSeenIds(Context context, int... layoutIds)
  {
    GlobalPrefs.removeLayoutShowIds(context, layoutIds);
  }

  public static void refreshNewFlags(Context context, View... views)
  {
    int[] ids = GlobalPrefs.getLayoutShowNew(context);
    int count = views.length;
    for (int j = 0; j < count; j++)
    {
      View view = views[j];
      if (view != null)
      {
        // INVISIBLE, so a view that isn't flagged keeps its space. Null views are skipped, but
        // each non-null view needs a new_flag child.
        int visibility = View.INVISIBLE;
        int idCount = ids.length;
        for (int k = 0; k < idCount; k++)
        {
          if (ids[k] != view.getId())
            continue;
          visibility = View.VISIBLE;
          break;
        }
        view.findViewById(R.id.new_flag).setVisibility(visibility);
      }
    }
  }

  public static void setFlagLevel(Context context, int level)
  {
    // commit writes synchronously, and its boolean result is ignored.
    GlobalPrefs.getGlobalPrefs(context).edit().putInt("ContactsBirthdayFlagLevel", level).commit();
  }

  public static void setNewCount(Context context, int count)
  {
    GlobalPrefs.getGlobalPrefs(context).edit().putInt("NewContactsBirthdayCount", count).commit();
  }

  public static void updateNewFlag(Context context, View view)
  {
    TextView newFlag = (TextView)view.findViewById(R.id.new_flag);
    if (newFlag == null)
      return;
    SharedPreferences prefs = GlobalPrefs.getGlobalPrefs(context);
    int count = prefs.getInt("NewContactsBirthdayCount", 0);
    int level = prefs.getInt("ContactsBirthdayFlagLevel", 0);
    int id = view.getId();
    boolean showBadge = false;
    // Level 0, the default, shows no badge even with a positive count; level 2 shows it on
    // import_contacts and calendar_config_btn.
    if (count > 0)
    {
      for (int m = 0; m < level; m++)
      {
        if (id == BIRTHDAY_VIEW_IDS[m])
        {
          showBadge = true;
          break;
        }
      }
    }
    if (showBadge)
    {
      newFlag.setVisibility(View.VISIBLE);
      newFlag.setText(CalendarUtils.formatBadgeCount(count));
    }
    else
    {
      newFlag.setVisibility(View.GONE);
    }
  }

  public static void updateTopbarFlag(Context context, View view)
  {
    View topbar = view.findViewById(R.id.monthly_topbar);
    if (topbar != null)
    {
      View newFlag = topbar.findViewById(R.id.new_flag);
      if (newFlag != null)
      {
        View eventCountCloud = topbar.findViewById(R.id.event_count_cloud);
        // A visible event-count cloud takes the slot, so the new flag is hidden whatever the
        // stored ids say.
        if ((eventCountCloud != null) && (eventCountCloud.getVisibility() == View.VISIBLE))
        {
          newFlag.setVisibility(View.GONE);
          return;
        }
        newFlag.setVisibility(isFlaggedNew(context, R.id.monthly_topbar) ? View.VISIBLE : View.GONE);
      }
    }
  }
}
