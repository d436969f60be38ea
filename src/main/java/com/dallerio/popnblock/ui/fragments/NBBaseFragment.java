/*
 * Common base for the app's fragments. It fixes the order in which a subclass's screen is built
 * and gives each fragment a SqlHandler that reports back through the ISqlCallback methods.
 * Subclasses supply a layout id, view lookup, listeners and orientation hooks, and the base
 * inflates the layout, wires it and refreshes the host's options menu.
 */
package com.dallerio.popnblock.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.sqlwrapper.interfaces.ISqlCallback;
import com.dallerio.sqlwrapper.utils.SqlHandler;

public abstract class NBBaseFragment extends Fragment implements ISqlCallback{
    protected SqlHandler _sqlHandler;

    public NBBaseFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, with this fragment as the callback.
        _sqlHandler = new SqlHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(getContentResId(), container, false);
        // initViews runs before initListeners, so listener setup can rely on the view fields
        // initViews assigned.
        initViews(fragmentView);
        initListeners();

        getBaseActivity().supportInvalidateOptionsMenu();
        return fragmentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait reach a hook; any other orientation value calls neither.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onOrientationChangeLandscape();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onOrientationChangePortrait();
        }
    }

    protected abstract int getContentResId();
    protected abstract void initViews(View fragmentView);
    protected abstract void initListeners();

    protected abstract void retainActionBar();
    public abstract boolean isRefreshable();

    protected abstract void onOrientationChangeLandscape();
    protected abstract void onOrientationChangePortrait();


    public MainActivity getBaseActivity() {
        // The host must be a MainActivity, or this cast throws ClassCastException.
        return (MainActivity) getActivity();
    }

    public boolean onBackPressed(){
        return false;
    }

}
