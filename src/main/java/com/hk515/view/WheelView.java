package com.hk515.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items scroll past a middle row marked by two lines. minIndex blank rows
 * pad the list at both ends so the first and last items can reach the middle, and the view is
 * 2 * minIndex + 1 rows high. When a scroll comes to rest the wheel snaps to a row and reports it;
 * the reported index counts the leading blank rows.
 */
public class WheelView extends ScrollView {

    public static class WheelSelectListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /** Blank rows before and after the items. */
    int minIndex = 1;
    int selectedIndex = 1;
    int itemHeight;
    /** Scroll position seen at the last check; the wheel has stopped when it no longer changes. */
    int scrollTarget;
    final int settleDelay = 50;
    final Runnable settleRunnable = new WheelViewSettleRunnable(this);

    private final LinearLayout itemsLayout;
    private final List<String> items = new ArrayList<String>();
    private final Paint linePaint = new Paint();
    private WheelSelectListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
        linePaint.setColor(Color.parseColor("#83CDE6"));
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOffset(int offset) {
        minIndex = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < minIndex; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < minIndex; i++) {
            items.add("");
        }
        itemsLayout.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setPadding(padding, padding, padding, padding);
            itemsLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        View first = itemsLayout.getChildAt(0);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = first.getMeasuredHeight();
        colourRows(getScrollY());
        requestLayout();
    }

    /** Moves the given item (counted without the blank rows) to the middle, without reporting it. */
    public void setSeletion(int position) {
        final int target = position;
        selectedIndex = position + minIndex;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, target * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(WheelSelectListener listener) {
        this.listener = listener;
    }

    final void notifySelected() {
        if (listener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void colourRows(int scrollY) {
        int middle = itemHeight == 0 ? minIndex : (scrollY + itemHeight / 2) / itemHeight + minIndex;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(
                    i == middle ? Color.parseColor("#0288CE") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (minIndex * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        colourRows(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            scrollTarget = getScrollY();
            postDelayed(settleRunnable, settleDelay);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float top = getScrollY() + itemHeight * minIndex;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
