/*
 * Swaps an item between editor and label as focus changes. When focus leaves an empty field and no
 * backspace press was counted, it asks the listener to remove the item at its tag index.
 */
package com.hk515.view.lableview;

import android.view.View;

class ItemFocusListener implements View.OnFocusChangeListener 
{
    final LableItemView owner;
    
    ItemFocusListener(LableItemView lableItemView) 
    {
        owner = lableItemView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            owner.showEditor();
        } else {
            owner.showLabel();
            // The emptyKeyPresses check leaves removal to the backspace path once a delete key has
            // been counted on the empty field.
            if (owner.inputView.getText().toString().length() == 0 && owner.listener != null && owner.emptyKeyPresses == 0) {
                owner.listener.onItemRemoved((Integer) owner.getTag());
            }
        }

    }

}
