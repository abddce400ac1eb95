/*
 * Once inflation ends, it walks the whole child tree, depth first, and keeps every RadioButton
 * found in any nested layout, setting itself as each button's check listener. When a button
 * reports itself checked, all other kept buttons are unchecked. Only buttons present when
 * inflation finishes are kept.
 */
package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit inside nested layouts: checking one of them, by tap or from
 * code, unchecks the others.
 */
public class MyRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Filled once, in layout order, by collectButtons.
     */
    private final List<RadioButton> buttons = new ArrayList<RadioButton>();

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectButtons(this);
    }

    private void collectButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
                ((RadioButton) child).setOnCheckedChangeListener(this);
            } else if (child instanceof ViewGroup) {
                // Non-radio groups are searched too, so buttons any depth down belong to the
                // group.
                collectButtons((ViewGroup) child);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the others calls back here with false, which does nothing, so the calls end.
        if (isChecked) {
            for (RadioButton button : buttons) {
                if (button != buttonView) {
                    button.setChecked(false);
                }
            }
        }
    }
}
