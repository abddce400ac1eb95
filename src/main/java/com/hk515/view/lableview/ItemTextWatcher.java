/*
 * Relays edits in an item's field. The old text goes to the label before a change and the new text
 * goes to the item's onTextInput after it. Both are skipped while watcherEnabled is false, which
 * lets the item rewrite its own field without re-entering this logic.
 */
package com.hk515.view.lableview;

import android.text.Editable;
import android.text.TextWatcher;

class ItemTextWatcher implements TextWatcher 
{
    final LableItemView owner;

    ItemTextWatcher(LableItemView item) {
        owner = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (owner.watcherEnabled) {
            owner.labelView.setText(s.toString());
            owner.invalidate();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (owner.watcherEnabled) {
            owner.onTextInput(s.toString());
            owner.invalidate();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

}
