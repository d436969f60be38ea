/*
 * Binds each black or white list entry to an ExpandableListItemView, creating views itself and
 * reusing recycled ones. The shared state map decides expansion: a new view opens when the map
 * holds true for its item, while a recycled view that was expanded is collapsed and that
 * position's item is dropped from the map. Name, number, count and group marker are then filled
 * in, and the item itself is handed to the view last.
 */
package com.dallerio.popnblock.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.ui.fragments.MainListFragment;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.views.ExpandableListItemView;

import java.util.HashMap;
import java.util.List;

/**
 * This class is the adapter for the black/white lists.
 *
 */
public class BlWlAdapter extends ArrayAdapter<BlWlItem> {

	private MainListFragment.TargetList _targetList;
	private ExpandableListItemView.OnBLButtonsClickListener _listener;
	private Typeface _tf;
	/**
	 * Passed in by the caller and changed in place here; only a true value expands a newly created
	 * view.
	 */
	private HashMap<BlWlItem, Boolean> _stateMap;

	public BlWlAdapter(Context context, List<BlWlItem> objects, MainListFragment.TargetList type, ExpandableListItemView.OnBLButtonsClickListener listener, HashMap<BlWlItem, Boolean> map) {
		super(context, 0, objects);
		_targetList = type;
		_listener = listener;
		// The bold condensed font is loaded from assets once per adapter, named by a string
		// resource, so rows don't reload it.
		_tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_bold_condensed));
		_stateMap = map;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlWlItem item = getItem(position);
		ExpandableListItemView view = (ExpandableListItemView) convertView;
		if(view == null) {
			view = new ExpandableListItemView(getContext());
			view.setTargetList(_targetList);
			view.setListener(_listener);
			if(_stateMap.containsKey(item)) {
				if(_stateMap.get(item)) {
					view.setExpand(true);
					view.initViewState();
				}
			}
		}
		else if(view.isExpand()) {
			view.collapse(false);
			if(_stateMap.containsKey(item)) {
				_stateMap.remove(item);
			}
		}
		// An empty or null name shows the "not available" text in the default typeface; a real
		// name and the number get the bold condensed font.
		if(!TextUtils.isEmpty(item.getName())) {
			view.setName(item.getName());
			view.setNameTypeface(_tf);
		}
		else {
			view.setName(getContext().getString(R.string.name_not_available));
			view.setNameTypeface(Typeface.DEFAULT);
		}
		if(!TextUtils.isEmpty(item.getPhoneNumber())) {
			view.setNumber(item.getPhoneNumber());
			view.setNumberTypeface(_tf);
		}
		// The label is the blocks text unless the adapter serves the whitelist; a count of -1
		// hides the count, so a count of 3 on the blacklist reads 3, a space, then the blocks
		// text.
		String countPrefix = getContext().getString(R.string.blocks);
		if(_targetList == MainListFragment.TargetList.WHITELIST) {
			countPrefix = getContext().getString(R.string.dogged);
		}
		if(item.getCount() != -1) {
			view.setCount(item.getCount() + " " + countPrefix);
		}
		if(item.getNumberType() == BlWlItem.TYPE_GROUP) {
			view.setIsGroupIndicator();
		}
		view.setBlackListItem(item);
		return view;
	}

}
