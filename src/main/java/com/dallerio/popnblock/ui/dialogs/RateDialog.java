/*
 * Asks the user to rate the app through three buttons. "No thanks" and "rate" both store a true
 * "rate_no_thanks" flag in the app's private shared preferences, while "later" only closes the
 * dialog; "rate" first opens the store page.
 */
package com.dallerio.popnblock.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.defines.Defines;

public class RateDialog extends DialogFragment implements View.OnClickListener {

	private RelativeLayout _noThanks;
	private RelativeLayout _later;
	private RelativeLayout _rate;

	public RateDialog() {
		// Empty constructor required for DialogFragment
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Drops the window title; this feature has to be requested before the dialog's content is
		// set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_rate, container);
		initViews(view);
		initListeners();
		// Back presses and outside taps do not close the dialog, so the user must choose one of
		// the three buttons.
		setCancelable(false);
		return view;
	}

	private void initViews(View view) {
		_noThanks = (RelativeLayout) view.findViewById(R.id.no_thanks);
		_later = (RelativeLayout) view.findViewById(R.id.later);
		_rate = (RelativeLayout) view.findViewById(R.id.rate);
	}

	private void initListeners() {
		_noThanks.setOnClickListener(this);
		_later.setOnClickListener(this);
		_rate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(_noThanks)) {
			noThanks();
			dismiss();
		} else if (v.equals(_later)) {
			dismiss();
		} else if (v.equals(_rate)) {
			rate();
			// The flag is stored even when no store app opened the page, because rate() catches
			// that failure.
			noThanks();
			dismiss();
		}

	}

	private void noThanks() {
		final SharedPreferences prefs = getActivity()
				.getSharedPreferences("com.dallerio.popnblock",
						Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread and returns whether the write
		// succeeded.
		prefs.edit().putBoolean("rate_no_thanks", true).commit();
	}

	private void rate() {
		try {
			getActivity().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ Defines.APP_NAME)));
		} catch (ActivityNotFoundException e) {
			// no store app on the device
			e.printStackTrace();
		}
	}

}
