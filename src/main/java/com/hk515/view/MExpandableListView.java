package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Generation B's expandable list: as high as all its rows, for use inside a scroll view (as
 * AllShowListView for a plain list).
 */
public class MExpandableListView extends ExpandableListView {

    public MExpandableListView(Context context) {
        super(context);
    }

    public MExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
