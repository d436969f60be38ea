/*
 * Lets the user rename a blacklist or whitelist entry. setDialogContent keeps the item and
 * prefills the field with its current name. On "yes" it starts a background update keyed by the
 * item's id, using the dodger update for whitelist entries and the blocker update otherwise. The
 * dialog closes right after the thread starts, so the caller's handler, not this dialog, receives
 * the outcome.
 */
package com.dallerio.popnblock.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.database.core.DBRequestFactory;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.sqlwrapper.helpers.SqlThread;
import com.dallerio.sqlwrapper.utils.SqlHandler;

/**
 * Bottom-anchored dialog for renaming a blacklist or whitelist entry; the update result goes to
 * the handler supplied by the caller.
 */
public class RisingRenameDialog extends Dialog {
	/**
	 * Set by setDialogContent and read when "yes" is clicked to supply the entry id.
	 */
	private BlWlItem _item;

	public RisingRenameDialog(Context context) {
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

	public void setDialogContent(String dialogTitle, final SqlHandler handler,
			BlWlItem item, final boolean isWhiteList) {

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_rename, null);
		_item = item;

		TextView title = (TextView) contentView
				.findViewById(R.id.dialog_title);
		title.setText(dialogTitle);

		final EditText edit = (EditText) contentView
				.findViewById(R.id.dialog_edit);
		edit.setText(item.getName());
		// Places the cursor after the existing name; the item's name must not be null.
		edit.setSelection(item.getName().length());


		RelativeLayout yes = (RelativeLayout) contentView
				.findViewById(R.id.dialog_yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = edit.getText().toString();
				// Empty input leaves the dialog open and sends nothing. Whitespace-only text is
				// not empty, so "  " is saved as the new name.
				if (input != null && !"".equals(input)) {
					Bundle args = new Bundle();
					args.putInt("Id", _item.getId());
					args.putString("Name", input);

					// The same args bundle, with keys "Id" and "Name", feeds either request.
					SqlThread thread = new SqlThread(isWhiteList ? DBRequestFactory.updateDodgerName(handler, args)
							: DBRequestFactory.updateBlockerName(handler, args), LogicManager
							.getInstance().getSqlHelper());
					thread.start();
					dismiss();
				}
			}
		});
		RelativeLayout no = (RelativeLayout) contentView
				.findViewById(R.id.dialog_no);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// porting animation to dialog root view
		contentView.setAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_up));

		// setting dialog content
		this.setContentView(contentView);
	}


}
