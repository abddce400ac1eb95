package com.hk515.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells the listener once per touch, when the finger goes down on the field; the field still
 * handles the touch.
 */
class EditTouchListener implements View.OnTouchListener {

    final AutoChangedEditTextIntro owner;
    final AutoChangedEditTextIntro.OnEditTouchListener listener;

    EditTouchListener(AutoChangedEditTextIntro owner, AutoChangedEditTextIntro.OnEditTouchListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onEditTouch();
        }
        return false;
    }
}
