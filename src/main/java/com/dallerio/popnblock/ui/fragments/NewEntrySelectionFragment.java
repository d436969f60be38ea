/*
 * Lets the user choose how to add an entry to a target list: from the calls log, from contacts, by
 * typing it, or as a group. The target list arrives as the "target_list_extra" argument and is
 * read before the base class builds the view, because initViews calls adjustForMode, which
 * switches on it. Choosing the calls log or contacts opens MainListFragment in the matching mode
 * with the target list passed on. Manual and group entry open a NewEntryRisingDialog set up for
 * that list and item type.
 */
package com.dallerio.popnblock.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.ui.dialogs.NewEntryRisingDialog;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.AppUtils;

public class NewEntrySelectionFragment extends NBBaseFragment implements View.OnClickListener {
    private RelativeLayout _addFromLog;
    private RelativeLayout _addFromContacts;
    private RelativeLayout _addManually;
    private RelativeLayout _addGroup;

    private TextView _title;
    private TextView _addFromCallLogsSubText;
    private TextView _addFromContactsText;
    private TextView _addFromContactsSubText;
    private TextView _addManuallySubText;
    private View _addNewGroupBottomDivider;

    /**
     * Set once in onCreateView and shared by the mode adjustment, the labels and every click
     * branch.
     */
    private MainListFragment.TargetList _targetList;

    public NewEntrySelectionFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before super.onCreateView. The arguments must hold a TargetList under this key,
        // because adjustForMode switches on the value and a switch on null throws
        // NullPointerException.
        _targetList = (MainListFragment.TargetList)getArguments().getSerializable("target_list_extra");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_new_entry_selection;
    }

    @Override
    protected void retainActionBar() {

    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    protected void initViews(View fragmentView) {
        _title = (TextView)fragmentView.findViewById(R.id.add_new_title);

        _addFromLog = (RelativeLayout)fragmentView.findViewById(R.id.add_new_from_calls_log);
        // These lookups search only inside their own row, not the whole fragment view.
        _addFromCallLogsSubText = (TextView)_addFromLog.findViewById(R.id.add_new_from_calls_log_text_sub);

        _addFromContacts = (RelativeLayout)fragmentView.findViewById(R.id.add_new_from_contacts);
        _addFromContactsText = (TextView) _addFromContacts.findViewById(R.id.add_new_from_contacts_text);
        _addFromContactsSubText = (TextView)_addFromContacts.findViewById(R.id.add_new_from_contacts_text_sub);

        _addManually = (RelativeLayout)fragmentView.findViewById(R.id.add_new_manually);
        _addGroup = (RelativeLayout) fragmentView.findViewById(R.id.add_new_group);
        _addManuallySubText = (TextView)fragmentView.findViewById(R.id.add_new_manually_text_sub);
        _addNewGroupBottomDivider = fragmentView.findViewById(R.id.add_new_group_bottom_divider);

        adjustForMode();

        setFonts();
    }

    /**
     * BLACKLIST shows the group row and its divider. WHITELIST hides both and replaces the title,
     * the contacts label and the calls log, contacts and manual sub-labels with whitelist strings,
     * while the calls log and manual main labels keep their layout text. Any other value leaves
     * the layout as inflated.
     */
    private void adjustForMode() {
        switch (_targetList){
            case BLACKLIST:
                _addGroup.setVisibility(View.VISIBLE);
                _addNewGroupBottomDivider.setVisibility(View.VISIBLE);
                break;
            case WHITELIST:
                _addGroup.setVisibility(View.GONE);
                _addNewGroupBottomDivider.setVisibility(View.GONE);
                _title.setText(getString(R.string.add_new_title_whitelist));
                _addFromCallLogsSubText.setText(getString(R.string.add_from_calls_log_sub_whitelist));
                _addFromContactsText.setText(getString(R.string.add_from_contacts_whitelist));
                _addFromContactsSubText.setText(getString(R.string.add_from_contacts_sub_whitelist));
                _addManuallySubText.setText(getString(R.string.add_manually_sub_whitelsit));
                break;
            default:
                break;
        }
    }


    /**
     * Main labels go through AppUtils.setFontAndUperCase, and sub-labels only get the typeface,
     * either directly or through AppUtils.setFont. Because this runs after adjustForMode, it acts
     * on the whitelist texts when those were set.
     */
    private void setFonts(){
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_bold_condensed));
        AppUtils.setFontAndUperCase(_title, font);

        AppUtils.setFontAndUperCase(_addFromLog, R.id.add_new_from_calls_log_text, font);
        _addFromCallLogsSubText.setTypeface(font);

        AppUtils.setFontAndUperCase(_addFromContactsText, font);
        _addFromContactsSubText.setTypeface(font);

        AppUtils.setFontAndUperCase(_addManually, R.id.add_new_manually_text, font);
        AppUtils.setFont(_addManually, R.id.add_new_manually_text_sub, font);

        AppUtils.setFontAndUperCase(_addGroup, R.id.add_new_group_text, font);
        AppUtils.setFont(_addGroup, R.id.add_new_group_sub, font);

    }


    @Override
    protected void initListeners() {
        _addFromLog.setOnClickListener(this);
        _addFromContacts.setOnClickListener(this);
        _addManually.setOnClickListener(this);
        _addGroup.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.equals(_addFromLog)){
            // The calls log and contacts branches build the same bundle apart from the Mode. Each
            // passes _targetList on under "target_list_extra", the key this fragment reads its own
            // list from.
            Bundle args = new Bundle();
            args.putSerializable("list_mode_extra", MainListFragment.Mode.CALLS_LOG_MODE);
            args.putSerializable("target_list_extra", _targetList);
            getBaseActivity().replaceAndShowMainFragment(MainListFragment.class, false, args);
        }
        else if(v.equals(_addFromContacts)){
            Bundle args = new Bundle();
            args.putSerializable("list_mode_extra", MainListFragment.Mode.CONTACTS_MODE);
            args.putSerializable("target_list_extra", _targetList);
            getBaseActivity().replaceAndShowMainFragment(MainListFragment.class, false, args);
        }
        else if(v.equals(_addManually)){
            // A new dialog is built for each tap, tied to the host activity and shown at once.
            NewEntryRisingDialog dialog = new NewEntryRisingDialog(getActivity());
            // The number type sets the dialog: TYPE_NUMBER for a number, TYPE_GROUP for a group.
            dialog.setDialogContent(_targetList, BlWlItem.TYPE_NUMBER);
            dialog.show();
        }
        else if(v.equals(_addGroup)){
            NewEntryRisingDialog dialog = new NewEntryRisingDialog(getActivity());
            dialog.setDialogContent(_targetList, BlWlItem.TYPE_GROUP);
            dialog.show();

        }
    }

    @Override
    protected void onOrientationChangeLandscape() {

    }

    @Override
    protected void onOrientationChangePortrait() {

    }

    @Override
    public void onSqlDataDone(Object dataObj, int operationalKey) {

    }

    @Override
    public void onSqlDataError(int operationalKey) {

    }

}
