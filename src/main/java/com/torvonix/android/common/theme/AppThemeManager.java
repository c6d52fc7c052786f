/*
 * Restyles app views with colors and drawables taken from a separately installed theme package.
 * The chosen package name is kept in default SharedPreferences under "curr_theme", and
 * loadThemeContext turns it into a package Context whose resources can be looked up by name.
 * applyTheme walks the registered ThemeSpec's view-id maps, finds each view through a ViewFinder
 * and swaps in the named resources. The constructor registers a receiver for the same action that
 * broadcastThemeChange sends. The static themes map is shared by every instance.
 */
package com.torvonix.android.common.theme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

public class AppThemeManager {

    public interface ViewFinder {
        View findView(int viewId);
    }

    /**
     * Specs keyed by layoutId; registering a second spec with the same id replaces the first.
     */
    protected static final SparseArray<ThemeSpec> themes = new SparseArray<ThemeSpec>();

    Context appContext;
    /**
     * Context of the theme package, used only to reach its resources; applyTheme does nothing
     * while it is null.
     */
    private Context themeContext;
    private SharedPreferences prefs;
    private String currentTheme;
    private BroadcastReceiver changeReceiver;

    protected AppThemeManager(Context app) {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        currentTheme = prefs.getString("curr_theme", null);
        appContext = app.getApplicationContext();
        loadThemeContext();
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdtheme.ACTION_THEME_CHANGE");
        changeReceiver = new ThemeChangeReceiver(this);
        appContext.registerReceiver(changeReceiver, filter);
    }

    public final void applyTheme(Activity act) {
        applyTheme(new ActivityViewFinder(this, act));
    }

    /**
     * An installed package other than this app becomes the theme, and choosing the current theme
     * again does nothing. A package that is not installed is ignored. Null or this app's own
     * package name first clears the loaded theme, and the value is then stored anyway.
     */
    public final void setTheme(String theme) {
        if (theme != null && !theme.equals(appContext.getPackageName())) {
            if (com.torvonix.android.common.PackageUtils.getPackageInfo(appContext.getPackageManager(), theme) != null) {
                if (theme.equals(currentTheme)) {
                    return;
                }
            } else {
                return;
            }
        } else {
            themeContext = null;
            currentTheme = null;
        }
        // Commit is synchronous and must come before loadThemeContext, because that method reads
        // the package name back from prefs rather than from currentTheme.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("curr_theme", theme);
        editor.commit();
        currentTheme = theme;
        loadThemeContext();
    }

    /**
     * Only swaps the context used for package checks and for creating the theme context. The
     * receiver stays registered on the earlier application context, and the theme context is not
     * reloaded here.
     */
    public final void setContext(Context context) {
        appContext = context;
    }

    private void applyTheme(ViewFinder vf) {
        if (themeContext == null || currentTheme == null) {
            return;
        }
        // Only the spec registered under R.layout.base is applied, whatever ViewFinder is passed.
        ThemeSpec theme = themes.get(R.layout.base);
        if (theme != null) {
            Resources resources;
            SparseArray<String> colors = theme.colorNames;
            if (colors != null) {
                int size = colors.size();
                for (int i = 0; i < size; i++) {
                    TextView textView;
                    int key = colors.keyAt(i);
                    // Views listed under color keys must be TextViews, or the cast fails; ids with
                    // no view in this finder are skipped.
                    if ((textView = (TextView) vf.findView(key)) != null) {
                        try {
                            String colorName = colors.get(key);
                            resources = themeContext.getResources();
                            // An unknown name makes getIdentifier return 0, so getColor throws
                            // NotFoundException; the catch leaves that view's color unchanged and
                            // moves to the next entry.
                            int colorId = resources.getIdentifier(colorName, "color", currentTheme);
                            resources = themeContext.getResources();
                            textView.setTextColor(resources.getColor(colorId));
                        }
                        catch (Resources.NotFoundException e) {
                        }
                    }
                }
            }

            SparseArray<String> drawables = theme.drawableNames;
            if (drawables != null) {
                int size = drawables.size();
                for (int i = 0; i < size; i++) {
                    View View;
                    int key = drawables.keyAt(i);
                    if ((View = vf.findView(key)) != null) {
                        try {
                            // Padding is saved first because setBackgroundDrawable replaces it
                            // with the drawable's own padding; setPadding restores the original
                            // values afterwards.
                            int b = View.getPaddingBottom();
                            int t = View.getPaddingTop();
                            int l = View.getPaddingLeft();
                            int r = View.getPaddingRight();

                            String drawableName = drawables.get(key);
                            resources =themeContext.getResources();
                            int drawableId = resources.getIdentifier(drawableName, "drawable", currentTheme);
                            resources = themeContext.getResources();
                            View.setBackgroundDrawable(resources.getDrawable(drawableId));
                            View.setPadding(l, t, r, b);
                        }
                        catch (Resources.NotFoundException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves themeContext as it was when no theme is stored or the package can't be found; the
     * second case is only logged.
     */
    private void loadThemeContext() {
        try {
            String theme = prefs.getString("curr_theme", null);
            if (theme != null) {
                themeContext = appContext.createPackageContext(theme, Context.CONTEXT_IGNORE_SECURITY);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w(AppThemeManager.class.getSimpleName(), "theme pkg not found " + e.toString());
        }
    }

    /**
     * Sends the action that every AppThemeManager's receiver listens for, with the chosen package
     * name under "pkg".
     */
    static void broadcastThemeChange(Context context, String selected) {
        Intent broadcastIntent = new Intent("com.torvonix.android.zdtheme.ACTION_THEME_CHANGE");
        broadcastIntent.putExtra("pkg", selected);
        context.sendBroadcast(broadcastIntent);
    }

    protected static void registerTheme(ThemeSpec theme) {
        themes.put(theme.layoutId, theme);
    }

}
