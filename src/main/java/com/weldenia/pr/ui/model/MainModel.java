/*
 * Holds the menu item list, stored and returned by reference without copying.
 */
package com.weldenia.pr.ui.model;

import java.util.List;

public class MainModel{
	private List<MainItemModel> itemList;

	public List<MainItemModel> getItemList() {
		return itemList;
	}

	public void setItemList(List<MainItemModel> itemList) {
		this.itemList = itemList;
	}
	
}
