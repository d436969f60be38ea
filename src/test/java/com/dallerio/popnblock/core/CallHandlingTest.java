package com.dallerio.popnblock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.popnblock.AppTestCase;
import com.dallerio.popnblock.DeviceContent;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.core.service.PopNBlockService;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.popnblock.ui.fragments.MainListFragment;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.DelayOptions;
import com.dallerio.popnblock.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Call handling (jobs 6 to 8): the app is launched, the service it starts is created as the host
 * would, and phone-state broadcasts are sent to it.
 */
public class CallHandlingTest extends AppTestCase {

    private MainActivity activity;

    /** A popup timer left running would fire into the next test. */
    @After
    public void cancelPopupTimer() {
        // Reads private fields by name, so renaming them in LogicManager or its popups manager
        // breaks this cleanup.
        Object popups = ReflectionHelpers.getField(LogicManager.getInstance(), "_popupsDisplayingManager");
        if (popups != null && ReflectionHelpers.getField(popups, "_timer") != null) {
            ((Timer) ReflectionHelpers.getField(popups, "_timer")).cancel();
        }
    }

    /** Launches the app and creates the service that MainActivity started. */
    private void start() {
        activity = launch();
        createStartedService();
    }

    /** Creates the service last started, as the host does. */
    private static void createStartedService() {
        // getNextStartedService takes the intent off the queue of started services; the assert
        // fails if the app started something else first.
        Intent started = shadowOf((Application) app()).getNextStartedService();
        assertEquals(PopNBlockService.class.getName(), started.getComponent().getClassName());
        // create runs the service's setup, and startCommand delivers the start with flags 0 and
        // start id 1.
        Robolectric.buildService(PopNBlockService.class, started).create().startCommand(0, 1);
    }

    private static void phoneState(String state, String number) {
        // Mirrors the system broadcast; IDLE and OFFHOOK are sent with a null number.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app().sendBroadcast(intent);
        settle();
    }

    private static SharedPrefsUtils prefs() {
        return LogicManager.getInstance().getSharedPrefsUtils();
    }

    /**
     * Returns -1 when no row matches, so tests can tell a deleted row from a Count of 0.
     */
    private static int count(String table, String number) {
        Cursor c = LogicManager.getInstance().getSqlHelper().getDatabase()
                .rawQuery("SELECT Count FROM " + table + " WHERE Number = ?", new String[] {number});
        int count = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        LogicManager.getInstance().getSqlHelper().closeDatabase();
        return count;
    }

    private static int rows(String table, String number) {
        Cursor c = LogicManager.getInstance().getSqlHelper().getDatabase()
                .rawQuery("SELECT * FROM " + table + " WHERE Number = ?", new String[] {number});
        int rows = c.getCount();
        c.close();
        LogicManager.getInstance().getSqlHelper().closeDatabase();
        return rows;
    }

    private static Notification blockNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 500; the result is null when none is posted.
        return shadowOf(nm).getNotification(500);
    }

    /** The block notification as it shows. */
    private static View shown() {
        // Inflating the RemoteViews gives real views whose buttons the tests can click.
        return blockNotification().contentView.apply(app(), null);
    }

    private static String notificationNumber() {
        return ((TextView) shown().findViewById(R.id.notification_number_text)).getText().toString();
    }

    @Test
    public void hangUpBlockerEndsTheCallCountsLogsNotifiesAndReloadsTheList() {
        // The row starts with Count 2, so one blocked call should raise it to 3.
        insertRow("BlackListTable", "Name", "Alice", "Number", "5551234", "Count", 2, "NumberType", 0, "BlockType", 4);
        start();
        prefs().setBoolean("5551234", true);
        ListView list = (ListView) activity.findViewById(R.id.main_list);
        // Kept so the test can check that the list got a new adapter, which means it was reloaded.
        Object before = list.getAdapter();

        // The caller's "+555-1234" has to match the digits-only key 5551234.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+555-1234");

        assertEquals(1, phone.getEndedCalls());
        assertEquals(3, count("BlackListTable", "5551234"));
        assertEquals(1, rows("BlockedCallsLog", "5551234"));
        assertEquals("5551234", notificationNumber());
        assertTrue(list.getAdapter() != before);
        assertEquals(3, ((BlWlItem) list.getAdapter().getItem(0)).getCount());
    }

    @Test
    public void silenceBlockerSilencesTheRingerAndRestoresItWhenTheCallEnds() {
        insertRow("BlackListTable", "Name", "Bob", "Number", "5551234", "Count", 0, "NumberType", 0, "BlockType", 5);
        start();
        prefs().setBoolean("SR_5551234", true);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // A mode other than the default, so the test can check that the ringer returns to this
        // value.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+555-1234");
        // Silencing leaves the call up but still raises the Count from 0 to 1.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(0, phone.getEndedCalls());
        assertEquals(1, count("BlackListTable", "5551234"));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void silencedCallThatIsAnsweredRestoresTheRingerWhenItEnds() {
        // There is no table row, only the preference key, so silencing is driven by preferences
        // alone.
        start();
        prefs().setBoolean("SR_5551234", true);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void aWhitelistedCallerInASilencedGroupLeavesTheRingerAsTheUserSetIt() {
        start();
        // The group string keeps the leading space the test gives it.
        prefs().setGroupBlockSilencedString(" SR_972");
        prefs().setBoolean("WL_9725551234", true);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // 972000111 begins with the silenced group's prefix and is not whitelisted; after the call
        // the ringer is NORMAL again.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "972000111");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // This number is both in the group and whitelisted, and the VIBRATE set just before must
        // survive the call.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9725551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void groupPrefixesBlockAndSilenceAndTheNotificationNamesTheGroup() {
        // NumberType 1 rows are groups whose Number is a prefix; the two groups use different
        // block types.
        insertRow("BlackListTable", "Name", "Work", "Number", "555", "Count", 0, "NumberType", 1, "BlockType", 4);
        insertRow("BlackListTable", "Name", "Home", "Number", "777", "Count", 0, "NumberType", 1, "BlockType", 5);
        start();
        prefs().setGroupBlockString(" 555");
        prefs().setGroupBlockSilencedString(" SR_777");
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

        // 5551234 begins with 555, so the call ends, the group row's Count goes from 0 to 1, and
        // the log row holds the caller's full number.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(1, phone.getEndedCalls());
        assertEquals(1, count("BlackListTable", "555"));
        assertEquals(1, rows("BlockedCallsLog", "5551234"));
        assertEquals("5551234 (in Group - 555)", notificationNumber());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // The digits 7771234 fall in the 777 group, so the ringer is silenced while the ended-call
        // count stays at 1.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+7771234");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, phone.getEndedCalls());
        assertEquals(1, count("BlackListTable", "777"));
        assertEquals(1, rows("BlockedCallsLog", "7771234"));
        assertEquals("7771234 (in Group - 777)", notificationNumber());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The ringer is back to NORMAL, the default since nothing set it.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void whitelistedNumberIsLetThroughAndItsDodgeCountGrows() {
        // The Count goes from 4 to 5, and "555 1234" must match once the space is dropped.
        insertRow("WhiteListTable", "Name", "Carol", "Number", "5551234", "Count", 4, "NumberType", 0);
        start();
        prefs().setBoolean("WL_5551234", true);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555 1234");

        assertEquals(5, count("WhiteListTable", "5551234"));
        assertEquals(0, phone.getEndedCalls());
        // A whitelisted call produces no block notification and no popup.
        assertNull(blockNotification());
        assertTrue(popups().isEmpty());
    }

    @Test
    public void unknownNumberFlashesAPopupWhoseApprovalEndsTheCallAndBlacklistsIt() {
        start();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+555-0000");
        // An unknown caller first gets the icon popup; tapping it swaps in the selection popup.
        View flashing = popup(R.id.appIconImageView);
        assertNotNull(flashing);
        flashing.findViewById(R.id.appIconImageView).performClick();
        settle();
        assertNull(popup(R.id.appIconImageView));
        View selection = popup(R.id.approve_blacklist_entry);
        assertNotNull(selection);

        // Approving ends the call, adds a row with Count 0, sets the bare key and puts the number
        // at the top of the list.
        selection.findViewById(R.id.approve_blacklist_entry).performClick();
        settle();

        assertEquals(1, phone.getEndedCalls());
        assertEquals(0, count("BlackListTable", "5550000"));
        assertTrue(prefs().getBoolean("5550000"));
        assertEquals("Number added to the blacklist", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) activity.findViewById(R.id.main_list);
        assertEquals("5550000", ((BlWlItem) list.getAdapter().getItem(0)).getPhoneNumber());
        // After 400 ms of looper time, no popup is left.
        idleMain(400);
        assertTrue(popups().isEmpty());
    }

    @Test
    public void popupRulesDeclineClosesNoneForAContactWhileContactPopsAreOffNoneWhilePopBlockingIsOff() {
        // Contact 7's number is what the second call's phone_lookup will match.
        DeviceContent.install().contact(7, "Dave", "555-4321");
        start();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        popup(R.id.appIconImageView).findViewById(R.id.appIconImageView).performClick();
        // Declining closes the popups without ending the call.
        popup(R.id.decline_blacklist_entry).findViewById(R.id.decline_blacklist_entry).performClick();
        idleMain(400);
        assertTrue(popups().isEmpty());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // The caller matches a contact, so no popup appears.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555-4321");
        assertTrue(popups().isEmpty());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // With pop blocking off, an unknown caller gets no popup and the call is not ended.
        prefs().disablePopBlocking();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        assertTrue(popups().isEmpty());
        assertEquals(0, phone.getEndedCalls());
    }

    @Test
    public void popupsCloseAfterAnsweringAsSetAndStayAfterTheCallEndsWhenSetToNever() {
        start();
        // Popups close as soon as the call is answered and never after it ends.
        prefs().setAutoHideAfterAnsweringDealay(DelayOptions.IMMEDIATELY.getValue());
        prefs().setAutoHideAfterCallEndedDealay(DelayOptions.NEVER.getValue());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        popup(R.id.appIconImageView).findViewById(R.id.appIconImageView).performClick();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // The close runs on a timer, so the test polls instead of checking once.
        awaitNoPopups();
        assertTrue(popups().isEmpty());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Gives any timer a chance to fire; the popup must still be there.
        sleep(50);
        idleMain(0);
        assertEquals(1, popups().size());
    }

    @Test
    public void aNewCallsPopupReplacesTheLastCallsAndOutlivesItsTimer() {
        start();
        // The first call's popup is set to close 5 s after that call ends.
        prefs().setAutoHideAfterCallEndedDealay(DelayOptions.D_5_SEC.getValue());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        popup(R.id.appIconImageView).findViewById(R.id.appIconImageView).performClick();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        // The second call's popup replaces the first, so exactly one popup is shown.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550001");
        idleMain(400);
        assertEquals(1, popups().size());
        assertNotNull(popup(R.id.appIconImageView));
        // 5.2 s is past the first call's timer, and the new popup must still be shown.
        sleep(5200);
        idleMain(0);
        assertNotNull(popup(R.id.appIconImageView));
    }

    @Test
    public void notificationActionsRemoveFromTheBlacklistAndMoveAGroupCallerToTheWhitelist() {
        insertRow("BlackListTable", "Name", "Alice", "Number", "5551234", "Count", 0, "NumberType", 0, "BlockType", 4);
        insertRow("BlackListTable", "Name", "Work", "Number", "777", "Count", 0, "NumberType", 1, "BlockType", 4);
        start();
        prefs().setBoolean("5551234", true);
        prefs().setGroupBlockString(" 777");

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // Removing through the notification cancels it, deletes the row (count gives -1) and shows
        // a toast.
        shown().findViewById(R.id.remove_from_blacklist).performClick();
        settle();
        assertNull(blockNotification());
        assertEquals(-1, count("BlackListTable", "5551234"));
        assertEquals("Number removed from the blacklist", ShadowToast.getTextOfLatestToast());

        // A caller blocked through group 777 is moved to the whitelist under the full number, with
        // Count 0.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "7771234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shown().findViewById(R.id.move_to_whitelist).performClick();
        settle();
        assertEquals("Number moved to the whitelist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("WhiteListTable", "7771234"));

        // The same caller now gets through: the whitelist Count becomes 1, and the ended calls
        // stay at 2 from the two earlier blocks.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "7771234");
        assertEquals(1, count("WhiteListTable", "7771234"));
        assertEquals(2, phone.getEndedCalls());
    }

    /** A hang-up blocker's call, blocked, whose notification is then shown. */
    private void blockedCallFrom5551234() {
        insertRow("BlackListTable", "Name", "Alice", "Number", "5551234", "Count", 0, "NumberType", 0, "BlockType", 4);
        start();
        prefs().setBoolean("5551234", true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void movingANumberTheWhitelistAlreadyHoldsOnlyTakesItOffTheBlacklist() {
        blockedCallFrom5551234();
        // meanwhile the number is added to the whitelist
        insertRow("WhiteListTable", "Name", "Alice", "Number", "5551234", "Count", 0, "NumberType", 0);
        prefs().setBoolean("WL_5551234", true);

        // Moving a number the whitelist already holds adds no second row, but still deletes the
        // blacklist row and the bare key.
        shown().findViewById(R.id.move_to_whitelist).performClick();
        settle();
        assertEquals(1, rows("WhiteListTable", "5551234"));
        assertEquals(0, rows("BlackListTable", "5551234"));
        assertFalse(prefs().getBoolean("5551234"));
    }

    @Test
    public void movingANumberDeletedFromTheBlacklistMeanwhileWhitelistsIt() {
        blockedCallFrom5551234();
        // The row and key are removed directly, without going through the app.
        LogicManager.getInstance().getSqlHelper().getDatabase().execSQL("DELETE FROM BlackListTable");
        LogicManager.getInstance().getSqlHelper().closeDatabase();
        prefs().deleteValue("5551234");

        // Moving still creates the whitelist row and sets the WL_ key.
        shown().findViewById(R.id.move_to_whitelist).performClick();
        settle();
        assertEquals(1, rows("WhiteListTable", "5551234"));
        assertTrue(prefs().getBoolean("WL_5551234"));
    }

    @Test
    public void removingASilenceBlockerFromTheNotificationStopsSilencingIt() {
        insertRow("BlackListTable", "Name", "Bob", "Number", "5551234", "Count", 0, "NumberType", 0, "BlockType", 5);
        start();
        prefs().setBoolean("SR_5551234", true);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shown().findViewById(R.id.remove_from_blacklist).performClick();
        settle();

        // With pop blocking off, the only thing that could change the ringer is a silence entry
        // left over.
        prefs().disablePopBlocking();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void silenceBlockerMovedToTheWhitelistFromTheNotificationAndDeletedThereIsNoLongerSilenced() {
        insertRow("BlackListTable", "Name", "Bob", "Number", "5551234", "Count", 0, "NumberType", 0, "BlockType", 5);
        start();
        prefs().setBoolean("SR_5551234", true);
        // Pop blocking is off, so no popup stands in the way of the later calls.
        prefs().disablePopBlocking();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shown().findViewById(R.id.move_to_whitelist).performClick();
        settle();
        // Opens the whitelist screen the same way MainListFragment's showList does.
        Bundle args = new Bundle();
        args.putSerializable("list_mode_extra", MainListFragment.Mode.WHITELIST_MODE);
        activity.replaceAndShowMainFragment(MainListFragment.class, false, args);
        settle();
        ((ListView) activity.findViewById(R.id.main_list)).getChildAt(0).findViewById(R.id.bl_delete_layout).performClick();
        // Runs a second of delayed main-looper work before waiting for the delete's result.
        idleMain(1000);
        settle();
        assertEquals(-1, count("WhiteListTable", "5551234"));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void bootCompletedStartsTheServiceThatHandlesCalls() {
        // The key is set before anything starts; only the boot broadcast starts the service here.
        prefs().setBoolean("5551234", true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        createStartedService();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(1, phone.getEndedCalls());
    }

    /** Waits up to two seconds for timer-closed popups, running the main looper meanwhile. */
    private static void awaitNoPopups() {
        // At most 100 rounds of 20 ms, running the main looper after each sleep.
        for (int i = 0; i < 100 && !popups().isEmpty(); i++) {
            sleep(20);
            idleMain(0);
        }
    }

    private static void idleMain(long millis) {
        // idleFor advances the looper's clock by the given time and runs what falls due; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<View> popups() {
        List<View> out = new ArrayList<View>();
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // Popups are views added straight to the WindowManager; they are recognised by the icon
        // view or the approve button.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.appIconImageView) != null || v.findViewById(R.id.approve_blacklist_entry) != null) {
                out.add(v);
            }
        }
        return out;
    }

    private static View popup(int id) {
        for (View v : popups()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }
}
