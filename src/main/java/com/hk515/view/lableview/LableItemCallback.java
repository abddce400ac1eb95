package com.hk515.view.lableview;

import android.app.Activity;
import android.util.Log;

import com.hk515.utils.AppUtils;

/**
 * Group-side handler for item events: it splits entered text into label items, removes items and
 * keeps the labels list, child views and tag numbering in step.
 */
class LableItemCallback implements LableItemView.LableChangeListener 
{
    final LableViewGroup group;

    LableItemCallback(LableViewGroup pg) 
    {
        this.group = pg;
    }

    /**
     * Returns true when the group is already full; the item then clears textAccepted and stops
     * sending entries.
     */
    @Override
    public boolean onLabelsEntered(String[] label, int position) 
    {
        boolean flag = false;
        // Full: hides the keyboard, returns every item to label mode and refreshes the count.
        if (group.labels.size() == group.maxLabelCount) {// 标签已满
            AppUtils.hideSoftInput((Activity) group.getContext());
            LableItemView item;
            try {
                for (int i = 0; i < group.getChildCount(); i++) {
                    item = (LableItemView) group.getChildAt(i);
                    item.showLabel();
                }
            } catch (Exception ex) {
                // Catches a child that is not a LableItemView; items before it have already been
                // switched.
                Log.e("lableView", "类型错误");
            }

            if (group.countView != null) {
                group.countView.setText( group.getLables().size() +"/"+  group.maxLabelCount);
            }
            flag = true;
        } else if (group.labels.size() > group.maxLabelCount - 1) {
            flag = true;
        } else {
            // Replaces the edited item with one item per entered label, limited to the free slots.
            // Example with maxLabelCount 5, size 3 and position 2, entering {"a","b",""}: after
            // the removal the size is 2 and count is min(3, 3), so "a", "b" and an empty item go
            // to positions 2, 3 and 4.
            group.removeViewAt(position);
            group.labels.remove(position);// 移除并重新添加
            int count = Math.min(label.length, group.maxLabelCount - group.labels.size());
            for (int i = 0; i < count; i++) {
                group.labels.add(position + i, label[i]);

                LableItemView item = group.createItem(group.editable);
                item.setLableTxt(label[i]);

                group.addView(item, position + i);
                // The last inserted item, often the trailing empty one, opens for input.
                if (i == count - 1) {
                    item.showEditor();
                }
            }
            // Renumbers tags after the insertions so each item's index stays valid.
            group.refreshItems();
            flag = false;
        }
        return flag;
    }

    @Override
    public void onItemDeleteRequested(int index) {
        // The last remaining item is never removed, so one input field always stays.
        if (group.getChildCount() > 1) {
            group.removeViewAt(index);
            group.labels.remove(index);
            group.refreshItems();
            ((LableItemView) group.getChildAt(index > 0 ? index - 1 : 0)).showEditor();
        }
    }

    @Override
    public void onItemRemoved(int index) {
        // Same guard as above, but focus is not moved.
        if (group.getChildCount() > 1) {
            group.removeViewAt(index);
            group.labels.remove(index);
            group.refreshItems();
        }
    }

}
