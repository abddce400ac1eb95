/*
 * Handles the clear icon and the search button of a BaseSearchActivity. Clearing empties the input
 * and reopens the keyboard. Searching hides the keyboard, records the keyword in the input
 * history, reloads the drop-down tips from that history, and requests a new result set through the
 * activity's handler.
 */
package com.hk515.utils;

import android.view.View;
import android.widget.ArrayAdapter;

import com.hk515.docclient.R;
import com.hk515.entity.DropDownTip;
import com.hk515.utils.chatdb.InputRecordDao;

class BaseSearchClickListener implements View.OnClickListener {
    final BaseSearchActivity activity;

    BaseSearchClickListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.icon_delete:
                activity.searchInput.setText("");
                AppUtils.showSoftInput(activity,activity.searchInput);
                break;
            case R.id.btn_ok:
                String keyword = activity.searchInput.getText().toString();
                if (!StringUtils.isEmpty(keyword)){
                    activity.keyword = keyword;
                    AppUtils.hideSoftInput(activity);
                    try {
                        // Deleting before inserting keeps one history row per tip type and
                        // keyword, so a repeated search does not add a duplicate.
                        InputRecordDao.deleteInputRecord(activity.tipType, activity.keyword);
                        InputRecordDao.insert(new DropDownTip("", activity.tipType, activity.keyword));
                        activity.loadTips();
                        // A new adapter is set so the drop-down shows the reloaded tips; history
                        // errors are only logged and do not stop the search below.
                        activity.searchInput.setAdapter(new ArrayAdapter(activity, R.layout.item_drop_down, R.id.text, activity.tips));
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    // Sent as what 0, which BaseSearchHandler treats as a new search that replaces
                    // all current results.
                    activity.requestSearch(activity.keyword,activity.handler,0,0,19);
                } else {
                    ToastUtils.showToast("请输入搜索关键字");
                }
                break;
        }
    }
}
