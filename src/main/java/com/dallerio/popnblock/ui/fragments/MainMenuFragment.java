/*
 * Builds the main menu: six tappable rows plus a title, with every label set in the bold condensed
 * asset font. One shared click handler routes each row. The blacklist, whitelist and block log
 * rows open MainListFragment in the matching mode through replaceAndShowMainFragment. Settings and
 * about swap the menu area with slide-in-right animations, and share hands a plain-text store link
 * to the system chooser. Rows are looked up in initViews and get their listener in initListeners,
 * which the base class calls in that order.
 */
package com.dallerio.popnblock.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.utils.AppUtils;

public class MainMenuFragment extends NBBaseFragment implements View.OnClickListener{
    private RelativeLayout _openBlacklist;
    private RelativeLayout _openBlockLogs;
    private RelativeLayout _share;
    private RelativeLayout _openSettings;
    private RelativeLayout _openWhitelist;
    private RelativeLayout _openAbout;
    private TextView _title;

    public MainMenuFragment(){}

    @Override
    protected int getContentResId() {
        return R.layout.fragment_main_menu;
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
        _title = (TextView)fragmentView.findViewById(R.id.main_menu_title);
        _openBlacklist = (RelativeLayout)fragmentView.findViewById(R.id.main_menu_blacklist);
        _openBlockLogs = (RelativeLayout)fragmentView.findViewById(R.id.main_menu_block_logs);
        _openWhitelist = (RelativeLayout)fragmentView.findViewById(R.id.main_menu_whitelist);
        _openSettings = (RelativeLayout)fragmentView.findViewById(R.id.main_menu_settings);
        _share = (RelativeLayout)fragmentView.findViewById(R.id.main_menu_share);
        _openAbout = (RelativeLayout)fragmentView.findViewById(R.id.main_menu_about);

        setFonts(fragmentView);



    }

    /**
     * One Typeface is created from the asset path and reused for all seven labels. The six row
     * labels are found by id inside the fragment view, and the title is reached through the field
     * set in initViews.
     */
    private void setFonts(View fragmentView){
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_bold_condensed));
        AppUtils.setFontAndUperCase(fragmentView, R.id.main_menu_whitelist_text, font);
        AppUtils.setFontAndUperCase(fragmentView, R.id.main_menu_settings_text, font);
        AppUtils.setFontAndUperCase(fragmentView, R.id.main_menu_about_text, font);
        AppUtils.setFontAndUperCase(fragmentView, R.id.main_menu_share_text, font);
        AppUtils.setFontAndUperCase(fragmentView, R.id.main_menu_blacklist_text, font);
        AppUtils.setFontAndUperCase(fragmentView, R.id.main_menu_block_logs_text, font);

        AppUtils.setFontAndUperCase(_title, font);
    }


    @Override
    protected void initListeners() {

        _openWhitelist.setOnClickListener(this);
        _openSettings.setOnClickListener(this);
        _openAbout.setOnClickListener(this);
        _share.setOnClickListener(this);
        _openBlacklist.setOnClickListener(this);
        _openBlockLogs.setOnClickListener(this);
    }

    /**
     * Each branch compares the clicked view with a stored row. View does not override equals, so
     * this is an identity check, and a view that is not one of the six rows does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(_openBlacklist)){
            // The Mode goes under the "list_mode_extra" key, the same key
            // NewEntrySelectionFragment uses. The three list rows differ only in the Mode value
            // they send.
            Bundle args = new Bundle();
            args.putSerializable("list_mode_extra", MainListFragment.Mode.BLACKLIST_MODE);
            getBaseActivity().replaceAndShowMainFragment(MainListFragment.class, false, args);

        }
        else if(v.equals(_openWhitelist)){
            Bundle args = new Bundle();
            args.putSerializable("list_mode_extra", MainListFragment.Mode.WHITELIST_MODE);
            getBaseActivity().replaceAndShowMainFragment(MainListFragment.class, false, args);
        }
        else if(v.equals(_openBlockLogs)){
            Bundle args = new Bundle();
            args.putSerializable("list_mode_extra", MainListFragment.Mode.BLOCK_LOG);
            getBaseActivity().replaceAndShowMainFragment(MainListFragment.class, false, args);
        }
        else if(v.equals(_openSettings)){
            getBaseActivity().replaceMenuFragment(SettingsFragment.class, null,
                    R.anim.slide_in_right, R.anim.slide_out_right,
                    R.anim.slide_in_right, R.anim.slide_out_right);
        }
        else if(v.equals(_share)){
            // ACTION_SEND with type text/plain lets any app that accepts shared text receive it.
            // The subject and the chooser title come from string resources, and the body is the
            // store page address.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=com.dallerio.popnblock";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_text)));
        }
        else if(v.equals(_openAbout)){
            getBaseActivity().replaceMenuFragment(AboutFragment.class, null,
                    R.anim.slide_in_right, R.anim.slide_out_right,
                    R.anim.slide_in_right, R.anim.slide_out_right);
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
