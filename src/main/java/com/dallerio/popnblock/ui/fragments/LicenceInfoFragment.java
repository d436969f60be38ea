/*
 * Shows the licence text bundled as the asset licence.txt, read in full while the view is built
 * and then linkified. A progress bar is made visible before the read and hidden again whether the
 * read succeeds or throws. Back presses are handled here by swapping the menu area back to
 * AboutFragment.
 */
package com.dallerio.popnblock.ui.fragments;

import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallerio.popnblock.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LicenceInfoFragment extends NBBaseFragment {
    private TextView _licenceText;
    private ProgressBar _prog;


    public LicenceInfoFragment(){}

    @Override
    protected int getContentResId() {
        return R.layout.fragment_licence;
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
        _licenceText = (TextView)fragmentView.findViewById(R.id.licence_text);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_condensed));
        _licenceText.setTypeface(font);

        _prog = (ProgressBar)fragmentView.findViewById(R.id.lic_progress);

        try {
            _prog.setVisibility(View.VISIBLE);
            // No charset is given to the InputStreamReader, so the file is decoded with the
            // platform default.
            InputStream is = getActivity().getAssets().open("licence.txt");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line = reader.readLine();
            // readLine drops each line ending, so a '\n' is appended after every line: a file
            // holding "a\r\nb" becomes "a\nb\n", and an empty file gives empty text.
            while(line != null){
                builder.append(line).append('\n');
                line = reader.readLine();
            }
            reader.close();
            _licenceText.setText(builder.toString());
            // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
            // the text into tappable links.
            Linkify.addLinks(_licenceText, Linkify.ALL);
            _prog.setVisibility(View.GONE);

        } catch (IOException e) {
            _prog.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onOrientationChangeLandscape() {

    }

    @Override
    protected void onOrientationChangePortrait() {

    }

    @Override
    public boolean onBackPressed() {
        // Uses slide-left animations, the mirror of the forward move from AboutFragment, and
        // returns true where the base class returns false.
        getBaseActivity().replaceMenuFragment(AboutFragment.class, null,
                R.anim.slide_in_left, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onSqlDataDone(Object dataObj, int operationalKey) {

    }

    @Override
    public void onSqlDataError(int operationalKey) {

    }

}
