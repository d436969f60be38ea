/*
 * Shows a single-choice list in a bottom-anchored, full-width dialog that slides up.
 * setSingleChoice builds the list and its click handling. showSingleChoiceListDialog builds, fills
 * and shows a dialog in one call, and returns it so the caller can close it later.
 */
package com.dallerio.popnblock.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallerio.popnblock.R;

public class RisingDialog extends Dialog {

	public RisingDialog(Context context) {
		super(context, R.style.RisingDialogStyle);
	}

	@Override
	public void show() {
		// setting size of dialog to desired size
		getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		// setting position of dialog to bottom
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		super.show();
	}

	public void setSingleChoice(String[] choices, String selectedOne,
			final AdapterView.OnItemClickListener onItemSelectedListener, final boolean closeOnClick) {

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.rising_dialog_content_list, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);

		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				R.layout.custom_list_item_single_choice, choices));
		// Checks only the first choice equal to selectedOne: for {"A", "B", "B"} and "B", index 1
		// is checked and the loop stops. A null or unmatched selectedOne leaves nothing checked.
		for (int i = 0; i < choices.length; i++) {
			if (choices[i].equals(selectedOne)) {
				list.setItemChecked(i, true);
				break;
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The caller's listener runs before the dialog closes, and it must be non-null
				// because every click calls it.
				onItemSelectedListener.onItemClick(parent, view, position, id);
				// cancel() is used rather than dismiss(), so any cancel listener also fires.
				if (closeOnClick)
					cancel();
			}
		});

		// porting animation to dialog root view
		contentView.setAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_up));

		// setting dialog content
		this.setContentView(contentView);
	}


	public static RisingDialog showSingleChoiceListDialog(Context context,
			String[] choices, String selectedOne, AdapterView.OnItemClickListener l,
			boolean closeOnClick) {
		RisingDialog dialog = new RisingDialog(context);
		dialog.setSingleChoice(choices, selectedOne, l, closeOnClick);
		dialog.show();
		return dialog;
	}
}
