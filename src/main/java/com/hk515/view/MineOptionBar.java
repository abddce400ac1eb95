package com.hk515.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One row of the "mine" page: holds the row's views from the layout and a red bubble at its right
 * end that marks something new.
 */
public class MineOptionBar extends RelativeLayout {

    private final View bubbleView;

    public MineOptionBar(Context context) {
        this(context, null);
    }

    public MineOptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        bubbleView = new View(context);
        bubbleView.setBackgroundDrawable(dot);
        bubbleView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams((int) (8 * density), (int) (8 * density));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        params.rightMargin = (int) (32 * density);
        addView(bubbleView, params);
    }

    public void setBubbleVisiable(boolean visible) {
        bubbleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
