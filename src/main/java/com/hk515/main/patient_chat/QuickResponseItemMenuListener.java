/*
 * Acts on the choice made in one row's pop-up menu: 0 selects the row, 1 opens the editor and 2
 * deletes the entry on the server. The position and entity are fixed when the listener is built.
 * Entries with an empty id count as system defaults and can be neither edited nor deleted.
 */
package com.hk515.main.patient_chat;

import android.content.Intent;

import com.hk515.entity.BaseEntity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class QuickResponseItemMenuListener implements DialogHelper.ItemSelectCallback {
    final QuickResponseActivity activity;
    final int position;
    final BaseEntity entity;

    QuickResponseItemMenuListener(QuickResponseActivity activity, int position, BaseEntity entity) {
        this.activity = activity;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public void onItemSelected(int selectIndex) {
        switch (selectIndex) {
            case 0: {//选择
                // Simulating a click with a null view runs the list's own item-click handling for
                // this position.
                activity.listView.performItemClick(null, position, 0);
                break;
            }
            case 1: {
                if (StringUtils.isEmpty(entity.getId())) {
                    ToastUtils.showToast("当前快捷回复为系统默认，不可编辑");
                    return;
                }
                Intent i = new Intent(activity, UpdateQuickResponseActivity.class);
                i.putExtra("EXTRA_DATA", entity);
                // Request code 114 tags the editor's result, and the entity being edited is kept
                // in the activity's editingEntity.
                activity.startActivityForResult(i, 114);
                activity.editingEntity = entity;
                break;
            }
            case 2: {//删除
                if (StringUtils.isEmpty(entity.getId())) {
                    ToastUtils.showToast("当前快捷回复为系统默认，不可删除");
                    return;
                }
                RequestHelper.showPopLoading(activity);
                // The result comes back under what 301, the code QuickResponseHandler treats as a
                // delete and where the pop loading is dismissed.
                PatientChatApi.deleteQuickResponse(activity, activity.handler, 301, entity);
                break;
            }
        }
    }
}
