/*
 * Base for the Robolectric tests. Before each test it clears static singletons and installs a
 * fresh StandInPhone as the telephony binder; it also offers helpers that launch MainActivity,
 * wait out background work, seed database rows and collect visible texts. Because the app posts
 * results from its threads back to the main looper, tests call settle, directly or through launch,
 * after any step that starts work off the main thread.
 */
package com.dallerio.popnblock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.StandInPhone;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.sqlwrapper.helpers.SqlThread;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app in Robolectric as the host starts it, with a stand-in phone, and waits for the
 * app's database and content threads.
 */
@RunWith(PhoneTestRunner.class)
public abstract class AppTestCase {

    /**
     * Replaced before every test; tests read how many calls it ended.
     */
    protected StandInPhone phone;

    @Before
    public void resetHost() {
        // singletons that would outlive this test's application
        ReflectionHelpers.setStaticField(LogicManager.class, "_instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        phone = new StandInPhone();
        // With caching off, TelephonyManager looks the service up again and finds this test's
        // phone instead of one kept from an earlier test.
        TelephonyManager.disableServiceHandleCaching();
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, (Class) ITelephony.class, phone);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static MainActivity launch() {
        // setup takes the activity through create, start and resume; settle then waits for the
        // loads those steps started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper until the app's background threads are done and nothing is left to
     * run, for at most five seconds.
     */
    protected static void settle() {
        // 500 rounds with a 10 ms sleep give roughly five seconds plus looper time; on timeout it
        // returns without failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both checks are needed: a thread that is still alive may yet post to the looper, and
            // posted work may start new threads.
            if (!appThreadsAlive() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            sleep(10);
        }
    }

    private static boolean appThreadsAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // SqlThread instances and any thread with Java's default "Thread-" name count, whoever
            // started them.
            if (t.isAlive() && (t instanceof SqlThread || t.getName().startsWith("Thread-"))) {
                return true;
            }
        }
        return false;
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes column and value pairs and stores every value as a string, so "Count", 2 is stored as
     * "2". It returns the new row id, or -1 when the insert fails, and closes the database
     * afterwards.
     */
    protected static long insertRow(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        long id = LogicManager.getInstance().getSqlHelper().getDatabase().insert(table, null, values);
        LogicManager.getInstance().getSqlHelper().closeDatabase();
        return id;
    }

    /**
     * The texts of the shown text views under a view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, and empty texts are skipped;
        // children are visited depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
