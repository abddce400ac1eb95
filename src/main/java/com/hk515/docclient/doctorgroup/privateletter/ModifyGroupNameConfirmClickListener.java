/*
 * Confirms the rename. The name field is trimmed; a blank result shows the field's hint as a toast
 * and stops, and any other value goes to modifyGroupName. confirm is static so the editor action
 * listener runs the same check.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 确定：群名称不为空时修改
 */
class ModifyGroupNameConfirmClickListener implements View.OnClickListener {
    private final ModifyGroupNameActivity activity;

    ModifyGroupNameConfirmClickListener(ModifyGroupNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        confirm(activity);
    }

    static void confirm(ModifyGroupNameActivity activity) {
        String name = activity.nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            ToastUtils.showToast(activity.nameEdit.getHint().toString());
            return;
        }
        activity.modifyGroupName(name);
    }
}
