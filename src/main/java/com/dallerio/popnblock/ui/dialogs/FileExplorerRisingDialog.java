/*
 * Bottom sheet that browses external storage from its root, listing directories and backup files,
 * to import a backup or export one. setDialogContent must run before show, as it builds the
 * content, binds the adapter and sets the listeners. Import sends a tapped backup file to
 * FilesManager, whose load callback starts a SQL import thread; export starts from the save button
 * and chains a blacklist read, a whitelist read and a file write through the SqlHandler callbacks.
 * _currentDir, _fileList and the adapter's list are kept in step on each move between directories.
 */
package com.dallerio.popnblock.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.database.core.DBRequestFactory;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.interfaces.IFileActions;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.activities.MainActivity;
import com.dallerio.popnblock.ui.adapters.FileExplorerAdapter;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.BlackListItem;
import com.dallerio.popnblock.ui.items.DataBudle;
import com.dallerio.popnblock.utils.FilesManager;
import com.dallerio.sqlwrapper.helpers.SqlThread;
import com.dallerio.sqlwrapper.interfaces.ISqlCallback;
import com.dallerio.sqlwrapper.utils.SqlHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Responsible for browsing external storage directories and choosing a backup
 * file to export or import
 * 
 */
public class FileExplorerRisingDialog extends Dialog implements ISqlCallback,
		IFileActions, View.OnClickListener {

	private String _currentDir;
	private ListView _lv;
	private FileExplorerAdapter _adapter;
	/**
	 * The same list object the adapter holds after each move; getFileArray also sets this field.
	 */
	private ArrayList<File> _fileList;
	private TextView _pathText;
	private int _type;
	private Context _context;
	private RelativeLayout _saveLayout;
	private Button _save;
	private EditText _edit;
	/**
	 * Backup being exported, created when the blacklist read returns and completed by the
	 * whitelist read.
	 */
	private DataBudle _data;

	public FileExplorerRisingDialog(Context context) {
		super(context, R.style.RisingDialogStyle);
		_context = context;
	}

	@Override
	public void show() {
		// Window attributes are set before super.show so the first layout uses them: full width,
		// anchored to the bottom, 60% of the screen height, such as 1152 px on a 1920 px screen.
		getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		getWindow().getAttributes().height = (int) (PopNBlockApplication._screenHeight * 0.6f);
		super.show();
	}

	// type: DIALOG_EXPLORER_EXPORT exports a backup, DIALOG_EXPLORER_IMPORT imports one
	public void setDialogContent(int type) {
		_type = type;
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_file_explorer, null);
		// Dialog title
		TextView title = (TextView) view.findViewById(R.id.fxd_title);
		if (_type == Defines.DIALOG_EXPLORER_IMPORT) {
			title.setText(_context.getString(R.string.fxd_import_title));
		} else {
			title.setText(_context.getString(R.string.fxd_expoty_title));
		}

		_pathText = (TextView) view.findViewById(R.id.file_path_text);
		_lv = (ListView) view.findViewById(R.id.file_list);
		// Browsing always starts at the external storage root, and the back key compares against
		// this same path.
		_currentDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		_pathText.setText(_currentDir);
		_fileList = getFileArray(_currentDir);
		_adapter = new FileExplorerAdapter(_context, _fileList);
		_lv.setAdapter(_adapter);
		// Only export binds the save row, so in import mode _save and _edit stay null and
		// initListeners skips the button.
		if (_type == Defines.DIALOG_EXPLORER_EXPORT) {
			_save = (Button) view.findViewById(R.id.file_save_button);
			_saveLayout = (RelativeLayout) view
					.findViewById(R.id.file_save_layout);
			_edit = (EditText) view.findViewById(R.id.file_save_edit);
			_saveLayout.setVisibility(View.VISIBLE);
		}
		initListeners();
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_up);
		view.setAnimation(anim);
		setContentView(view);
	}

	private void initListeners() {
		if (_save != null) {
			_save.setOnClickListener(this);
		}
		// Rows map by position into _fileList, which must be the list the adapter shows, or a tap
		// would hit the wrong file.
		_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File file = _fileList.get(position);
				if (file.isDirectory()) {
					_currentDir = _currentDir + "/" + file.getName();
					_fileList = getFileArray(_currentDir);
					_adapter.setList(_fileList);
					_pathText.setText(_currentDir);
				} else if (file.getName().contains(Defines.BLACKLIST_BACKUP)) {
					if (_type == Defines.DIALOG_EXPLORER_IMPORT) {
						// The full path is rebuilt from _currentDir; the outcome comes back to
						// onLoadSuccessful or onLoadFail.
						FilesManager.loadFromExternalStorage(_currentDir + "/"
								+ file.getName(), FileExplorerRisingDialog.this);
					}
				}
			}
		});
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// back button
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (!_currentDir.equals(Environment
							.getExternalStorageDirectory().getAbsolutePath())) {
						// Goes to the parent by dropping the last path segment: for /a/b/c the
						// split gives "", a, b and c, the loop joins all but the last as /a/b/,
						// and the trailing slash is cut to give /a/b.
						String[] arr = _currentDir.split("/");
						String path = "";
						for (int i = 0; i < arr.length - 1; i++) {
							path += arr[i] + "/";
						}
						_fileList = getFileArray(path.substring(0,
								path.length() - 1));
						_adapter.setList(_fileList);
						_currentDir = path.substring(0, path.length() - 1);
						_pathText.setText(_currentDir);
						return true;
					} else {
						dismiss();
					}
				}
				// True is returned for every key and action, so the dialog consumes them all, the
				// back key's down event included.
				return true;
			}
		});
	}

	/**
	 * Lists the folder and keeps subfolders and files whose name contains the backup marker, in
	 * listFiles order; a missing or unreadable folder yields an empty list. It also replaces
	 * _fileList as a side effect.
	 */
	private ArrayList<File> getFileArray(String dir) {
		File f = new File(dir);
		File[] files = f.listFiles();
		_fileList = new ArrayList<File>();
		if (files != null && files.length != 0) {
			for (File file : files) {
				if (file.isDirectory()) {
					_fileList.add(file);
				} else if (file.getName().contains(Defines.BLACKLIST_BACKUP)) {
					_fileList.add(file);
				}
			}
			return _fileList;
		}
		return _fileList;
	}

	/**
	 * Both save outcomes show a toast and close the dialog.
	 */
	@Override
	public void onSaveSuccessful() {
		Toast.makeText(_context, _context.getString(R.string.backup_saved),
				Toast.LENGTH_SHORT).show();
		dismiss();
	}

	@Override
	public void onSaveFail() {
		Toast.makeText(_context, _context.getString(R.string.backup_fail),
				Toast.LENGTH_SHORT).show();
		dismiss();
	}

	/**
	 * Two backup shapes are accepted: a DataBudle goes to importBackupData and a plain list of
	 * blacklist items to the database version one import, both under the same bundle key; any
	 * other object is ignored with no message.
	 */
	@Override
	public void onLoadSuccessful(Object loadedData) {
		Bundle bundle = new Bundle();
		if (loadedData instanceof DataBudle) {
			DataBudle data = (DataBudle) loadedData;
			bundle.putSerializable("blacklist_array_key", data);
			SqlThread thread = new SqlThread(
					DBRequestFactory.importBackupData(new SqlHandler(this),
							bundle), LogicManager.getInstance().getSqlHelper());
			thread.start();
		} else if (loadedData instanceof ArrayList<?>) {
			@SuppressWarnings("unchecked")
			ArrayList<BlackListItem> arr = (ArrayList<BlackListItem>) loadedData;
			bundle.putSerializable("blacklist_array_key", arr);
			SqlThread thread = new SqlThread(
					DBRequestFactory.importBackupForDBVersionOne(
							new SqlHandler(this), bundle), LogicManager
							.getInstance().getSqlHelper());
			thread.start();
		}
	}

	/**
	 * A failed load only shows a toast; the dialog stays open so another file can be picked.
	 */
	@Override
	public void onLoadFail() {
		Toast.makeText(_context,
				_context.getString(R.string.error_db_import_blacklist),
				Toast.LENGTH_SHORT).show();
	}

	// ------------------------------------------------------------------------
	// DB Callbacks
	// ------------------------------------------------------------------------
	@Override
	public void onSqlDataDone(Object dataObj, int operationalKey) {
		// Export chains two reads: REQUEST_BLACKLIST stores its result and asks for the whitelist,
		// then REQUEST_WHITELIST writes the file. IMPORT_BLACKLIST is the finished import. _data is
		// set in REQUEST_BLACKLIST, so REQUEST_WHITELIST must follow it.
		switch (operationalKey) {
		case SqlDefines.REQUEST_BLACKLIST:
			_data = new DataBudle();
			@SuppressWarnings("unchecked")
			ArrayList<BlWlItem> blData = (ArrayList<BlWlItem>) dataObj;
			_data.setBlBackup(blData);
			SqlThread thread = new SqlThread(
					DBRequestFactory.requestWhiteList(new SqlHandler(this)),
					LogicManager.getInstance().getSqlHelper());
			thread.start();
			break;
		case SqlDefines.REQUEST_WHITELIST:
			@SuppressWarnings("unchecked")
			ArrayList<BlWlItem> wlData = (ArrayList<BlWlItem>) dataObj;
			_data.setWlBackup(wlData);
			// With both lists empty nothing is written, and the dialog stays open behind a long
			// toast.
			if (_data.getBlBackup().isEmpty() && _data.getWlBackup().isEmpty()) {
				Toast.makeText(_context,
						_context.getString(R.string.error_gn_export_data_fail),
						Toast.LENGTH_LONG).show();
			} else {
				Calendar calendar = Calendar.getInstance();
				// The timestamp goes into the file name, so it has no colons, which FAT storage
				// refuses. The name is built as <name>_<date>.blkbkp in the current directory.
				SimpleDateFormat df = new SimpleDateFormat("MM-d-yy h-mm");
				String formattedDate = df.format(calendar.getTime());
				// The name is checked only after both reads finish, so an empty field still runs
				// the two queries before the toast.
				String fileName = _edit.getText().toString();
				if (!"".equals(fileName)) {
					FilesManager
							.saveToExternalStorage(
									_data,
									_currentDir + "/" + fileName + "_"
											+ formattedDate + "."
											+ Defines.BLACKLIST_BACKUP,
									this);
				} else {
					Toast.makeText(_context,
							_context.getString(R.string.enter_file_name),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		// The context must be a MainActivity, or these casts throw; after the refresh the main
		// fragment is shown and the dialog closes.
		case SqlDefines.IMPORT_BLACKLIST:
			Toast.makeText(_context,
					_context.getString(R.string.imported_blacklist),
					Toast.LENGTH_SHORT).show();
			// show blacklist tab when import successful
			((MainActivity) _context).refreshBlacklist();
			((MainActivity) _context).showMainFragment(true);
			dismiss();
			break;
		}
	}

	@Override
	public void onSqlDataError(int operationalKey) {
		// Only failures of the blacklist read and of the import show a toast; a failed whitelist
		// read gets no message.
		switch (operationalKey) {
		case SqlDefines.REQUEST_BLACKLIST:
			Toast.makeText(_context,
					_context.getString(R.string.error_db_blacklist_request_fail),
					Toast.LENGTH_SHORT).show();
			break;
		case SqlDefines.IMPORT_BLACKLIST:
			Toast.makeText(_context,
					_context.getString(R.string.error_db_import_blacklist),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tap starts a new export chain with its own thread and handler.
		if (v.equals(_save)) {
			SqlThread thread = new SqlThread(
					DBRequestFactory.requestBlackList(new SqlHandler(this)),
					LogicManager.getInstance().getSqlHelper());
			thread.start();
		}
	}
}
