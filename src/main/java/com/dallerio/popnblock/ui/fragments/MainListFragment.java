/*
 * Shows one of five lists, chosen by the "list_mode_extra" argument; in the calls log and contacts
 * modes it also holds the list that a tapped number goes into. onCreateView sets _mode and
 * _targetList before the base class's onCreateView runs. initViews registers this fragment as the
 * activity's blacklist callback and calls onUpdateBlackList, which starts a background read that
 * reports to _sqlHandler. Results and failures come back by operation key into onSqlDataDone and
 * onSqlDataError, which set the adapter, update the number preferences or read the list again. Row
 * buttons report through the OnBLButtonsClickListener methods.
 */
package com.dallerio.popnblock.ui.fragments;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.database.core.DBRequestFactory;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.interfaces.IBlacklistCallback;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.adapters.BlWlAdapter;
import com.dallerio.popnblock.ui.adapters.CallsLogAdapter;
import com.dallerio.popnblock.ui.adapters.ContactsAdapter;
import com.dallerio.popnblock.ui.dialogs.RisingRenameDialog;
import com.dallerio.popnblock.ui.items.BaseItem;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.CallLogItem;
import com.dallerio.popnblock.ui.views.ExpandableListItemView;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;
import com.dallerio.sqlwrapper.helpers.SqlThread;
import com.dallerio.sqlwrapper.helpers.SqlWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The list screen: the blacklist, the whitelist or the block log, or the calls log or contacts to
 * pick a number from for the list in "target_list_extra". The mode comes in "list_mode_extra".
 */
public class MainListFragment extends NBBaseFragment implements IBlacklistCallback,
        ExpandableListItemView.OnBLButtonsClickListener, AdapterView.OnItemClickListener {

    /**
     * retainActionBar indexes its title array by ordinal, so adding or reordering a constant means
     * changing that array too.
     */
    public enum Mode {
        BLACKLIST_MODE, WHITELIST_MODE, BLOCK_LOG, CALLS_LOG_MODE, CONTACTS_MODE
    }

    /**
     * The list a picked number is added to; delete, rename and preference cleanup also use it to
     * decide which table and keys a row belongs to.
     */
    public enum TargetList {
        BLACKLIST, WHITELIST
    }

    /**
     * Set once in onCreateView, then read by onUpdateBlackList, the title and initListeners.
     */
    private Mode _mode;
    /**
     * Null in BLOCK_LOG mode. Any value other than BLACKLIST, null included, takes the whitelist
     * branch in onItemClick, onDeleteClicked and removeFromPrefs.
     */
    private TargetList _targetList;
    private ListView _list;
    /**
     * The same map is passed to every BlWlAdapter built in onSqlDataDone and is filled by
     * onToggleView, so it outlives each adapter swap after a refresh.
     */
    private HashMap<BlWlItem, Boolean> _stateMap = new HashMap<BlWlItem, Boolean>();
    /**
     * Remembered when a delete starts and read when its result arrives, so the preference keys can
     * be cleared only after the row is gone. It holds only the most recent row.
     */
    private BlWlItem _deletedItem;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor; the
     * state comes from getArguments instead.
     */
    public MainListFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null mode, handed back from the block log, shows the blacklist.
        _mode = (Mode)getArguments().getSerializable("list_mode_extra");
        // getSerializable also gives null when the argument is missing, so a fragment opened
        // without a mode lands here too.
        if (_mode == null || _mode == Mode.BLACKLIST_MODE) {
            _mode = Mode.BLACKLIST_MODE;
            _targetList = TargetList.BLACKLIST;
        } else if (_mode == Mode.WHITELIST_MODE) {
            _targetList = TargetList.WHITELIST;
        } else if (_mode == Mode.BLOCK_LOG) {
            _targetList = null;
        } else {
            // Picker modes only: the list to add to is passed in by the screen that opened this
            // one.
            _targetList = (TargetList)getArguments().getSerializable("target_list_extra");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public TargetList getTargetList() {
        return _targetList;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_main_list;
    }

    @Override
    protected void initViews(View fragmentView) {
        // setEmptyView shows main_list_empty for as long as the list has no rows or no adapter,
        // including before the first result arrives.
        _list = (ListView)fragmentView.findViewById(R.id.main_list);
        _list.setEmptyView(fragmentView.findViewById(R.id.main_list_empty));
        // Lets the activity trigger onUpdateBlackList on this fragment when the stored lists
        // change.
        getBaseActivity().setBlackListCallback(this);
        retainActionBar();
        // The first load; the adapter is only set once onSqlDataDone receives the result.
        onUpdateBlackList();
    }

    @Override
    protected void initListeners() {
        // Only the two picker modes react to a whole-row tap; the list modes work through the
        // buttons on each row.
        if (_mode == Mode.CALLS_LOG_MODE || _mode == Mode.CONTACTS_MODE) {
            _list.setOnItemClickListener(this);
        }
    }

    @Override
    protected void retainActionBar() {
        // Order must match Mode; for example, BLOCK_LOG has ordinal 2 and picks
        // R.string.block_log.
        int[] titles = {R.string.blacklist, R.string.whitelist, R.string.block_log,
                R.string.calls_log, R.string.contacts};
        getBaseActivity().getABTitleText().setText(getString(titles[_mode.ordinal()]).toUpperCase());

        // The add control shows on the two lists only, and adds to the list shown.
        ImageView add = getBaseActivity().getABCustomImage();
        if (_mode == Mode.BLACKLIST_MODE || _mode == Mode.WHITELIST_MODE) {
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // Passed on under the same key that this fragment reads in the picker modes.
                    args.putSerializable("target_list_extra", _targetList);
                    getBaseActivity().replaceAndShowMenuFragment(NewEntrySelectionFragment.class, args);
                }
            });
        } else {
            add.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * Reads the list of the current mode again; the result arrives in onSqlDataDone.
     */
    @Override
    public void onUpdateBlackList() {
        // The three database modes go through runRequest. The calls log and contacts are read
        // through the content resolver by AppUtils, and their results come to _sqlHandler under
        // the Defines.CR_ keys that onSqlDataDone handles.
        switch (_mode) {
            case BLACKLIST_MODE:
                runRequest(DBRequestFactory.requestBlackList(_sqlHandler));
                break;
            case WHITELIST_MODE:
                runRequest(DBRequestFactory.requestWhiteList(_sqlHandler));
                break;
            case BLOCK_LOG:
                runRequest(DBRequestFactory.requestBlockLogList(_sqlHandler));
                break;
            case CALLS_LOG_MODE:
                AppUtils.getCallLog(_sqlHandler, getActivity().getContentResolver());
                break;
            case CONTACTS_MODE:
                AppUtils.getContactsList(_sqlHandler, getActivity().getContentResolver());
                break;
        }
    }

    /**
     * Each request gets a fresh SqlThread with the shared helper from LogicManager; the wrapper
     * was built with _sqlHandler, so the outcome comes back to this fragment.
     */
    private void runRequest(SqlWrapper wrapper) {
        new SqlThread(wrapper, LogicManager.getInstance().getSqlHelper()).start();
    }

    /**
     * A tap on a calls log or contacts row adds that number to the target list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's BaseItem; the calls log and contacts adapters both hand one out.
        BaseItem item = (BaseItem)parent.getItemAtPosition(position);
        // Only digits are kept, in the same form the preference keys use; for example, "+1 (555)
        // 123-4567" becomes "15551234567".
        String number = AppUtils.removeAllNonNumericChars(item.getPhoneNumber());
        Bundle args = new Bundle();
        args.putString("Number", number);
        args.putString("Name", item.getName());
        // NumberType records whether the entry came from a contact or a bare number.
        args.putInt("NumberType", _mode == Mode.CONTACTS_MODE ? BlWlItem.TYPE_CONTACT : BlWlItem.TYPE_NUMBER);
        // Every entry picked here starts as a hang-up blocker, and onSqlDataDone adds the matching
        // hang-up key.
        args.putInt("BlockType", BlWlItem.HANG_UP);
        if (_targetList == TargetList.BLACKLIST) {
            // A number that already has either blocker key is refused before any insert, so the
            // database and preferences stay in step.
            if (NumbersPrefsUtils.isAHangUpBlocker(number) || NumbersPrefsUtils.isASilenceBlocker(number)) {
                toast(R.string.error_inout_blocker_exists);
            } else {
                runRequest(DBRequestFactory.insertBlackListEntry(_sqlHandler, args));
            }
        } else if (NumbersPrefsUtils.isADodger(number)) {
            toast(R.string.error_inout_dodger_exists);
        } else {
            runRequest(DBRequestFactory.insertWhiteListEntry(_sqlHandler, args));
        }
    }

    @Override
    public void onDeleteClicked(View v, BlWlItem item) {
        _deletedItem = item;
        Bundle args = new Bundle();
        // The delete request gets both the row id and the stored number.
        args.putInt("Id", item.getId());
        args.putString("Number", item.getPhoneNumber());
        if (_targetList == TargetList.BLACKLIST) {
            runRequest(DBRequestFactory.deleteExistingBlocker(_sqlHandler, args));
        } else {
            runRequest(DBRequestFactory.deleteExistingDodger(_sqlHandler, args));
        }
    }

    @Override
    public void onViewContactClicked(BlWlItem item) {
        // Opens the contact by its contact id in whatever app handles ACTION_VIEW for that Uri.
        startActivity(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, item.getContactId())));
    }

    @Override
    public void onEditClicked(BlWlItem item) {
        // The dialog gets this fragment's _sqlHandler; an UPDATE_BLOKER_NAME result on that
        // handler reloads the list.
        RisingRenameDialog dialog = new RisingRenameDialog(getActivity());
        dialog.setDialogContent(getString(R.string.rename_title), _sqlHandler, item,
                _targetList == TargetList.WHITELIST);
        dialog.show();
    }

    @Override
    public void onSelectionChanged(int id, int blockType) {
        // Only the row's block type is sent; the reload follows when UPDATE_BLOCKER_TYPE comes
        // back.
        Bundle args = new Bundle();
        args.putInt("Id", id);
        args.putInt("BlockType", blockType);
        runRequest(DBRequestFactory.updateBlockerType(_sqlHandler, args));
    }

    @Override
    public void onToggleView(BlWlItem item, boolean isExpanded) {
        // Records the row's expanded state, so a rebuilt adapter can restore it.
        _stateMap.put(item, isExpanded);
    }

    /**
     * Drops the preference keys that call handling reads for a deleted row: digits-only number
     * keys for numbers and contacts, the group strings for groups.
     */
    private void removeFromPrefs(BlWlItem item) {
        // The number is stripped to digits, as it was when the keys were written.
        String number = AppUtils.removeAllNonNumericChars(item.getPhoneNumber());
        if (_targetList == TargetList.WHITELIST) {
            NumbersPrefsUtils.removeDodgerFromPrefs(number);
        } else if (item.getNumberType() == BlWlItem.TYPE_GROUP) {
            NumbersPrefsUtils.removeFromHangUpGroupString(number);
            NumbersPrefsUtils.removeFromSilenceGroupString(number);
        } else {
            NumbersPrefsUtils.removeHangUpBlockerFromPrefs(number);
            NumbersPrefsUtils.removeSilenceBlockerFromPrefs(number);
        }
    }

    private void toast(int resId) {
        Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the main fragment with a new MainListFragment in the given mode.
     */
    private void showList(Mode mode) {
        Bundle args = new Bundle();
        args.putSerializable("list_mode_extra", mode);
        getBaseActivity().replaceAndShowMainFragment(MainListFragment.class, false, args);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSqlDataDone(Object dataObj, int operationalKey) {
        // A result can arrive after the fragment has left its activity; the adapters and toasts
        // need that activity, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        switch (operationalKey) {
            case SqlDefines.REQUEST_BLACKLIST:
                // The list reads deliver an ArrayList<BlWlItem>; the cast is unchecked and depends
                // on the operation key matching the request.
                _list.setAdapter(new BlWlAdapter(getActivity(), (ArrayList<BlWlItem>)dataObj,
                        TargetList.BLACKLIST, this, _stateMap));
                break;
            case SqlDefines.REQUEST_WHITELIST:
                _list.setAdapter(new BlWlAdapter(getActivity(), (ArrayList<BlWlItem>)dataObj,
                        TargetList.WHITELIST, this, _stateMap));
                break;
            // The block log and the device calls log both arrive as CallLogItem lists and share
            // one adapter.
            case SqlDefines.REQUEST_BLOCK_LOG_LIST:
            case Defines.CR_GET_CALL_LOGS:
                _list.setAdapter(new CallsLogAdapter(getActivity(), (ArrayList<CallLogItem>)dataObj));
                break;
            case Defines.CR_GET_CONTACTS:
                // Contacts come as a LinkedHashMap keyed by string; its values, in insertion
                // order, become the rows.
                _list.setAdapter(new ContactsAdapter(getActivity(),
                        new ArrayList<BaseItem>(((LinkedHashMap<String, BaseItem>)dataObj).values())));
                break;
            case SqlDefines.DELETE_BLACKLIST_ENTRY:
            case SqlDefines.DELETE_WHITELIST_ENTRY:
                // Keys are dropped only once the row is gone from the table; only blacklist
                // deletes show a toast.
                removeFromPrefs(_deletedItem);
                if (operationalKey == SqlDefines.DELETE_BLACKLIST_ENTRY) {
                    toast(R.string.blacklisted_number_deleted_successfully);
                }
                onUpdateBlackList();
                break;
            case SqlDefines.UPDATE_BLOKER_NAME:
            case SqlDefines.UPDATE_BLOCKER_TYPE:
                onUpdateBlackList();
                break;
            case SqlDefines.INSERT_BLACKLIST_ENTRY:
            case SqlDefines.INSERT_WHITELIST_ENTRY:
                // Same outcome as an entry added through NewEntryRisingDialog; an Integer result
                // means the number is in the other list.
                boolean toBlacklist = operationalKey == SqlDefines.INSERT_BLACKLIST_ENTRY;
                if (dataObj instanceof Integer) {
                    toast(toBlacklist ? R.string.record_already_exists_wl : R.string.record_already_exists_bl);
                } else {
                    if (toBlacklist) {
                        // Here dataObj is the stored number as a String, used as the preference
                        // key, and the key matches the HANG_UP type set in onItemClick.
                        NumbersPrefsUtils.addHangUpBlockerToPrefs((String)dataObj);
                    } else {
                        NumbersPrefsUtils.addDodgerToPrefs((String)dataObj);
                    }
                    toast(toBlacklist ? R.string.blacklisted_number_added_successfully
                            : R.string.whitelisted_number_added_successfully);
                    // After a successful add, the screen leaves the picker for the list that now
                    // holds the number.
                    showList(toBlacklist ? Mode.BLACKLIST_MODE : Mode.WHITELIST_MODE);
                }
                break;
        }
    }

    /**
     * Errors with a string of their own show it; a failed read leaves the list as it was.
     */
    @Override
    public void onSqlDataError(int operationalKey) {
        if (getActivity() == null) {
            return;
        }
        // Operation keys not listed, such as whitelist reads and deletes, updates and content
        // reads, fail without any message.
        switch (operationalKey) {
            case SqlDefines.REQUEST_BLACKLIST:
                toast(R.string.error_db_blacklist_request_fail);
                break;
            case SqlDefines.DELETE_BLACKLIST_ENTRY:
                toast(R.string.error_db_delete_blacklist_entry_fail);
                break;
            case SqlDefines.INSERT_BLACKLIST_ENTRY:
                toast(R.string.error_db_blacklist_insert_fail);
                break;
            case SqlDefines.INSERT_WHITELIST_ENTRY:
                toast(R.string.error_db_whitelist_insert_fail);
                break;
        }
    }

    @Override
    protected void onOrientationChangeLandscape() {

    }

    @Override
    protected void onOrientationChangePortrait() {

    }
}
