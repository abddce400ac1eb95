/*
 * Lays out children left to right, starting a new line whenever the next child plus its margins
 * would pass the available width. An optional maxLine styled attribute caps the number of lines,
 * with -1 meaning no cap. onMeasure computes the size from the same wrapping rule that onLayout
 * uses. onLayout then regroups the children into lineViews and lineHeights and places each line
 * below the last. Children need MarginLayoutParams, which generateLayoutParams supplies for
 * children inflated from XML.
 */
package com.hk515.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hk515.docclient.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTagFlowLayout extends ViewGroup {
    /**
     * -1 disables the line cap; any other value is the greatest number of lines measured or laid
     * out.
     */
    private int maxLines = -1;
    private int currentLineCount = 0;

    /**
     * Filled per onLayout pass and cleared at the start of the next one.
     */
    private List<List<View>> lineViews = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();

    public CustomTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayout);
        try {
            maxLines = typedArray.getInteger(R.styleable.FlowLayout_maxLine, -1);
        } finally {
            typedArray.recycle();
        }
    }

    public CustomTagFlowLayout(Context context) {
        this(context, null);
    }

    public CustomTagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        // Lines are counted from 1, and the count is only raised when a cap is set.
        currentLineCount = 1;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //测量出child之后会获取出宽高，下面要考虑到margin
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // Wrap test: with width 300, a line already 250 wide and an 80-wide child, 330 > 300,
            // so the finished line's height is added and the child starts the next line.
            if (lineWidth + childWidth > sizeWidth) {
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;

                if (maxLines != -1) {
                    currentLineCount++;
                    // On passing the cap the loop stops before the last-child branch runs, so the
                    // height covers only the capped lines. With maxLine 2, height is line one plus
                    // line two, added when the third line began.
                    if (currentLineCount > maxLines) {
                        break;
                    }
                }
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            width = Math.max(width, lineWidth);

            // The final line's height is added only at the last child; with no children, width and
            // height stay 0.
            if (i == cCount - 1) {
                height += lineHeight;
            }

        }

        // An EXACTLY spec keeps the given size; otherwise the computed content size is used.
        setMeasuredDimension(
                (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineView = new ArrayList<>();
        currentLineCount = 1;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // Same wrap rule as onMeasure, here using the laid-out width from getWidth.
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                if (maxLines != -1) {
                    currentLineCount++;
                    // Breaking before the line is recorded means children past the cap are not
                    // placed in this pass.
                    if (currentLineCount > maxLines) {
                        break;
                    }
                }
                // The finished line is stored before the new one starts; the new line's height
                // begins at the wrapping child's height plus margins.
                lineHeights.add(lineHeight);
                lineViews.add(lineView);
                lineWidth = 0;
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                lineView = new ArrayList<>();
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineView.add(child);
        }

        // The last open line is stored after the loop; with no children this adds one empty line.
        lineHeights.add(lineHeight);
        lineViews.add(lineView);

        int left = 0;
        int top = 0;

        int lineNum = lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineView = lineViews.get(i);
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < lineView.size(); j++) {
                View child = lineView.get(j);
                // GONE children are skipped and do not advance the left edge.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            left = 0;
            // Each line starts at the left edge, one line height (tallest child plus margins)
            // below the previous line.
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
