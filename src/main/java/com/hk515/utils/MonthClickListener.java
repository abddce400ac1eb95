/*
 * Handles the month tab in the date dialog. It stores type 3 under the tag key that showDateDialog
 * reads on tagView, then recolors the three tabs so only the third is blue. The tag stays on the
 * caller's view after the dialog closes.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hk515.docclient.R;

final class MonthClickListener implements View.OnClickListener {
    final TextView tagView ;
    final Activity activity ;
    final TextView txtDate1 ;
    final TextView txtDate2 ;
    final TextView txtDate3 ;

    MonthClickListener(TextView tagView, Activity activity, TextView txtDate1, TextView txtDate2, TextView txtDate3) {
        this.tagView = tagView ;
        this.activity = activity ;
        this.txtDate1 = txtDate1 ;
        this.txtDate2 = txtDate2 ;
        this.txtDate3 = txtDate3 ;
    }

    @Override
    public void onClick(View v) {
        tagView.setTag(R.layout.header_group_index_fragment_list, 3);
        DialogHelper.highlightDateTab(activity, txtDate1, txtDate2, txtDate3 ,3);
    }
}
