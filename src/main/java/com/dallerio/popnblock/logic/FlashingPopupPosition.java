/*
 * Serializable popup position holding a grid row and column plus top and left pixel offsets; two
 * positions match when both offsets match.
 */
package com.dallerio.popnblock.logic;

import java.io.Serializable;

public class FlashingPopupPosition implements Serializable {
	private static final long serialVersionUID = -8106983171526514905L;
	public int rowIndex;
	public int columnIndex;
	public int top;
	public int left;

	public FlashingPopupPosition(int rowIndex, int columnIndex, int top, int left) {
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.top = top;
		this.left = left;
	}

	/**
	 * Leaves top and left at 0.
	 */
	public FlashingPopupPosition(int rowIndex, int columnIndex) {
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
	}

	public boolean isSamePosition(FlashingPopupPosition flashingPopupPosition) {
		boolean isSamePosition = false;

		// Row and column are ignored, so (0,0,140,20) and (2,3,140,20) match; a null argument
		// throws.
		if (this.top == flashingPopupPosition.top && this.left == flashingPopupPosition.left) {
			isSamePosition = true;
		}
		return isSamePosition;
	}
}
