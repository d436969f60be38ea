package com.dallerio.popnblock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dallerio.popnblock.AppTestCase;
import com.dallerio.popnblock.R;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.popnblock.DeviceContent;
import com.dallerio.popnblock.logic.LogicManager;

import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.popnblock.ui.fragments.AboutFragment;
import com.dallerio.popnblock.ui.fragments.MainMenuFragment;
import com.dallerio.popnblock.ui.fragments.NewEntrySelectionFragment;
import com.dallerio.popnblock.ui.fragments.SettingsFragment;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The list jobs, run from the launched app.
 */
public class ListJobsTest extends AppTestCase {

    @Test
    public void startShowsTheBlacklistFromTheDatabase() {
        // Rows inserted before launch must show in the blacklist straight after start, with no
        // navigation step.
        insertRow("BlackListTable", "Name", "Alice", "Number", "5551234", "Count", 2, "NumberType", 1, "BlockType", 4);
        insertRow("BlackListTable", "Name", "Bob", "Number", "5559876", "Count", 0, "NumberType", 1, "BlockType", 5);

        MainActivity activity = launch();

        assertEquals("BLACKLIST", activity.getABTitleText().getText().toString());
        // Every text under the fragment container is collected, so only presence is checked here,
        // not order.
        List<String> shown = texts(activity.findViewById(R.id.frag_container));
        assertTrue(shown.toString(), shown.contains("Alice") && shown.contains("Bob"));
    }

    @Test
    public void menuOpensListsSettingsAboutShareAndBackReturns() {
        MainActivity activity = launch();
        // Tapping the action bar's custom view opens the menu, and a Menu key up closes it again.
        activity.getABCustomView().performClick();
        assertTrue(activity.isMenuShowing());
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(activity.isMenuShowing());

        // Choosing a list closes the menu and changes the action bar title.
        tap(activity, R.id.main_menu_whitelist);
        assertEquals("WHITELIST", activity.getABTitleText().getText().toString());
        assertFalse(activity.isMenuShowing());
        tap(activity, R.id.main_menu_block_logs);
        assertEquals("BLOCK LOG", activity.getABTitleText().getText().toString());
        // back from the block log, which has no list to add to, shows the blacklist
        activity.onBackPressed();
        settle();
        assertEquals("BLACKLIST", activity.getABTitleText().getText().toString());

        activity.toggleMenu();
        tap(activity, R.id.main_menu_settings);
        // Settings and About open inside the menu; Back from either returns to the main menu
        // fragment.
        assertTrue(activity.isMenuShowing() && activity.isCurrentMenuFragment(SettingsFragment.class));
        activity.onBackPressed();
        settle();
        assertTrue(activity.isMenuShowing() && activity.isCurrentMenuFragment(MainMenuFragment.class));
        tap(activity, R.id.main_menu_about);
        assertTrue(activity.isCurrentMenuFragment(AboutFragment.class));
        activity.onBackPressed();
        settle();
        // The first Back leaves About for the main menu, and the second closes the menu.
        activity.onBackPressed();
        assertFalse(activity.isMenuShowing());

        activity.toggleMenu();
        tap(activity, R.id.main_menu_share);
        // Share starts a chooser that wraps a text intent, and that text must contain the app's
        // package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.dallerio.popnblock"));
    }

    @Test
    public void addManuallyStoresTheNumberAsCallHandlingReadsIt() {
        MainActivity activity = launch();
        // "+1 (555) 010-0" is reduced to its digits, 15550100, both in the table and in the
        // hang-up key.
        addManually(activity, R.id.add_new_manually, "+1 (555) 010-0", "Spam");

        assertEquals(app().getString(R.string.blacklisted_number_added_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(NumbersPrefsUtils.isAHangUpBlocker("15550100"));
        // Each row reads Name|Number|NumberType|BlockType: NumberType 0 for a typed number and
        // BlockType 4 for a hang-up entry.
        assertEquals("[Spam|15550100|0|4]", rows("BlackListTable").toString());
        assertFalse(activity.isMenuShowing());
        assertTrue(texts(activity.findViewById(R.id.main_list)).contains("15550100"));
    }

    @Test
    public void addGroupPrefixBlocksTheNumbersStartingWithIt() {
        MainActivity activity = launch();
        // A group with an empty name is stored under the group_name_not_available text with
        // NumberType 1, and the plus sign is dropped from the prefix.
        addManually(activity, R.id.add_new_group, "+972", "");

        // Any longer number that starts with the prefix, here 972541234567, counts as a member of
        // the group.
        assertTrue(NumbersPrefsUtils.isBelongToAHangUpGroup("972541234567"));
        assertEquals("[" + app().getString(R.string.group_name_not_available) + "|972|1|4]", rows("BlackListTable").toString());
    }

    @Test
    public void addFromCallsLogAndFromContactsToEitherList() {
        // Carol's call at 1000 is newer than Ann's at 900 and becomes the first row picked below;
        // Ed is installed without a number.
        DeviceContent.install().call("Carol", "555-0101", CallLog.Calls.INCOMING_TYPE, 1000L)
                .call("Ann", "555-0109", CallLog.Calls.REJECTED_TYPE, 900L).contact(7, "Dave", "+1 555 0102").contact(8, "Ed", null);
        MainActivity activity = launch();
        tap(activity.getABCustomImage());
        tap(activity, R.id.add_new_from_calls_log);
        assertEquals("CALLS LOG", activity.getABTitleText().getText().toString());
        // the rejected call, bound to the incoming call's row as a scrolled list reuses it, shows no label
        ListView calls = (ListView) activity.findViewById(R.id.main_list);
        View reused = calls.getAdapter().getView(1, calls.getAdapter().getView(0, null, calls), calls);
        assertEquals("", ((TextView) reused.findViewById(R.id.calls_log_type)).getText().toString());
        // Picking a row adds it to the list the add screen was opened from and shows that list
        // again.
        pickFirstRow(activity);
        assertEquals("BLACKLIST", activity.getABTitleText().getText().toString());
        assertTrue(NumbersPrefsUtils.isAHangUpBlocker("5550101"));

        tap(activity, R.id.main_menu_whitelist);
        tap(activity.getABCustomImage());
        tap(activity, R.id.add_new_from_contacts);
        assertEquals("CONTACTS", activity.getABTitleText().getText().toString());
        // Dave's "+1 555 0102" is stored as 15550102 with NumberType 3; the whitelist row has no
        // block type.
        pickFirstRow(activity);
        assertEquals("WHITELIST", activity.getABTitleText().getText().toString());
        assertTrue(NumbersPrefsUtils.isADodger("15550102"));
        assertEquals("[Dave|15550102|3]", rows("WhiteListTable").toString());
        assertTrue(texts(activity.findViewById(R.id.main_list)).contains("Dave"));
    }

    @Test
    public void emptyNumbersDuplicatesAndNumbersOfTheOtherListAreRefused() {
        // Mum is set up in the whitelist table and under its WL_ key, and 5550104 only as a
        // hang-up key, so each refusal below has its own cause.
        insertRow("WhiteListTable", "Name", "Mum", "Number", "5550103", "Count", 0, "NumberType", 0);
        LogicManager.getInstance().getSharedPrefsUtils().setBoolean("WL_5550103", true);
        NumbersPrefsUtils.addHangUpBlockerToPrefs("5550104");
        MainActivity activity = launch();

        // Each refused add leaves its own toast (empty number, existing blocker, whitelisted
        // number), and no row ever reaches the blacklist table.
        addManually(activity, R.id.add_new_manually, "", "");
        assertEquals(app().getString(R.string.error_input_enter_fields), ShadowToast.getTextOfLatestToast());
        addManually(activity, R.id.add_new_manually, "555-0104", "");
        assertEquals(app().getString(R.string.error_inout_blocker_exists), ShadowToast.getTextOfLatestToast());
        // 555-0103 matches the whitelisted 5550103 once its dash is removed.
        addManually(activity, R.id.add_new_manually, "555-0103", "");
        assertEquals(app().getString(R.string.record_already_exists_wl), ShadowToast.getTextOfLatestToast());
        assertTrue(rows("BlackListTable").isEmpty());
    }

    @Test
    public void rowActionsSwitchRenameViewContactAndDelete() {
        insertRow("BlackListTable", "Name", "Spam", "Number", "5550105", "Count", 0, "NumberType", 0, "BlockType", 4);
        insertRow("BlackListTable", "Name", "Dave", "Number", "15550102", "Count", 0, "NumberType", 3, "BlockType", 4);
        NumbersPrefsUtils.addHangUpBlockerToPrefs("5550105");
        DeviceContent.install().contact(7, "Dave", "+1 555 0102");
        MainActivity activity = launch();

        // Rows are taken from the list's laid-out children, in table order.
        View spam = row(activity, 0);
        // The toggle shows the row's actions; tapping the selection switches the hang-up entry to
        // silence, which moves its key and sets BlockType 5.
        tap(spam.findViewById(R.id.bl_toggle_btn));
        tap(spam.findViewById(R.id.bl_selection_layout));
        assertTrue(NumbersPrefsUtils.isASilenceBlocker("5550105") && !NumbersPrefsUtils.isAHangUpBlocker("5550105"));
        assertEquals("[Spam|5550105|0|5, Dave|15550102|3|4]", rows("BlackListTable").toString());

        // The row view is looked up again for each action instead of reusing the earlier one.
        rename(row(activity, 0), "Telemarketer");
        assertEquals("[Telemarketer|5550105|0|5, Dave|15550102|3|4]", rows("BlackListTable").toString());
        assertTrue(texts(activity.findViewById(R.id.main_list)).contains("Telemarketer"));

        // Dave's row is a contact entry, so viewing it opens the contacts URI for the installed
        // contact id 7.
        tap(row(activity, 1).findViewById(R.id.bl_view_contact_layout));
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("content://com.android.contacts/contacts/7", contact.getDataString());

        // Deleting the silenced entry removes both its row and its silence key.
        tap(row(activity, 0).findViewById(R.id.bl_delete_layout));
        assertEquals(app().getString(R.string.blacklisted_number_deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(NumbersPrefsUtils.isASilenceBlocker("5550105"));
        assertEquals("[Dave|15550102|3|4]", rows("BlackListTable").toString());
    }

    @Test
    public void deletingAGroupOrAWhitelistEntryDropsItsKeys() {
        insertRow("BlackListTable", "Name", "Abroad", "Number", "972", "Count", 0, "NumberType", 1, "BlockType", 5);
        // The group and whitelist keys are set by hand, so each deletion below can be seen to
        // remove its key.
        NumbersPrefsUtils.addToSilencedGroupString("972");
        insertRow("WhiteListTable", "Name", "Mum", "Number", "5550103", "Count", 0, "NumberType", 0);
        NumbersPrefsUtils.addDodgerToPrefs("5550103");
        MainActivity activity = launch();

        tap(row(activity, 0).findViewById(R.id.bl_delete_layout));
        // 9725550000 starts with 972, so it would still match if the prefix had stayed stored.
        assertFalse(NumbersPrefsUtils.isBelongToASilenceGroup("9725550000"));
        activity.toggleMenu();
        tap(activity, R.id.main_menu_whitelist);
        tap(row(activity, 0).findViewById(R.id.bl_delete_layout));
        assertFalse(NumbersPrefsUtils.isADodger("5550103"));
        assertTrue(rows("BlackListTable").isEmpty() && rows("WhiteListTable").isEmpty());
    }

    @Test
    public void renamingAWhitelistRowRenamesItInTheWhitelistOnly() {
        // A blacklist row sits beside the whitelist row to show that a rename touches only the
        // table of the list on screen.
        insertRow("BlackListTable", "Name", "Spam", "Number", "5550105", "Count", 0, "NumberType", 0, "BlockType", 4);
        insertRow("WhiteListTable", "Name", "Mum", "Number", "0395551212", "Count", 0, "NumberType", 0);
        MainActivity activity = launch();
        activity.toggleMenu();
        tap(activity, R.id.main_menu_whitelist);

        rename(row(activity, 0), "Dentist");
        assertEquals("[Dentist|0395551212|0]", rows("WhiteListTable").toString());
        assertEquals("[Spam|5550105|0|4]", rows("BlackListTable").toString());
        assertTrue(texts(activity.findViewById(R.id.main_list)).contains("Dentist"));
    }

    @Test
    public void blockLogShowsTheNewestCallFirst() {
        // The rows are inserted oldest first, so a newest-first display must come from the log
        // screen's own order.
        insertRow("BlockedCallsLog", "Name", "Older", "Number", "5550106", "Date", 1000L);
        insertRow("BlockedCallsLog", "Name", "Newer", "Number", "5550107", "Date", 2000L);
        MainActivity activity = launch();
        activity.toggleMenu();
        tap(activity, R.id.main_menu_block_logs);

        List<String> shown = texts(activity.findViewById(R.id.main_list));
        assertTrue(shown.toString(), shown.indexOf("Newer") >= 0 && shown.indexOf("Newer") < shown.indexOf("Older"));
    }

    private static View row(MainActivity activity, int position) {
        // getChildAt counts only laid-out children, so the position must be a row that is
        // currently on screen.
        return ((ListView) activity.findViewById(R.id.main_list)).getChildAt(position);
    }

    /**
     * Opens the add screen of the shown list and adds a number or group through its dialog.
     */
    private static void addManually(MainActivity activity, int row, String number, String name) {
        // The action bar image opens the add screen for the list on screen, and row chooses manual
        // entry or a group.
        tap(activity.getABCustomImage());
        tap(activity, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.number_edit)).setText(number);
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        tap(dialog.findViewById(R.id.manually_add));
    }

    private static void rename(View row, String name) {
        tap(row.findViewById(R.id.bl_edit_layout));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_edit)).setText(name);
        tap(rename.findViewById(R.id.dialog_yes));
    }

    private static void pickFirstRow(MainActivity activity) {
        // performItemClick fires the list's item listener, and runPosted then lets the resulting
        // screen change finish.
        shadowOf((ListView) activity.findViewById(R.id.main_list)).performItemClick(0);
        runPosted();
    }

    /**
     * A table's rows, each as its Name, Number, NumberType and, for the blacklist, BlockType.
     */
    private static List<String> rows(String table) {
        // BlockType is read only for the blacklist, which gives rows such as Spam|5550105|0|4
        // beside whitelist rows such as Mum|0395551212|0.
        String blockType = table.equals("BlackListTable") ? " || '|' || BlockType" : "";
        Cursor c = LogicManager.getInstance().getSqlHelper().getDatabase()
                .rawQuery("SELECT Name || '|' || Number || '|' || NumberType" + blockType + " FROM " + table, null);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add(c.getString(0));
        }
        c.close();
        // Unlike entries in the backup tests, this leaves the helper's database open after
        // reading.
        return rows;
    }

    /**
     * Taps a view and runs what the tap posts, the app's 100 ms menu slide included.
     */
    private static void tap(MainActivity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        view.performClick();
        runPosted();
    }

    private static void runPosted() {
        settle();
        // Idling 150 ms outlasts the 100 ms menu slide; settling before and after also runs the
        // work posted on either side of that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        settle();
    }
}
