/*
 * Counts backspace key events on an item's field. Any press while text remains resets the count,
 * and once more than one press lands on an empty field the item asks for its own deletion.
 */
package com.hk515.view.lableview;

import android.view.KeyEvent;
import android.view.View;

class ItemKeyListener implements View.OnKeyListener 
{
    final LableItemView owner;
    
    ItemKeyListener(LableItemView lableItemView) 
    {
        owner = lableItemView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            int len = owner.inputView.getText().toString().length();
            if (len != 0) {
                // Deleting real text resets the count, so only presses on an empty field count
                // toward deletion.
                owner.emptyKeyPresses = 0;
            } else {
                owner.emptyKeyPresses++;
            }
            if (owner.emptyKeyPresses > 1) {
                owner.listener.onItemDeleteRequested((Integer) owner.getTag());
            }
        }
        // Returning false lets the EditText still handle the key.
        return false;

    }

}
