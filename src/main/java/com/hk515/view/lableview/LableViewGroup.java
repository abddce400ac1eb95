/*
 * A tag flow container that fills itself with LableItemView children and keeps a parallel labels
 * list that LableItemCallback edits. setLabels builds the items and refreshItems numbers them by
 * tag, gives every item the same callback, sets the hints and updates an optional "count/max"
 * TextView. getLables reads the current texts back from the children.
 */
package com.hk515.view.lableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk515.utils.StringUtils;
import com.hk515.view.CustomTagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LableViewGroup extends CustomTagFlowLayout 
{
	/**
	 * Kept in step with the child order by LableItemCallback; blank slots are stored as "" or " ".
	 */
	ArrayList<String> labels = new ArrayList<String>();//所有的选中或输入在集合中

	int maxLabelCount = 5;// 最多可添加个数
	private int textSize = 14;
	boolean editable = true;
	/**
	 * Built once when the group is constructed, from the initial maxLabelCount.
	 */
	private String hintText ="标签最多可添加"+maxLabelCount+"个,点击空格生成";
	private int maxWordCount = 7;
	TextView countView;
	private List<String> pendingLabels = new ArrayList<String>();

	private LableItemView.LableChangeListener changeListener = new LableItemCallback(this);

	public LableViewGroup(Context context) {
		super(context);
	}

	public LableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tags each item with its child index, which the item's callbacks use as the position. Only
	 * the first item gets the full hint text; the rest get a single space.
	 */
	final void refreshItems() {
		LableItemView item;
		try {
			for (int i = 0; i < getChildCount(); i++) {

				item = (LableItemView) getChildAt(i);
				item.setTag(i);
				item.setOnLableTextChaneListler(changeListener);
				if (i == 0) {
					item.setLableHintTxt(hintText);
				} else {
					item.setLableHintTxt(" ");
				}
			}
		} catch (Exception e) {
			// A child that is not a LableItemView stops the loop, and the items after it are not
			// renumbered.
			Log.e("lableView", "类型错误");
		}
		if (countView != null) {
			countView.setText(getLables().size() +"/"+ maxLabelCount);
		}
	}

	public void setLabels(ArrayList<String> lableStr, boolean canEdit, int textSize) 
	{
		this.textSize = textSize;
		this.editable = canEdit;
		removeAllViews();

		LableItemView item;

		// With no input, one blank item is created, and it opens for typing when editable.
		if (lableStr == null || lableStr.size() <= 0) {//没值时

			labels.clear();
			labels.add("");
			item = createItem(editable);
			addView(item);
			if (editable) {
				item.showEditor();
			}

		} else {
			labels.clear();
			// The labels list keeps at most maxLabelCount entries.
			labels.addAll(lableStr.subList(0, lableStr.size() > maxLabelCount ? maxLabelCount : lableStr.size()));
			// Editable groups build only the truncated list. Read-only groups show every entry
			// passed in.
			for (String s : editable ? labels : lableStr) {
				item = createItem(editable);
				item.setLableTxt(s);
				addView(item);
			}
		}
		// Read-only items get no tag or callback, since they never fire events.
		if (editable) {
			refreshItems();
		}
	}

	final LableItemView createItem(boolean edit) {

		LableItemView item = new LableItemView(getContext(), edit, maxWordCount, this);
		// Every item gets 10-pixel margins on all sides and wraps its content.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		lp.topMargin = 10;
		lp.bottomMargin = 10;

		item.setLayoutParams(lp);

		// A size of 0 leaves the inflated layouts' own text size in place.
		if (textSize != 0) {
			item.setLableTxtSize(textSize);
		}
		return item;
	}

	/**
	 * Returns a new list of the trimmed, non-empty texts in child order, so blank placeholder
	 * items are not counted.
	 */
	public ArrayList<String> getLables() 
	{
		ArrayList<String> labels = new ArrayList<String>();
		LableItemView item;
		String _lable;
		try {
			for (int i = 0; i < getChildCount(); i++) {
				item = (LableItemView) getChildAt(i);
				_lable = item.getLableTxt().trim();
				if (!StringUtils.isEmpty(_lable)) {
					labels.add(_lable);
				}
			}
		} catch (Exception ex) {
			Log.e("lableView", "类型错误");
		}
		return labels;

	}

	public void setMaxWordCount(int maxWordCount) {
		this.maxWordCount = maxWordCount;
	}

	/**
	 * Does not rebuild hintText or existing items; it applies to later checks.
	 */
	public void setMaxLabelCount(int maxLabelCount) {
		this.maxLabelCount = maxLabelCount;
	}

	public void setLable_Count(TextView textView) {
		this.countView = textView;
		// Shows the current count right away in the form "n/max".
		countView.setText(getLables().size() + "/" + maxLabelCount);
	}

	public void addEmptyItem() {
		// Counts child views, including blank ones, against the limit, so nothing is added when
		// the group is full.
		if (getChildCount() >= maxLabelCount) 
		{
			return;
		}
		// A space placeholder keeps labels in step with the new child.
		labels.add(" ");
		LableItemView item = createItem(editable);
		addView(item);
		item.showEditor();
		refreshItems();
	}

}
