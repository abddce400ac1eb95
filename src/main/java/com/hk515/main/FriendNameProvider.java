/*
 * Supplies each list item's name as the text the search controller matches against. Every item
 * must be a BaseFriendInfo, or the cast throws ClassCastException.
 */
package com.hk515.main;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

class FriendNameProvider implements SearchListController.TextProvider {

	final AddPatientActivity activity;
	
	FriendNameProvider(AddPatientActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getSearchText(Object item) {
		return ((BaseFriendInfo) item).getName();
	}
	
}
