package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.standin.calendar.CalendarProviderStandIn;
import com.torvonix.standin.contacts.ContactsProviderStandIn;
import com.torvonix.standin.server.StandInServer;
import com.torvonix.standin.sms.SmsProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * The start command: {@code mvn test -Dtest=StartApp [-Dactivity=full.ClassName]}. Robolectric
 * creates the manifest's Application, then starts the launcher activity (or the one named), and
 * writes target/start.png (the window) and target/start-views.txt (the view tree). The app's
 * servers are the stand-in server (content from -Dstandin.content=dir), the SMS store the stand-in
 * provider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The manifest's Application (robolectric.properties gives other tests the plain one).
@Config(application = ZDCalendarApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServer.stop();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        deviceState(app);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsProviderStandIn.AUTHORITY);
        System.out.println("Application: " + app.getClass().getName() + " (manifest: " + app.getApplicationInfo().className + ")");
        Class<? extends Activity> cls = activityClass(app);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter w = new PrintWriter("target/start-views.txt", "UTF-8")) {
            dump(root, "", w);
        }
        System.out.println("Started " + cls.getName() + ": target/start.png, target/start-views.txt");
    }

    /**
     * What a phone has and Robolectric leaves out: shared storage mounted (account, splash and
     * crash files live there) and a named Wi-Fi connection (request parameters read its type name).
     */
    public static void deviceState(Context app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Context app) throws ClassNotFoundException {
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest declares no launcher activity");
            }
            name = found.get(0).activityInfo.name;
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void dump(View v, String indent, PrintWriter w) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof android.widget.TextView
                ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        w.println(indent + v.getClass().getName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", w);
            }
        }
    }
}
