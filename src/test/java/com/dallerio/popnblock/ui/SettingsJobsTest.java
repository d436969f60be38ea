/*
 * Robolectric tests that launch MainActivity and drive it through the sliding menu into settings,
 * the block log, About and the licences, the rate prompt and the action-bar long press. They check
 * results through the LogicManager singleton's shared preferences and database, toasts and
 * dialogs. The private helpers below open settings, run delayed menu work and read checkbox and
 * text state, so each test stays a short sequence of clicks and asserts.
 */
package com.dallerio.popnblock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowView.clickOn;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.popnblock.AppTestCase;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.popnblock.ui.dialogs.RateDialog;
import com.dallerio.popnblock.ui.fragments.AboutFragment;
import com.dallerio.popnblock.utils.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

/**
 * The settings, clear block log, About, rate prompt and debug jobs, run from the launched app.
 */
public class SettingsJobsTest extends AppTestCase {

    @Test
    public void settingsSwitchesPersistAndTheDelayListStoresThePick() {
        MainActivity activity = openSettings();
        // Tapping a row toggles its checkbox, so these three clicks turn pop blocking, the block
        // log and the notification off.
        clickOn(activity.findViewById(R.id.settings_enable_pop_blocking));
        clickOn(activity.findViewById(R.id.settings_save_block_log_checkbox));
        clickOn(activity.findViewById(R.id.settings_enable_notification));
        // Each dependent row is disabled while its parent option is off: contact pop needs pop
        // blocking, and clearing the log needs the log kept.
        assertFalse(activity.findViewById(R.id.settings_disable_contact_pop).isEnabled());
        assertFalse(activity.findViewById(R.id.settings_clear_block_log).isEnabled());

        // A fresh launch reads the switches back from preferences, so these asserts show that the
        // saved values persisted.
        activity = openSettings();
        assertFalse(checked(activity, R.id.settings_enable_pop_blocking_checkbox));
        assertFalse(checked(activity, R.id.settings_save_block_log_checkbox));
        assertFalse(checked(activity, R.id.settings_notfication_checkbox));
        assertFalse(activity.findViewById(R.id.settings_disable_contact_pop).isEnabled());
        // the pop blocking row itself stays tappable after a restart with pop blocking off
        clickOn(activity.findViewById(R.id.settings_enable_pop_blocking));
        // With pop blocking on again, the contact row is enabled, and one tap leaves the stored
        // contact flag false.
        clickOn(activity.findViewById(R.id.settings_disable_contact_pop));
        assertTrue(prefs().isPopBlockingEnabled());
        assertFalse(prefs().isDisableContactPop());

        clickOn(activity.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_answering));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The choice list opens with the stored delay checked, which reads as 20 seconds here.
        assertEquals("20 seconds", choices.getItemAtPosition(choices.getCheckedItemPosition()));
        // Position 1 is stored as 5000 milliseconds, and the settings row shows the matching
        // label.
        shadowOf(choices).performItemClick(1);
        assertEquals(5000, prefs().getAutoHideAfterAnsweringDealay());
        assertEquals("5 seconds", text(activity, R.id.settings_flashing_popup_auto_hide_delay_after_answering_value));
    }

    @Test
    public void clearBlockLogEmptiesTheLogAndOpensIt() {
        MainActivity activity = openSettings();
        clickOn(activity.findViewById(R.id.settings_clear_block_log));
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
        settle();
        // With no rows in the table, confirming the dialog only reports that the log is already
        // empty.
        assertEquals("The block log is already empty", ShadowToast.getTextOfLatestToast());
        // After the confirmation, the menu slides to the block log on a delay, so the title is
        // checked only once that delay has run.
        slideMenu();
        assertEquals("BLOCK LOG", activity.getABTitleText().getText().toString());
        assertFalse(activity.isMenuShowing());

        // One inserted row makes the next clear report a real deletion and leave the table empty.
        insertRow("BlockedCallsLog", "Name", "Alice", "Number", "5551234", "Date", 1000);
        activity.toggleMenu();
        settle();
        clickOn(activity.findViewById(R.id.main_menu_settings));
        settle();
        clickOn(activity.findViewById(R.id.settings_clear_block_log));
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
        settle();
        assertEquals("Block log cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(LogicManager.getInstance().getSqlHelper().getDatabase(), "BlockedCallsLog"));
    }

    @Test
    public void aboutShowsTheVersionAndLicencesGoBackToAbout() throws Exception {
        MainActivity activity = launch();
        activity.toggleMenu();
        clickOn(activity.findViewById(R.id.main_menu_about));
        settle();
        assertEquals("Version 2.0", text(activity, R.id.app_version_text));

        clickOn(activity.findViewById(R.id.licences));
        settle();
        InputStream licence = app().getAssets().open("licence.txt");
        // The "\A" delimiter makes Scanner return the whole asset as one token, so the licence
        // screen must show the file exactly.
        assertEquals(new Scanner(licence, "UTF-8").useDelimiter("\\A").next(), text(activity, R.id.licence_text));

        // Back from the licences returns to About, and the menu stays open.
        activity.onBackPressed();
        settle();
        assertTrue(activity.isCurrentMenuFragment(AboutFragment.class));
        assertTrue(activity.isMenuShowing());
    }

    @Test
    public void rateIsPromptedWhenTheLaunchCountReachesSevenAndLaterCloses() {
        for (int i = 0; i < 7; i++) {
            // No prompt appears on any of the first seven launches.
            assertNull(rateDialog(launch()));
        }
        // Each launch adds one to the stored count, so seven launches leave it at 7.
        assertEquals(7, prefs().getAppLaunchCount());
        MainActivity activity = launch();
        DialogFragment rate = rateDialog(activity);
        assertTrue(rate.getDialog().isShowing());

        clickOn(rate.getDialog().findViewById(R.id.later));
        settle();
        assertNull(rateDialog(activity));
        // Later closes the prompt without setting the no-thanks flag, so it can come back.
        assertFalse(prefs().isNoThanks());
    }

    private static DialogFragment rateDialog(MainActivity activity) {
        // The prompt is found by its tag, its class name, and the lookup is null when it is not
        // shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RateDialog.class.getName());
    }

    @Test
    public void noThanksAndRateStopThePromptForGood() {
        // A launch count of 6 is set so that the next launch shows the prompt.
        prefs().updateAppLaunchCount(6);
        MainActivity activity = launch();
        clickOn(rateDialog(activity).getDialog().findViewById(R.id.rate));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dallerio.popnblock", store.getDataString());
        // After rating, the prompt stays away even when the count reaches the threshold again.
        prefs().updateAppLaunchCount(6);
        assertNull(rateDialog(launch()));

        // Clearing the preferences file resets the rate state, so each case starts with a prompt.
        app().getSharedPreferences("com.dallerio.popnblock", 0).edit().clear().commit();
        prefs().updateAppLaunchCount(6);
        clickOn(rateDialog(launch()).getDialog().findViewById(R.id.no_thanks));
        prefs().updateAppLaunchCount(6);
        assertNull(rateDialog(launch()));

        // a device with no store app
        app().getSharedPreferences("com.dallerio.popnblock", 0).edit().clear().commit();
        // Robolectric now throws ActivityNotFoundException when nothing resolves the store intent;
        // the app then sets the no-thanks flag, as the assert on 153 shows.
        shadowOf((Application) app()).checkActivities(true);
        prefs().updateAppLaunchCount(6);
        clickOn(rateDialog(launch()).getDialog().findViewById(R.id.rate));
        assertTrue(prefs().isNoThanks());
    }

    @Test
    public void thisBuildHasNoLongPressOnTheActionBar() {
        MainActivity activity = launch();
        // performLongClick returns false when no long-click listener handles it.
        assertFalse(activity.getABCustomView().performLongClick());
    }

    @Test
    public void aDebugBuildRunsTheDatabaseCopyOnALongPress() {
        // The debuggable flag is set before launch so that the activity wires up the long press.
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MainActivity activity = launch();
        assertTrue(activity.getABCustomView().performLongClick());
        assertEquals("Debug only - db copied to SD", ShadowToast.getTextOfLatestToast());
    }

    private static MainActivity openSettings() {
        MainActivity activity = launch();
        activity.toggleMenu();
        clickOn(activity.findViewById(R.id.main_menu_settings));
        settle();
        return activity;
    }

    /**
     * Runs the menu's delayed slide.
     */
    private static void slideMenu() {
        // Advancing the main looper by 100 ms of virtual time runs the posted slide; settle then
        // runs the work it queues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    private static SharedPrefsUtils prefs() {
        return LogicManager.getInstance().getSharedPrefsUtils();
    }

    private static boolean checked(MainActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
