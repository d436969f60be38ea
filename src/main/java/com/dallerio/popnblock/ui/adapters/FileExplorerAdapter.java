/*
 * Shows directories and backup files as rows of icon and name. setList keeps the list non empty by
 * adding a blank File, and getView shows that lone entry as "..." with its icon hidden; getCount
 * reads the current list so swaps take effect.
 */
package com.dallerio.popnblock.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.defines.Defines;

import java.io.File;
import java.util.List;

/**
 * Adapter used to display the files in /directories list in the
 * FileExplorerRisingDialog
 */
public class FileExplorerAdapter extends ArrayAdapter<File> {

	private List<File> _list;
	ViewHolder _holder;
	private LayoutInflater _li;

	public FileExplorerAdapter(Context context, List<File> objects) {
		super(context, R.layout.list_item_view_file_explorer, objects);
		_list = objects;
		_li = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		File file = _list.get(position);
		if (convertView == null) {
			convertView = _li.inflate(R.layout.list_item_view_file_explorer,
					null);

			_holder = new ViewHolder();
			_holder.img = (ImageView) convertView
					.findViewById(R.id.file_manager_img);
			_holder.text = (TextView) convertView
					.findViewById(R.id.file_manager_text);

			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may have had its icon hidden by the empty directory case, so it is made
		// visible again before each bind.
		_holder.img.setVisibility(View.VISIBLE);

		if (file.isDirectory()) {
			_holder.img.setImageResource(R.drawable.ic_action_collection);
			_holder.text.setText(file.getName());
		} else if (file.getName().contains(Defines.BLACKLIST_BACKUP)) {
			_holder.img.setImageResource(R.drawable.ic_launcher);
			_holder.text.setText(file.getName());
		}
		else if (_list.size() == 1) {
			// if we're dealing with an empty directory
			_holder.img.setVisibility(View.GONE);
			_holder.text.setText("...");
		}

		return convertView;
	}

	public void setList(List<File> list){
		_list = list;
		// Adds to the caller's own list, so the caller sees the placeholder too; an empty
		// directory becomes one entry, which is why getView tests for a size of one.
		if(_list.isEmpty()){
			_list.add(new File(""));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	static class ViewHolder {
		ImageView img;
		TextView text;
	}
}
