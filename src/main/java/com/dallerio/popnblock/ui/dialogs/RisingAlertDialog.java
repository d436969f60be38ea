/*
 * Shows a full-width yes/no alert pinned to the bottom of the screen with a slide-in-up animation.
 * setDialogContent must run before show(), because it inflates the layout, sets the texts and
 * wires both buttons.
 */
package com.dallerio.popnblock.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.popnblock.R;

public class RisingAlertDialog extends Dialog {

	public RisingAlertDialog(Context context) {
		super(context, R.style.RisingDialogStyle);
	}

	/**
	 * The window attributes are edited before super.show(), so the first display already uses the
	 * full width and the bottom position.
	 */
	@Override
	public void show() {
		// setting size of dialog to desired size
		getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		// setting position of dialog to bottom
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		super.show();
	}

	public void setDialogContent(String dialogTitle,
			android.view.View.OnClickListener yesListener, String yesText,
			android.view.View.OnClickListener noListener, String noText) {

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_alert_custom, null);

		TextView title = (TextView) contentView
				.findViewById(R.id.dialog_title);
		title.setText(dialogTitle);

		TextView yesLabel = (TextView) contentView
				.findViewById(R.id.dialog_yes_text);
		// A null text keeps the label the layout already defines; the no label works the same way.
		if (yesText != null) {
			yesLabel.setText(yesText);
		}

		TextView noLabel = (TextView) contentView
				.findViewById(R.id.dialog_no_text);
		if (noText != null) {
			noLabel.setText(noText);
		}

		RelativeLayout yes = (RelativeLayout) contentView
				.findViewById(R.id.dialog_yes);
		// The yes listener is not wrapped, so it must dismiss the dialog itself if the dialog
		// should close.
		yes.setOnClickListener(yesListener);

		RelativeLayout no = (RelativeLayout) contentView
				.findViewById(R.id.dialog_no);

		// When no listener is given, "no" simply dismisses the dialog.
		if (noListener == null) {
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RisingAlertDialog.this.dismiss();
				}
			});
		} else {
			no.setOnClickListener(noListener);
		}

		// porting animation to dialog root view
		contentView.setAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_up));

		// setting dialog content
		this.setContentView(contentView);
	}
}
