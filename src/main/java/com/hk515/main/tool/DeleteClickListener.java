/*
 * Asks the user to confirm deleting the current follow-up template; DeleteConfirmCallback handles
 * the choice and reaches the activity through this listener.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.DialogHelper;

class DeleteClickListener implements View.OnClickListener {

    final SystemVisitModelActivity activity;

    DeleteClickListener(SystemVisitModelActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // 删除
        DialogHelper.showActionDialog(activity,0,
                "要删除该随访模板吗？", "取消", "删除",new DeleteConfirmCallback(this));
    }
}
