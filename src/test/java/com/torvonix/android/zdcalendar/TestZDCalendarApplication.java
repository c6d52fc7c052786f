package com.torvonix.android.zdcalendar;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.TestLifecycleApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's Application as Robolectric runs it in tests (it picks up "Test" + the
 * Application's name). The app keeps process-wide singletons (stores, logic objects, the open
 * zdclock.db); a real process keeps them for its lifetime, but Robolectric closes the databases
 * and gives every test a new Application. After each test the singletons are dropped, so the next
 * test builds them again on its own context. A singleton is a static, non-final field of one of
 * the app's own types (or a database) that is still empty when its class is first initialized,
 * i.e. one the code fills lazily.
 */
public class TestZDCalendarApplication extends ZDCalendarApplication implements TestLifecycleApplication {
    private static List<Field> singletons;

    @Override
    public void onCreate() {
        // a background task of the previous test may have built a singleton again after afterTest
        dropSingletons(false);
        super.onCreate();
    }

    @Override
    public void beforeTest(java.lang.reflect.Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(java.lang.reflect.Method method) {
        try {
            // the support library's one LocalBroadcastManager is tied to this test's main thread
            Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (Exception e) {
            // a later support library may keep it elsewhere
        }
        dropSingletons(true);
    }

    private static void dropSingletons(boolean closeDatabases) {
        for (Field field : singletonFields()) {
            try {
                Object value = field.get(null);
                if (closeDatabases && value instanceof SQLiteDatabase) {
                    ((SQLiteDatabase) value).close();
                }
                field.set(null, null);
            } catch (Exception e) {
                // a field that cannot be reset keeps its value
            }
        }
    }

    /** Static, non-final fields of the app's own types or a database, empty after class init. */
    private static synchronized List<Field> singletonFields() {
        if (singletons == null) {
            singletons = new ArrayList<>();
            File root = new File("target/classes");
            collect(root, root.getPath().length() + 1, singletons);
        }
        return singletons;
    }

    private static void collect(File dir, int prefix, List<Field> out) {
        // every class is initialized first, so a static block that fills another class's field
        // has run before the fields are looked at
        List<Class<?>> classes = new ArrayList<>();
        load(dir, prefix, classes);
        for (Class<?> c : classes) {
            try {
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    Class<?> t = field.getType();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !t.isPrimitive()
                            && (t.getName().startsWith("com.torvonix.")
                                    || SQLiteDatabase.class.isAssignableFrom(t)
                                    || SQLiteOpenHelper.class.isAssignableFrom(t))) {
                        field.setAccessible(true);
                        if (field.get(null) == null) {
                            out.add(field);
                        }
                    }
                }
            } catch (Throwable e) {
                // a class whose fields cannot be read holds no singleton we can drop
            }
        }
    }

    private static void load(File dir, int prefix, List<Class<?>> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                load(f, prefix, out);
            } else if (f.getName().endsWith(".class") && f.getPath().startsWith("target/classes/com/torvonix")) {
                String name = f.getPath().substring(prefix, f.getPath().length() - 6).replace('/', '.');
                try {
                    out.add(Class.forName(name, true, TestZDCalendarApplication.class.getClassLoader()));
                } catch (Throwable e) {
                    // classes that cannot be loaded hold no singleton
                }
            }
        }
    }
}
