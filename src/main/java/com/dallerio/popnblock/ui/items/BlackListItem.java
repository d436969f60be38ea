/*
 * Serializable blacklist record built on BaseItem that adds a count, a last-received string, an
 * int type code, a long date and a delete flag, each with a plain getter and setter.
 * ImportBlacklistRunner reads the phone number and name, which come from BaseItem.
 */
package com.dallerio.popnblock.ui.items;

import java.io.Serializable;

public class BlackListItem extends BaseItem implements Serializable {		

    private static final long serialVersionUID = 8850462601723457383L;
    /**
     * Private codes matching the two values _type can hold: 0 for a call, 1 for a text message.
     */
    private final static int TYPE_CALL = 0;
	private final static int TYPE_SMS = 1;
	/**
	 * Flag exposed through isDelete and setDelete; the class itself never reads it.
	 */
	private boolean _delete;
	private int _count;
	private String _lastReceieved;
	private int _type;
	private long _date;

	public int getCount(){
		return _count;
	}
	
	public void setCount(int count){
		this._count = count;
	}
	
	public String getLastReceieved() {
		return _lastReceieved;
	}

	public void setLastReceieved(String lastReceieved) {
		this._lastReceieved = lastReceieved;
	}
	
	public int getType() {
		return _type;
	}

	public void setType(int type) {
		this._type = type;
	}

	public boolean isDelete() {
		return _delete;
	}

	public void setDelete(boolean delete) {
		this._delete = delete;
	}
	
	public long getDate() {
		return _date;
	}

	public void setDate(long date) {
		this._date = date;
	}
}
