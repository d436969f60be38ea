package com.dallerio.popnblock.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallerio.popnblock.PopNBlockApplication;

public abstract class NBBaseDialog extends DialogFragment implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the container's layout params but unattached, as the fragment adds it;
		// subclasses supply only a layout id, then bind their views and then their listeners.
		View dialogView = inflater.inflate(getDialogView(), container, false);
		initViews(dialogView);
		initListeners();
		return dialogView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() is null when the fragment is shown embedded rather than as a dialog.
		if (getDialog() != null) {
			// getWidth and getHeight are fractions of the screen. For example, 0.8 on a 1080 wide
			// screen gives 864 pixels.
			int width = (int) (PopNBlockApplication._screenWidth * getWidth());
			int height = (int) (PopNBlockApplication._screenHeight * getHeight());
			getDialog().getWindow().setLayout(width, height);
		}
	}

	/**
	 * @return layout resource id
	 */
	protected abstract int getDialogView();

	/**
	 * init local references here
	 */
	protected abstract void initViews(View dialogView);

	/**
	 * init click listeners here
	 */
	protected abstract void initListeners();

	/**
	 * @return percentage of screen [0..1]
	 */
	protected abstract double getWidth();

	/**
	 * @return percentage of screen [0..1]
	 */
	protected abstract double getHeight();
}
