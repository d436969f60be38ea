/*
 * Shows the About screen: the app version in one text view and a licences label set in the bold
 * condensed asset font. Tapping the label swaps the menu area to LicenceInfoFragment with
 * slide-in-right animations, and that fragment's back handling comes back here.
 */
package com.dallerio.popnblock.ui.fragments;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;

public class AboutFragment extends NBBaseFragment {
    private TextView _versionText;
    private TextView _licences;

    public AboutFragment(){}

    @Override
    protected int getContentResId() {
        return R.layout.fragment_about;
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
        _versionText = (TextView)fragmentView.findViewById(R.id.app_version_text);
        // The version comes from PopNBlockApplication.getVersionNumber and is set once, each time
        // the view is built.
        _versionText.setText(PopNBlockApplication.getVersionNumber());

        _licences = (TextView)fragmentView.findViewById(R.id.licences);
        // The font asset path is read from a string resource, the same one the main menu labels
        // use.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_bold_condensed));
        _licences.setTypeface(font);

    }

    @Override
    protected void initListeners() {
        _licences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No arguments are passed, and the four animation ids match the main menu's
                // forward moves.
                getBaseActivity().replaceMenuFragment(LicenceInfoFragment.class, null,
                        R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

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

    @Override
    public void onPause() {
        super.onPause();
    }
}
