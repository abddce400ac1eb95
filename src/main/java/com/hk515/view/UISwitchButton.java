package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch (generation B's settings). A tap turns it over once the tap has ended, through
 * SwitchCheckRunnable posted to the view, and then its OnCheckedChangeListener hears of it.
 */
public class UISwitchButton extends CheckBox {

    public UISwitchButton(Context context) {
        super(context);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        post(new SwitchCheckRunnable(this, !isChecked()));
        callOnClick();
        return true;
    }
}
