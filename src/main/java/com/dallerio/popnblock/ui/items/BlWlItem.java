/*
 * Serializable data holder for one blocked or allowed entry: a row id, contact id, name, phone
 * number, a count and two int codes. ImportBlacklistRunner uses the constants when it writes rows,
 * and ExpandableListItemView reads the codes to pick icons and buttons.
 */
package com.dallerio.popnblock.ui.items;

import java.io.Serializable;

public class BlWlItem implements Serializable {

    private static final long serialVersionUID = -1536600265654026544L;
    /**
     * Number-type codes, kept in _numberType; the list view treats any code other than TYPE_NUMBER
     * and TYPE_CONTACT as a group.
     */
    public static final int TYPE_GROUP = 1;
	public static final int TYPE_CONTACT = 3;
	public static final int TYPE_NUMBER = 0;
	/**
	 * Block-type codes, kept in _blockType; their values differ from each number-type code.
	 */
	public static final int HANG_UP = 4;
	public static final int SINLENCE_RINGER = 5;
	private long _contactId;
	private int _id;
	private String _name;
	private String _phoneNumber;
	private int _count;
	private int _numberType;
	private int _blockType;

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}
	
	public String getPhoneNumber() {
		return _phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this._phoneNumber = phoneNumber;
	}
	public int getCount(){
		return _count;
	}
	
	public void setCount(int count){
		this._count = count;
	}

	public int getNumberType() {
		return _numberType;
	}

	public void setNumberType(int numberType) {
		this._numberType = numberType;
	}		

	public int getBlockType() {
		return _blockType;
	}

	public void setBlockType(int blockType) {
		this._blockType = blockType;
	}

	public long getContactId() {
		return _contactId;
	}

	public void setContactId(long _contactId) {
		this._contactId = _contactId;
	}
}
