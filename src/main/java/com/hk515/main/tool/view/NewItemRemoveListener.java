/*
 * On click, removes a view made by createItemView from the owner's container and renumbers the
 * remaining items, keeping their numbers consecutive.
 */
package com.hk515.main.tool.view;

import android.view.View;

class NewItemRemoveListener implements View.OnClickListener {
	final VisitModel_Item_View item;
	final VisitItemsLayout owner;
	NewItemRemoveListener(VisitItemsLayout owner, VisitModel_Item_View item){
		this.owner = owner;
		this.item = item;
	}
    @Override
    public void onClick(View v) {
       owner.container.removeView(item);
       owner.renumberItems();
    }
 }
