package com.dallerio.popnblock.ui.items;

import android.net.Uri;

import java.io.Serializable;

/**
 * Common part of the list rows: id, name, phone number and, for contacts, the contact's image Uri.
 * Serializable because version one backups hold BlackListItem rows; the Uri is not written.
 */
public class BaseItem implements Serializable {

	/**
	 * Fixed so that version one backups still deserialize after the class changes. Changing it
	 * makes them unreadable.
	 */
	private static final long serialVersionUID = 3263129485823452841L;
	private int _id;
	private String _name;
	private String _phoneNumber;
	/**
	 * Transient because Uri is not Serializable. It reads back as null from a backup.
	 */
	private transient Uri _imgUri;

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

	public Uri getImgUri() {
		return _imgUri;
	}

	public void setImgUri(Uri imgUri) {
		this._imgUri = imgUri;
	}
}
