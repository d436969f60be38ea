package com.dallerio.popnblock.utils;

import android.content.Context;

import com.dallerio.popnblock.R;

/**
 * Auto-hide delay choices. Values are milliseconds; IMMEDIATELY is 0, and NEVER uses -1 as a
 * marker rather than a time.
 */
public enum DelayOptions {

	IMMEDIATELY(0), D_5_SEC(5000), D_10_SEC(10000), D_15_SEC(15000), D_20_SEC(20000), NEVER(-1);

	//Members
	private int _value = 0;

	//Constructor
	private DelayOptions(int value) {
		_value = value;
	}
	
	/** get the title of the options
	 * @param context - to read from string.xml 
	 * @return - the title
	 */
	public String getTitle(Context context) {

		String title;

		switch (this) {

		case IMMEDIATELY:
			title = context.getString(R.string.immediately);
			break;
		case NEVER:
			title = context.getString(R.string.never);
			break;
		default :
			// Shows whole seconds. For example, 15000 / 1000 gives 15, followed by a space and the
			// localized seconds string.
			title = new StringBuilder().append(_value / 1000).append(" ").append(context.getString(R.string.seconds)).toString(); 
			break;
		}

		return title;
	}

	/** the integer representation of the value
	 * @return the val
	 */
	public int getValue(){
		return _value;
	}

	/** return the titles as String Array
	 * 
	 * @param context to read from string
	 * @return the array of titles
	 */
	public static String[] getAllTitles(Context context){

		String sec = context.getString(R.string.seconds);
		// Builds the same strings as getTitle, in declaration order, so getByTitle can map each
		// entry back to its option.
		String[] titles = {IMMEDIATELY.getTitle(context)
				,new StringBuilder().append(DelayOptions.D_5_SEC.getValue() / 1000).append(" ").append(sec).toString()
				,new StringBuilder().append(DelayOptions.D_10_SEC.getValue() / 1000).append(" ").append(sec).toString()
				,new StringBuilder().append(DelayOptions.D_15_SEC.getValue() / 1000).append(" ").append(sec).toString()
				,new StringBuilder().append(DelayOptions.D_20_SEC.getValue() / 1000).append(" ").append(sec).toString()
				,NEVER.getTitle(context)};

		return titles;
	}

	/** retrun an enum value by it's title
	 * 
	 * @param context to read from string
	 * @param title to retreive from
	 * @return the matching enum
	 */
	public static DelayOptions getByTitle(Context context, String title){

		// A title that matches no option falls back to IMMEDIATELY.
		DelayOptions retOption = IMMEDIATELY;
		for(DelayOptions option : DelayOptions.values()){
			if(option.getTitle(context).equals(title)){
				retOption = option;
				break;
			}
		}
		return retOption;
	}


	/** get the enum value by int Value
	 * 
	 * @param value to get
	 * @return - matching enum
	 */
	public static DelayOptions getByValue(int value){

		// Unlike getByTitle, a value with no matching option returns null.
		DelayOptions retVal = null;

		for(DelayOptions option : DelayOptions.values()){
			if (option.getValue() == value){
				retVal = option;
				break;
			}
		}

		return retVal; 

	}

}
