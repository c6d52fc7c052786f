package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

/**
 * Keeps "new" badge state in global prefs: a birthday badge level, a new birthday count, and a
 * list of layout ids still flagged new.
 */
public final class ContactsBirthdayHelper
{
  /**
   * Order matters: a view's index is its level. Level n shows the count badge on the first n ids,
   * so level 0 shows none.
   */
  public static final int[] BIRTHDAY_VIEW_IDS = { R.id.import_contacts, R.id.calendar_config_btn, R.id.calendar_indicator };
  public static final int[] EMPTY_IDS = new int[0];

  public static void advanceFlagLevel(Context paramContext, int paramInt)
  {
    int[] arrayOfInt = BIRTHDAY_VIEW_IDS;
    int j = arrayOfInt.length;
    for (int k = 0; k < j; k++)
    {
      if (paramInt != arrayOfInt[k])
        continue;
      // The level only ever goes down. For example, at level 3, clicking calendar_config_btn
      // (index 1) sets level 1, leaving the badge only on import_contacts. Ids outside the array
      // change nothing.
      if (getFlagLevel(paramContext) > k)
        setFlagLevel(paramContext, k);
      break;
    }
  }

  public static int getFlagLevel(Context paramContext)
  {
    return GlobalPrefs.getGlobalPrefs(paramContext).getInt("ContactsBirthdayFlagLevel", 0);
  }

  public static int getNewCount(Context paramContext)
  {
    return GlobalPrefs.getGlobalPrefs(paramContext).getInt("NewContactsBirthdayCount", 0);
  }

  public static boolean isSeen(Context paramContext, int paramInt)
  {
    // Returns true only when the id is still in the layout show-new list.
    int[] arrayOfInt = GlobalPrefs.getLayoutShowNew(paramContext);
    int i = arrayOfInt.length;
    for (int j = 0; j < i; j++)
      if (paramInt == arrayOfInt[j])
        return true;
    return false;
  }

  public static void markSeen(Context paramContext, int paramInt)
  {
    if (isSeen(paramContext, paramInt))
      GlobalPrefs.removeLayoutShowIds(paramContext, new int[] { paramInt });
  }

  public static void markSeenIds(Context paramContext, int... paramArrayOfInt)
  {
    GlobalPrefs.removeLayoutShowIds(paramContext, paramArrayOfInt);
  }

  public static void refreshNewFlags(Context paramContext, View... paramArrayOfView)
  {
    int[] arrayOfInt = GlobalPrefs.getLayoutShowNew(paramContext);
    int i = paramArrayOfView.length;
    for (int j = 0; j < i; j++)
    {
      View localView = paramArrayOfView[j];
      if (localView != null)
      {
        // 4 is View.INVISIBLE, so a view that isn't flagged keeps its space; 0 is VISIBLE. Null
        // views are skipped, but each non-null view needs a new_flag child.
        int n = 4;
        int i1 = arrayOfInt.length;
        for (int i2 = 0; i2 < i1; i2++)
        {
          if (arrayOfInt[i2] != localView.getId())
            continue;
          n = 0;
          break;
        }
        localView.findViewById(R.id.new_flag).setVisibility(n);
      }
    }
  }

  public static void setFlagLevel(Context paramContext, int paramInt)
  {
    // commit() writes synchronously, so later reads see the new level.
    GlobalPrefs.getGlobalPrefs(paramContext).edit().putInt("ContactsBirthdayFlagLevel", paramInt).commit();
  }

  public static void setNewCount(Context paramContext, int paramInt)
  {
    GlobalPrefs.getGlobalPrefs(paramContext).edit().putInt("NewContactsBirthdayCount", paramInt).commit();
  }

  public static void updateNewFlag(Context paramContext, View paramView)
  {
    TextView localTextView = (TextView)paramView.findViewById(R.id.new_flag);
    if (localTextView == null)
      return;
    SharedPreferences localSharedPreferences = GlobalPrefs.getGlobalPrefs(paramContext);
    int i = localSharedPreferences.getInt("NewContactsBirthdayCount", 0);
    int j = localSharedPreferences.getInt("ContactsBirthdayFlagLevel", 0);
    int k = paramView.getId();
    boolean bool = false;
    // A zero count hides the badge at any level.
    if (i > 0)
    {
      for (int m = 0; m < j; m++)
      {
        if (k == BIRTHDAY_VIEW_IDS[m])
        {
          bool = true;
          break;
        }
      }
    }
    if (bool)
    {
      // 0 is VISIBLE; 8 below is GONE.
      localTextView.setVisibility(0);
      localTextView.setText(CalendarUtils.formatBadgeCount(i));
    }
    else
    {
      localTextView.setVisibility(8);
    }
  }

  public static void updateTopbarFlag(Context paramContext, View paramView)
  {
    View localView1 = paramView.findViewById(R.id.monthly_topbar);
    if (localView1 != null)
    {
      View localView2 = localView1.findViewById(R.id.new_flag);
      if (localView2 != null)
      {
        View localView3 = localView1.findViewById(R.id.event_count_cloud);
        // A visible event count cloud takes precedence and hides the topbar new flag.
        if ((localView3 != null) && (localView3.getVisibility() == 0))
        {
          localView2.setVisibility(8);
          return;
        }
        localView2.setVisibility(isSeen(paramContext, R.id.monthly_topbar) ? 0 : 8);
      }
    }
  }
}
