/*
 * Drives the settings screen's import and export through the file explorer dialog of a launched
 * MainActivity, and checks what each job leaves on disk, in the two list tables and in the prefs
 * keys that NumbersPrefsUtils reads. It also checks the upgrade of a hand-built version 1
 * database. Each test reaches the explorer through openExplorer, which launches the app again and
 * stores it in the activity field, and then moves through folders with pick and back. Backups are
 * written with Java serialization into the folder that mountStorage creates under external storage
 * before each test. Table contents are read back through entries, which closes the helper's
 * database after every query.
 */
package com.dallerio.popnblock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowView.clickOn;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.popnblock.AppTestCase;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.BlackListItem;
import com.dallerio.popnblock.ui.items.DataBudle;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The export and import jobs, run from the settings screen of the launched app, and the database
 * upgrade from version 1.
 */
public class BackupAndUpgradeTest extends AppTestCase {

    /**
     * The backups folder under external storage; export tests expect it to hold exactly the file
     * the save wrote.
     */
    private File folder;
    /**
     * Reassigned by openExplorer on every launch, so a test that opens the explorer twice checks
     * the latest activity.
     */
    private MainActivity activity;

    @Before
    public void mountStorage() {
        // Storage must report mounted before the folder is made; the refusal test later switches
        // it to read-only and then removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "backups");
        folder.mkdirs();
    }

    @Test
    public void exportSavesBothListsInTheChosenFolder() throws Exception {
        insertRow("BlackListTable", "Name", "Alice", "Number", "5551234", "Count", 2, "NumberType", 0, "BlockType", 4);
        insertRow("WhiteListTable", "Name", "Bob", "Number", "5559876", "Count", 0, "NumberType", 0);

        // In the import/export choice dialog, R.id.dialog_no starts the export and R.id.dialog_yes
        // starts the import.
        Dialog explorer = openExplorer(R.id.dialog_no);
        pick(explorer, "backups");
        ((EditText) explorer.findViewById(R.id.file_save_edit)).setText("mine");
        clickOn(explorer.findViewById(R.id.file_save_button));
        // The save runs through settle() before the toast and the folder are checked.
        settle();

        assertEquals("Backup saved", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved name must be the typed name, an underscore, a suffix and the .blkbkp
        // extension, and the suffix the app adds must contain no colon.
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("mine_") && saved[0].getName().endsWith(".blkbkp")
                && !saved[0].getName().contains(":"));
        // The file must read back as one DataBudle, with the blacklist and the whitelist held in
        // separate backups.
        DataBudle data = (DataBudle) new ObjectInputStream(new FileInputStream(saved[0])).readObject();
        assertEquals("Alice", data.getBlBackup().get(0).getName());
        assertEquals("Bob", data.getWlBackup().get(0).getName());
    }

    @Test
    public void exportRefusesEmptyListsAnEmptyNameAndMissingStorage() {
        // With both tables empty, the export stops with its own toast even though a name was
        // typed.
        Dialog explorer = openExplorer(R.id.dialog_no);
        ((EditText) explorer.findViewById(R.id.file_save_edit)).setText("mine");
        clickOn(explorer.findViewById(R.id.file_save_button));
        settle();
        assertEquals("Nothing to export: both lists are empty", ShadowToast.getTextOfLatestToast());

        // One whitelist row gets past the empty-lists check, so the empty name is what gets
        // refused next.
        insertRow("WhiteListTable", "Name", "Bob", "Number", "5559876", "Count", 0, "NumberType", 0);
        ((EditText) explorer.findViewById(R.id.file_save_edit)).setText("");
        clickOn(explorer.findViewById(R.id.file_save_button));
        settle();
        assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
        // Only the backups folder remains at the storage root, which shows that a refused save
        // writes no file.
        assertEquals(Arrays.asList("backups"), Arrays.asList(Environment.getExternalStorageDirectory().list()));

        // With read-only storage the dialog is still open, but the write fails and its failure
        // toast is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        ((EditText) explorer.findViewById(R.id.file_save_edit)).setText("mine");
        clickOn(explorer.findViewById(R.id.file_save_button));
        settle();
        assertEquals("Could not save the backup", ShadowToast.getTextOfLatestToast());

        // With storage removed, the settings entry refuses to open the explorer, so the toast
        // comes straight from that click.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        clickOn(activity.findViewById(R.id.settings_import_export));
        assertEquals("No SD card available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importRestoresBothListsAndTheKeysCallHandlingReads() throws Exception {
        DataBudle data = new DataBudle();
        // Covers every NumberType with both block types: a formatted number, a contact and two
        // group prefixes.
        data.setBlBackup(new ArrayList<BlWlItem>(Arrays.asList(
                item("Alice", "+1 (555) 123-4567", BlWlItem.TYPE_NUMBER, BlWlItem.HANG_UP),
                item("Carol", "555-0000", BlWlItem.TYPE_CONTACT, BlWlItem.SINLENCE_RINGER),
                item("Abroad", "972", BlWlItem.TYPE_GROUP, BlWlItem.HANG_UP),
                item("Quiet", "44", BlWlItem.TYPE_GROUP, BlWlItem.SINLENCE_RINGER))));
        data.setWlBackup(new ArrayList<BlWlItem>(Arrays.asList(item("Bob", "555-9876", BlWlItem.TYPE_NUMBER, 0))));
        write(new File(folder, "lists.blkbkp"), data);

        Dialog explorer = openExplorer(R.id.dialog_yes);
        pick(explorer, "backups");
        pick(explorer, "lists.blkbkp");
        settle();

        assertEquals("Backup imported", ShadowToast.getTextOfLatestToast());
        // Numbers are stored as digits only, so "+1 (555) 123-4567" becomes 15551234567, while the
        // group prefixes are kept as given.
        assertEquals(Arrays.asList("Alice 15551234567", "Carol 5550000", "Abroad 972", "Quiet 44"), entries("BlackListTable"));
        assertEquals(Arrays.asList("Bob 5559876"), entries("WhiteListTable"));
        // Each prefs key is checked with the lookup that call handling uses: a hang-up number, a
        // silenced contact that is not also a hang-up blocker, group prefixes matched by longer
        // numbers (972501234 starts with 972), and the whitelist entry as a dodger.
        assertTrue(NumbersPrefsUtils.isAHangUpBlocker("15551234567"));
        assertTrue(NumbersPrefsUtils.isASilenceBlocker("5550000"));
        assertFalse(NumbersPrefsUtils.isAHangUpBlocker("5550000"));
        assertTrue(NumbersPrefsUtils.isBelongToAHangUpGroup("972501234"));
        assertTrue(NumbersPrefsUtils.isBelongToASilenceGroup("44201234"));
        assertTrue(NumbersPrefsUtils.isADodger("5559876"));
        // A successful import closes the explorer and returns to the blacklist.
        assertFalse(explorer.isShowing());
        assertEquals("BLACKLIST", activity.getABTitleText().getText().toString());
    }

    @Test
    public void aSecondImportAddsNoEntryTwice() throws Exception {
        DataBudle data = new DataBudle();
        data.setBlBackup(new ArrayList<BlWlItem>(Arrays.asList(
                item("Alice", "+1 (555) 123-4567", BlWlItem.TYPE_NUMBER, BlWlItem.HANG_UP),
                item("Carol", "555-0000", BlWlItem.TYPE_NUMBER, BlWlItem.SINLENCE_RINGER),
                item("Quiet", "44", BlWlItem.TYPE_GROUP, BlWlItem.SINLENCE_RINGER))));
        data.setWlBackup(new ArrayList<BlWlItem>(Arrays.asList(item("Bob", "555-9876", BlWlItem.TYPE_NUMBER, 0))));
        write(new File(folder, "lists.blkbkp"), data);

        // Each pass launches the app again and imports the same file; after the second pass the
        // tables must match a single import.
        for (int i = 0; i < 2; i++) {
            Dialog explorer = openExplorer(R.id.dialog_yes);
            pick(explorer, "backups");
            pick(explorer, "lists.blkbkp");
            settle();
        }
        assertEquals(Arrays.asList("Alice 15551234567", "Carol 5550000", "Quiet 44"), entries("BlackListTable"));
        assertEquals(Arrays.asList("Bob 5559876"), entries("WhiteListTable"));
    }

    @Test
    public void importTakesVersionOneBackupsAndRefusesUnreadableFiles() throws Exception {
        // A version 1 backup is a bare serialized list of BlackListItem, not a DataBudle.
        BlackListItem old = new BlackListItem();
        old.setName("Old");
        old.setPhoneNumber("+1 555-1234");
        write(new File(folder, "old.blkbkp"), new ArrayList<BlackListItem>(Arrays.asList(old)));
        // The Date is a readable object of the wrong type, and broken.blkbkp is not a
        // serialization stream at all; both must be refused while the explorer stays open.
        write(new File(folder, "other.blkbkp"), new Date(0));
        FileOutputStream broken = new FileOutputStream(new File(folder, "broken.blkbkp"));
        broken.write("not a backup".getBytes());
        broken.close();

        Dialog explorer = openExplorer(R.id.dialog_yes);
        pick(explorer, "backups");
        pick(explorer, "broken.blkbkp");
        settle();
        pick(explorer, "other.blkbkp");
        settle();
        // Exactly two toasts have been shown so far, one for each refused file, and both use the
        // same text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Could not import the backup", ShadowToast.getTextOfLatestToast());
        pick(explorer, "old.blkbkp");
        settle();
        // The explorer is opened again from a fresh launch before the old file is imported;
        // afterwards the table must hold a single row.
        explorer = openExplorer(R.id.dialog_yes);
        pick(explorer, "backups");
        pick(explorer, "old.blkbkp");
        settle();
        // The version 1 item comes in as a hang-up number, with "+1 555-1234" reduced to 15551234.
        assertEquals(Arrays.asList("Old 15551234"), entries("BlackListTable"));
        assertTrue(NumbersPrefsUtils.isAHangUpBlocker("15551234"));
    }

    @Test
    public void backInTheExplorerClimbsAFolderAndClosesAtTheRoot() {
        // The explorer opens at the storage root, whose only entry is the backups folder.
        Dialog explorer = openExplorer(R.id.dialog_yes);
        pick(explorer, "backups");
        // Back inside a subfolder climbs to its parent and keeps the dialog open; Back at the root
        // dismisses it.
        back(explorer);
        assertTrue(explorer.isShowing());
        assertEquals(Arrays.asList("backups"), shown(explorer));
        back(explorer);
        assertFalse(explorer.isShowing());
    }

    @Test
    public void upgradeFromVersionOneKeepsTheBlacklistAndTheLog() {
        // The version 1 schema is built by hand at the app's database path and given version 1, so
        // opening it through the helper has to upgrade it.
        File path = app().getDatabasePath("pnb.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
        // Version 1 spells the table BlacklistTable and has no NumberType or BlockType columns.
        v1.execSQL("CREATE TABLE BlacklistTable (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name VARCHAR, Number VARCHAR, LastReceived VARCHAR, Count INTEGER)");
        v1.execSQL("CREATE TABLE BlockedCallsLog (Name VARCHAR, Number VARCHAR, Date LONG, Flag VARCHAR)");
        v1.execSQL("INSERT INTO BlacklistTable (Name, Number, LastReceived, Count) VALUES ('Alice', '5551234', '', 3)");
        v1.execSQL("INSERT INTO BlockedCallsLog VALUES ('Alice', '5551234', 1000, 'false')");
        v1.setVersion(1);
        v1.close();

        SQLiteDatabase db = LogicManager.getInstance().getSqlHelper().getDatabase();
        Cursor bl = db.rawQuery("SELECT Name, Number, Count, NumberType, BlockType FROM BlackListTable", null);
        assertTrue(bl.moveToFirst());
        // After the upgrade the row keeps its name, number and count, and takes NumberType 0 and
        // BlockType 4, the values a typed hang-up number gets in the list tests.
        assertEquals("Alice 5551234 3 0 4", bl.getString(0) + " " + bl.getString(1) + " " + bl.getInt(2) + " " + bl.getInt(3) + " " + bl.getInt(4));
        Cursor log = db.rawQuery("SELECT Name, Number, Date FROM BlockedCallsLog", null);
        assertTrue(log.moveToFirst());
        assertEquals("Alice 5551234 1000", log.getString(0) + " " + log.getString(1) + " " + log.getLong(2));
        // The upgraded database reports version 2.
        assertEquals(2, db.getVersion());
        // version 1 had no whitelist
        assertEquals(Arrays.asList(), entries("WhiteListTable"));
    }

    /**
     * Launches a fresh MainActivity, opens the menu, goes to settings, taps import/export and then
     * the chosen button; the explorer is whichever dialog is newest after that tap.
     */
    private Dialog openExplorer(int importOrExport) {
        activity = launch();
        activity.toggleMenu();
        clickOn(activity.findViewById(R.id.main_menu_settings));
        settle();
        clickOn(activity.findViewById(R.id.settings_import_export));
        clickOn(ShadowDialog.getLatestDialog().findViewById(importOrExport));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The names the explorer's rows show.
     */
    private static List<String> shown(Dialog explorer) {
        // Each row's view is built through the adapter, so names are read even for rows that are
        // not laid out.
        ListView list = (ListView) explorer.findViewById(R.id.file_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_manager_text)).getText().toString());
        }
        return names;
    }

    private static void pick(Dialog explorer, String name) {
        List<String> names = shown(explorer);
        // A missing name fails with the full list of shown names instead of clicking a wrong
        // index.
        assertTrue(name + " not listed in " + names, names.contains(name));
        shadowOf((ListView) explorer.findViewById(R.id.file_list)).performItemClick(names.indexOf(name));
    }

    private static void back(Dialog explorer) {
        // Both key down and key up are sent, since a Dialog handles Back on the key up that
        // follows a tracked key down.
        explorer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        explorer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static BlWlItem item(String name, String number, int numberType, int blockType) {
        BlWlItem item = new BlWlItem();
        item.setName(name);
        item.setPhoneNumber(number);
        item.setNumberType(numberType);
        item.setBlockType(blockType);
        return item;
    }

    private static void write(File file, Object content) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(content);
        out.close();
    }

    /**
     * A table's rows, each as its name and its stored number.
     */
    private static List<String> entries(String table) {
        // Name and number are joined in SQL, so each row comes back as one string such as "Alice
        // 15551234567".
        Cursor c = LogicManager.getInstance().getSqlHelper().getDatabase().rawQuery("SELECT Name || ' ' || Number FROM " + table, null);
        List<String> entries = new ArrayList<String>();
        while (c.moveToNext()) {
            entries.add(c.getString(0));
        }
        c.close();
        LogicManager.getInstance().getSqlHelper().closeDatabase();
        return entries;
    }
}
