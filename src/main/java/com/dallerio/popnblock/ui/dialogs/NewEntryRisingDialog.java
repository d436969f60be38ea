package com.dallerio.popnblock.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.database.core.DBRequestFactory;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.popnblock.ui.fragments.MainListFragment;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;
import com.dallerio.sqlwrapper.helpers.SqlThread;
import com.dallerio.sqlwrapper.interfaces.ISqlCallback;
import com.dallerio.sqlwrapper.utils.SqlHandler;

/**
 * Bottom-anchored dialog for adding a number (TYPE_NUMBER) or a prefix/group (TYPE_GROUP) to the
 * blacklist, or a number to the whitelist; it receives the result of its own database insert
 * through ISqlCallback.
 */
public class NewEntryRisingDialog extends Dialog implements View.OnClickListener,
		ISqlCallback {

	private TextView _numberLabel;
	private RelativeLayout _cancel;
	private RelativeLayout _add;
	private EditText _numberEdit;
	private EditText _nameEdit;
	private int _numberType;
	/**
	 * Kept as the constructor's context because the insert callback casts it to MainActivity;
	 * building this dialog from any other context fails there with a ClassCastException.
	 */
	private Context _context;
	private MainListFragment.TargetList _targetList;

	public NewEntryRisingDialog(Context context) {
		super(context, R.style.RisingDialogStyle);
		_context = context;
	}

	/**
	 * Window attributes are set before super.show() so the dialog opens full width at the bottom
	 * edge.
	 */
	@Override
	public void show() {
		// setting size of dialog to desired size
		getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		// setting position of dialog to bottom
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		super.show();
	}

	/**
	 * Must be called before show(); until then no content view exists and the click fields are
	 * null. TYPE_NUMBER labels the first field as a number, any other type labels it as a prefix.
	 */
	public void setDialogContent(MainListFragment.TargetList targetList, int numberType) {
		_numberType = numberType;
		_targetList = targetList;

		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_add_manually, null);

		_cancel = (RelativeLayout) contentView
				.findViewById(R.id.manually_cancel);
		_add = (RelativeLayout) contentView.findViewById(R.id.manually_add);
		_numberLabel = (TextView) contentView.findViewById(R.id.number_text);
		if (_numberType == BlWlItem.TYPE_NUMBER) {
			_numberLabel.setText(R.string.number_with_colon);
		} else {
			_numberLabel.setText(R.string.prefix_with_colon);
		}
		_numberEdit = (EditText) contentView.findViewById(R.id.number_edit);
		_nameEdit = (EditText) contentView.findViewById(R.id.name_edit);

		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				getContext().getString(R.string.font_bold_condensed));
		_numberLabel.setTypeface(font);
		((TextView) contentView.findViewById(R.id.name_text)).setTypeface(font);

		// porting animation to dialog root view
		contentView.setAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_up));

		// adding listeners
		_cancel.setOnClickListener(this);
		_add.setOnClickListener(this);

		// setting dialog content
		setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		// An empty number only shows a centred toast and leaves the dialog open for correction.
		if (v.equals(_add)) {
			// Kept digits-only, the form in which call handling reads the keys.
			String number = AppUtils.removeAllNonNumericChars(_numberEdit.getText().toString());
			String name = _nameEdit.getText().toString();

			if (TextUtils.isEmpty(number)) {
				Toast toast = Toast
						.makeText(
								getContext(),
								getContext().getString(
										R.string.error_input_enter_fields),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {

				// An empty name falls back to a placeholder, and group entries (TYPE_GROUP) get
				// their own group placeholder.
				if (TextUtils.isEmpty(name)) {
					name = getContext()
							.getString(R.string.name_not_available);
					if (_numberType == BlWlItem.TYPE_GROUP) {
						name = getContext().getString(
								R.string.group_name_not_available);
					}
				}

				Bundle args = new Bundle();
				if (!TextUtils.isEmpty(number)) {
					args.putString("Number", number);
					args.putString("Name", name);
					// BlockType is always 4 for entries added through this dialog.
					args.putInt("BlockType", BlWlItem.HANG_UP);
					if (_targetList == MainListFragment.TargetList.BLACKLIST) {
						if (_numberType == BlWlItem.TYPE_NUMBER) {
							args.putInt("NumberType", BlWlItem.TYPE_NUMBER);
							// A number already held by a hang-up or silence blocker is rejected
							// before any database work starts.
							if (!NumbersPrefsUtils.isAHangUpBlocker(number)
									&& !NumbersPrefsUtils
											.isASilenceBlocker(number)) {
								SqlThread insertThread = new SqlThread(
										DBRequestFactory.insertBlackListEntry(
												new SqlHandler(this), args),
										LogicManager.getInstance()
												.getSqlHelper());
								insertThread.start();
							} else {
								Toast.makeText(
										getContext(),
										getContext().getString(
												R.string.error_inout_blocker_exists),
										Toast.LENGTH_SHORT).show();
							}
						} else if (_numberType == BlWlItem.TYPE_GROUP) {
							args.putInt("NumberType", BlWlItem.TYPE_GROUP);
							if (!NumbersPrefsUtils
									.isBelongToAHangUpGroup(number)
									&& !NumbersPrefsUtils
											.isBelongToASilenceGroup(number)) {
								SqlThread insertThread = new SqlThread(
										DBRequestFactory.insertBlackListEntry(
												new SqlHandler(this), args),
										LogicManager.getInstance()
												.getSqlHelper());
								insertThread.start();
							} else {
								Toast.makeText(
										getContext(),
										getContext().getString(
												R.string.error_inout_blocker_exists),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else if (_targetList == MainListFragment.TargetList.WHITELIST) {
						args.putInt("NumberType", BlWlItem.TYPE_NUMBER);
						// Whitelisted numbers are tracked as boolean prefs keyed "WL_" plus the
						// number; the same key is written in onSqlDataDone for
						// INSERT_WHITELIST_ENTRY.
						if (LogicManager
								.getInstance()
								.getSharedPrefsUtils()
								.getBoolean("WL_" + number)) {
							Toast.makeText(
									getContext(),
									getContext().getString(
											R.string.error_inout_dodger_exists),
									Toast.LENGTH_SHORT).show();
						} else {
							SqlThread insertThread = new SqlThread(
									DBRequestFactory.insertWhiteListEntry(
											new SqlHandler(this), args),
									LogicManager.getInstance().getSqlHelper());
							insertThread.start();
						}
					}
				}
			}
		}

		if (v.equals(_cancel)) {
			dismiss();
		}
	}

	/**
	 * Runs when an insert finishes. INSERT_BLACKLIST_ENTRY handles blacklist inserts and
	 * INSERT_WHITELIST_ENTRY whitelist inserts; an Integer result means the record already existed,
	 * and otherwise the result is the inserted number.
	 */
	@Override
	public void onSqlDataDone(Object object, int operationalKey) {
		Log.i("DB", "record inserted");
		String phoneNumber;
		Bundle args = new Bundle();
		switch (operationalKey) {
		case SqlDefines.INSERT_BLACKLIST_ENTRY:
			if (object instanceof Integer) {
				Toast.makeText(_context,
						_context.getString(R.string.record_already_exists_wl),
						Toast.LENGTH_SHORT).show();
				dismiss();
			} else {
				phoneNumber = (String) object;
				// Groups are kept as one space-separated string, so adding "123" to "45" gives "45
				// 123"; single numbers become a boolean pref keyed by the number itself.
				if (_numberType == BlWlItem.TYPE_GROUP) {
					String groups = LogicManager.getInstance()
							.getSharedPrefsUtils().getGroupBlockString();
					String newGroups = groups.concat(" " + phoneNumber);
					LogicManager.getInstance().getSharedPrefsUtils()
							.setGroupBlockString(newGroups);
				} else {
					LogicManager
							.getInstance()
							.getSharedPrefsUtils()
							.setBoolean(phoneNumber, true);
				}
				args.putSerializable("list_mode_extra",
						MainListFragment.Mode.BLACKLIST_MODE);
				Toast.makeText(
						getContext(),
						getContext().getString(
								R.string.blacklisted_number_added_successfully),
						Toast.LENGTH_SHORT).show();
				((MainActivity) _context).replaceAndShowMainFragment(
						MainListFragment.class, false, args);
				dismiss();
			}
			break;
		case SqlDefines.INSERT_WHITELIST_ENTRY:
			if (object instanceof Integer) {
				Toast.makeText(_context,
						_context.getString(R.string.record_already_exists_bl),
						Toast.LENGTH_SHORT).show();
				dismiss();
			} else {
				phoneNumber = (String) object;
				LogicManager
						.getInstance()
						.getSharedPrefsUtils()
						.setBoolean("WL_" + phoneNumber, true);
				args.putSerializable("list_mode_extra",
						MainListFragment.Mode.WHITELIST_MODE);
				Toast.makeText(
						getContext(),
						getContext().getString(
								R.string.whitelisted_number_added_successfully),
						Toast.LENGTH_SHORT).show();
				((MainActivity) _context).replaceAndShowMainFragment(
						MainListFragment.class, false, args);
				dismiss();
			}
			break;
		}
	}

	/**
	 * Only INSERT_BLACKLIST_ENTRY reports an error, and the message picks blacklist or whitelist
	 * wording from the target list; any other key is ignored and the dialog stays open.
	 */
	@Override
	public void onSqlDataError(int operationalKey) {
		switch (operationalKey) {
		case SqlDefines.INSERT_BLACKLIST_ENTRY:
			Log.i("DB", "record insertion error");
			if (_targetList == MainListFragment.TargetList.BLACKLIST) {
				Toast.makeText(
						getContext(),
						getContext().getString(
								R.string.error_db_blacklist_insert_fail),
						Toast.LENGTH_SHORT).show();
			} else if (_targetList == MainListFragment.TargetList.WHITELIST) {
				Toast.makeText(
						getContext(),
						getContext().getString(
								R.string.error_db_whitelist_insert_fail),
						Toast.LENGTH_SHORT).show();
			}
			dismiss();
			break;
		}
	}
}
