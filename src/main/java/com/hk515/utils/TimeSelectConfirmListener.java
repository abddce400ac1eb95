/*
 * Confirm button of the interval picker. If no value is chosen, it shows a toast and keeps the
 * dialog open. Otherwise it stores the chosen count in valueView's tag and shows it with a unit
 * chosen by a second tag. It then sets the hint text, resets the shared selection, and closes the
 * dialog.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hk515.docclient.R;

final class TimeSelectConfirmListener implements View.OnClickListener {
    final TextView valueView;
    final TextView hintView;
    final Activity activity;

    TimeSelectConfirmListener(TextView valueView, TextView hintView, Activity activity) {
        this.valueView = valueView;
        this.hintView = hintView;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A value of 0 means that nothing was picked, because DateItemClickListener always stores
        // one-based positions.
        if (DialogHelper.selectedDate == 0) {
            ToastUtils.showToast("请选择时间");
        } else {
            // The chosen count is kept in the tag keyed by R.layout.head_today_registration, which
            // serves here only as a tag key.
            valueView.setTag(R.layout.head_today_registration, DialogHelper.selectedDate);
            // The unit depends on the tag under R.layout.header_group_index_fragment_list: 1 gives
            // 天, 2 gives 周, and 3 gives 月. Any other value leaves the text unchanged. For example,
            // a count of 3 with tag 2 shows "3周".
            switch ((int) valueView.getTag(R.layout.header_group_index_fragment_list)) {
                case 1://每日
                    valueView.setText(DialogHelper.selectedDate + "天");
                    break;
                case 2://每周
                    valueView.setText(DialogHelper.selectedDate + "周");
                    break;
                case 3://每月
                    valueView.setText(DialogHelper.selectedDate + "月");
                    break;
            }
            hintView.setText("距上次");

            // Resetting to 0 makes the next picker start with nothing selected, as
            // ResetCancelListener also does when the dialog is cancelled.
            DialogHelper.selectedDate = 0;
            DialogHelper.dismissDialog(activity);
        }
    }
}
