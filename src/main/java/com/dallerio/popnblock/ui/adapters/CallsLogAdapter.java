/*
 * Fills call log rows from CallLogItem entries using the view holder pattern: a fresh row is
 * inflated, its text views are looked up once and the holder is stored as the row's tag for reuse.
 * Each bind sets the name or a not available text, the number, a date formatted from epoch
 * milliseconds and a label for the call type.
 */
package com.dallerio.popnblock.ui.adapters;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.ui.items.CallLogItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * This adapter holds the data used to inflate the list_item_view_call_logs.xml
 * layout
 * 
 */
public class CallsLogAdapter extends ArrayAdapter<CallLogItem> {

	private List<CallLogItem> _list;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it is only valid
	 * inside that call.
	 */
	ViewHolder _holder;
	/**
	 * One calendar reused by getDate, which resets its time on each call; it takes the device's
	 * default time zone.
	 */
	private Calendar _cal;
	private Context _context;
	private LayoutInflater _li;

	public CallsLogAdapter(Context context, List<CallLogItem> objects) {
		super(context, R.layout.list_item_view_call_logs, objects);
		_list = objects;
		_li = LayoutInflater.from(context);
		_cal = Calendar.getInstance();
		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogItem item = _list.get(position);
		if (convertView == null) {
			convertView = _li.inflate(R.layout.list_item_view_call_logs, null);

			_holder = new ViewHolder();
			_holder.name = (TextView) convertView
					.findViewById(R.id.call_logs_name_text);
			_holder.number = (TextView) convertView
					.findViewById(R.id.call_logs_number_text);
			_holder.date = (TextView) convertView
					.findViewById(R.id.calls_log_date_text);
			_holder.type = (TextView) convertView
					.findViewById(R.id.calls_log_type);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(item.getName())) {
			_holder.name.setText(item.getName());
		} else {
			_holder.name.setText(_context
					.getString(R.string.name_not_available));
		}
		_holder.number.setText(item.getPhoneNumber());
		// The date must be a numeric string of epoch milliseconds; any other text makes parseLong
		// throw and fails the row. HH is the 24 hour clock.
		_holder.date.setText(getDate(
				Long.parseLong(item.getDate()), "dd/MM/yyyy HH:mm:ss"));
		// Call types other than incoming, outgoing or missed show no label.
		switch (item.getType()) {
		case Calls.INCOMING_TYPE:
			_holder.type.setText(_context.getString(R.string.calls_log_incoming));
			break;
		case Calls.OUTGOING_TYPE:
			_holder.type.setText(_context.getString(R.string.calls_log_outgoing));
			break;
		case Calls.MISSED_TYPE:
			_holder.type.setText(_context.getString(R.string.calls_log_missed));
			break;
		default:
			_holder.type.setText("");
			break;
		}
		return convertView;
	}

	/**
	 * Builds a new SimpleDateFormat from the pattern on each call and formats the instant set on
	 * the shared calendar, in the default locale and time zone; with the pattern HH:mm:ss, 3661000
	 * ms in a UTC zone gives 01:01:01.
	 */
	public String getDate(long milliSeconds, String dateFormat) {
		DateFormat formatter = new SimpleDateFormat(dateFormat);
		_cal.setTimeInMillis(milliSeconds);
		return formatter.format(_cal.getTime());
	}

	/**
	 * Caches the row's views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView name;
		TextView number;
		TextView date;
		ImageView flag;
		TextView type;
	}
}
