/*
 * Shows contacts as rows of name, number and photo, reusing rows through a holder stored in each
 * view's tag. The list can be swapped with updateList, and getCount reads the current list, so the
 * row count follows the swap.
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
import com.dallerio.popnblock.ui.items.BaseItem;
import com.dallerio.popnblock.utils.LoadCRImage;

import java.util.List;

/**
 * This class is the adapter for the contacts list
 */
public class ContactsAdapter extends ArrayAdapter<BaseItem> {

	private List<BaseItem> _list;
	ViewHolder _holder;
	private LayoutInflater _li;

	public ContactsAdapter(Context context, List<BaseItem> objects) {
		super(context, R.layout.list_item_view_contact, objects);
		_list = objects;
		_li = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItem item = _list.get(position);
		if (convertView == null) {
			convertView = _li.inflate(R.layout.list_item_view_contact, null);

			_holder = new ViewHolder();
			_holder.name = (TextView) convertView
					.findViewById(R.id.contact_name_text);
			_holder.number = (TextView) convertView
					.findViewById(R.id.contact_number_text);
			_holder.img = (ImageView) convertView
					.findViewById(R.id.contact_img);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}
		_holder.name.setText(item.getName());
		_holder.number.setText(item.getPhoneNumber());
		// A new LoadCRImage is started on every bind, recycled rows included, with this row's
		// image view and the item's image URI.
		new LoadCRImage(_holder.img, item.getImgUri()).execute();
		return convertView;
	}

	/**
	 * Replaces only this adapter's own reference, which getView and getCount read, then asks the
	 * list to redraw.
	 */
	public void updateList(List<BaseItem> list){
		_list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return _list.size();
	}
	
	static class ViewHolder {
		TextView name;
		TextView number;
		ImageView img;
	}
}
