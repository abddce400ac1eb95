/*
 * Click handler for an item's label: it switches the item to its edit field and focuses that field
 * so typing goes there.
 */
package com.hk515.view.lableview;

import android.view.View;

class ItemClickListener implements View.OnClickListener 
{
    final LableItemView owner;
    
    ItemClickListener(LableItemView lableItemView) 
    {
        owner = lableItemView;
    }

    @Override
    public void onClick(View v) {
        owner.showEditor();
        owner.inputView.requestFocus();
    }

    
}
