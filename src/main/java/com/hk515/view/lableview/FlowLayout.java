/*
 * Arranges child views left to right and wraps to a new line when the next child would pass the
 * right padding. onMeasure and onLayout walk the children with the same wrap rule, so the heights
 * measured match the positions used. An optional maxLine cap, set from XML or setMaxLine, stops
 * layout after that many lines. Spacing comes from styled attributes or the setters.
 */
package com.hk515.view.lableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hk515.docclient.R;

public class FlowLayout extends ViewGroup {
	private int horizontalSpacing;

	private int verticalSpacing;

	/**
	 * A value of -1 means no line limit.
	 */
	private int maxLine = -1;

	/**
	 * Counts lines during onLayout and is reset to 1 at the start of each pass.
	 */
	private int currentLine = 0;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FlowLayout);
		try {
			// The defaults are 5 px spacing and no line limit.
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 5);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 5);
			maxLine = a.getInteger(R.styleable.FlowLayout_maxLine, -1);
		} finally {
			a.recycle();
		}
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes straight from the spec size, so under AT_MOST this layout takes all the
		// space it is offered. Under UNSPECIFIED the width is 0 and every child wraps.
		int selfWidth = resolveSize(0, widthMeasureSpec);

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();

		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();

		int childLeftOffset = paddingLeft;
		int childTopOffset = paddingTop;

		int lineHeight = 0;

		// Measure each child and put the child a line if there is no room for
		// it
		for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
			final View child = getChildAt(i);
			final LayoutParams lp = child.getLayoutParams();

			// The child's spec subtracts this view's padding, so a MATCH_PARENT child gets the
			// inner width.
			child.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeft
					+ paddingRight, lp.width), getChildMeasureSpec(
					heightMeasureSpec, paddingTop + paddingBottom, lp.height));

			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();

			lineHeight = Math.max(childHeight, lineHeight);

			// Wrap test. Example with width 100, no padding and spacing 5, for three children 40
			// wide: the first is placed at 0, the second at 45 (ending at 85), and the third would
			// end at 130, so it goes to a new line at offset 0.
			if (childLeftOffset + childWidth + paddingRight > selfWidth) {
				// Puts the wrapped child at the start of the new line and moves the cursor past
				// it.
				childLeftOffset = paddingLeft + childWidth + horizontalSpacing;
				childTopOffset += lineHeight + verticalSpacing;
				lineHeight = childHeight;
			} else {
				childLeftOffset += childWidth + horizontalSpacing;
			}
		}

		// The last line is not added inside the loop, so its height is added here. The sum counts
		// every line, because maxLine is only applied in onLayout.
		final int wantedHeight = childTopOffset + lineHeight + paddingBottom;

		final int measuredHeight = resolveSize(wantedHeight, heightMeasureSpec);
		setMeasuredDimension(selfWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int selfWidth = r - l;

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();

		final int paddingRight = getPaddingRight();

		int childLeftOffset = paddingLeft;
		int childTopOffset = paddingTop;

		int lineHeight = 0;

		currentLine = 1;
		// Lay out each child and put the child on a new line if there is no
		// room for it; stop once maxLine lines are filled
		for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
			final View child = getChildAt(i);
			// GONE children get no position and do not move the cursor.
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();

				lineHeight = Math.max(childHeight, lineHeight);

				if (childLeftOffset + childWidth + paddingRight > selfWidth) {
					childLeftOffset = paddingLeft;
					childTopOffset += lineHeight + verticalSpacing;
					lineHeight = childHeight;
					if (maxLine != -1) {
						// Once the line count passes maxLine, the loop stops, and this child and
						// all later ones get no layout call in this pass.
						if (++currentLine > maxLine) {
							break;
						}
					}
				}

				child.layout(childLeftOffset, childTopOffset, childLeftOffset
						+ childWidth, childTopOffset + childHeight);

				// The horizontal spacing is added after every child, including the last one on a
				// line, so the wrap test above also counts the trailing gap.
				childLeftOffset += childWidth + horizontalSpacing;
			}
		}
	}

	/**
	 * 设置最大行
	 * 
	 * @param maxLine
	 */
	public void setMaxLine(int maxLine) {
		// Takes effect on the next layout pass; -1 turns the limit off.
		this.maxLine = maxLine;
	}
}
