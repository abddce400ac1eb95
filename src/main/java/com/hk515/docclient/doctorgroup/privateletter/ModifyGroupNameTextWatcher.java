/*
 * Reuses GroupNameTextWatcher on the rename screen, binding it to that activity's cancelButton.
 */
package com.hk515.docclient.doctorgroup.privateletter;

/**
 * 有群名称时显示清除按钮
 */
class ModifyGroupNameTextWatcher extends GroupNameTextWatcher {
    ModifyGroupNameTextWatcher(ModifyGroupNameActivity activity) {
        super(activity.cancelButton);
    }
}
