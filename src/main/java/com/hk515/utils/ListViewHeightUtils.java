/*
 * Sets a ListView's layout height to the sum of all its rows plus the dividers between them, so
 * every row fits without scrolling.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightUtils {


    /**
     * 根据所有子项的高度设置ListView的高度
     */
    public static void adjustHeight(ListView mListView, Activity activity) {

        ListAdapter mAdapter = mListView.getAdapter();

        // Without an adapter the height is left untouched.
        if (null == mAdapter) {
            return;
        }
        int totalHeight = 0;

        // Rows are measured at most as wide as the screen minus 10dp. The height spec 0 is
        // UNSPECIFIED, so each row reports its natural height.
        int w = View.MeasureSpec.makeMeasureSpec((AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(10)), View.MeasureSpec.AT_MOST);


        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = mAdapter.getView(i, null, mListView);
            listItem.measure(w, 0);
            int tempHeight = listItem.getMeasuredHeight();
            // 计算子项View的宽高

            totalHeight += tempHeight;// 统计所有子项的总高度

        }


        // 加上分隔条的高度
        mListView.getLayoutParams().height = mListView.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0) + totalHeight;
    }
}
