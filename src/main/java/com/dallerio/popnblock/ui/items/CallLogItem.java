/*
 * Call-log row built on BaseItem that keeps duration and date as ready-made strings, plus an int
 * type and a boolean flag, with plain accessors; unlike the other item classes it is not declared
 * Serializable.
 */
package com.dallerio.popnblock.ui.items;

public class CallLogItem extends BaseItem {          

	private String _duration;	
	private String _date;
	private int _type;
	private boolean _flag;

	public int getType() {
		return _type;
	}

	public void setType(int _type) {
		this._type = _type;
	}
        
    public String getDuration() {
		return _duration;
	}

	public void setDuration(String _duration) {
		this._duration = _duration;		
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String _date) {
		this._date = _date;
	}

	public boolean isFlag() {
		return _flag;
	}

	public void setFlag(boolean _flag) {
		this._flag = _flag;
	}
}
