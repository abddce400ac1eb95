/*
 * Validates the group name and moves on to member selection. The static next is shared by the
 * button and by GroupNameEditorActionListener's enter key.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 下一步：有群名称时去选择成员（PrivateLetterInviteDocActivity，功能 1 建群）
 */
class CreateGroupNextClickListener implements View.OnClickListener {
    private final CreatePrivateLetterGroupActivity activity;

    CreateGroupNextClickListener(CreatePrivateLetterGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        next(activity);
    }

    static void next(CreatePrivateLetterGroupActivity activity) {
        // The name is trimmed, so spaces alone are rejected and " Team " is passed on as "Team".
        String name = activity.nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            // The hint text is reused as the toast, so the field needs a hint.
            ToastUtils.showToast(activity.nameEdit.getHint().toString());
            return;
        }
        Intent intent = new Intent(activity, PrivateLetterInviteDocActivity.class);
        // Function 1 tells the invite screen this is group creation, and the name goes along with
        // it.
        intent.putExtra("INTENT_KEY_FUNCTION", 1);
        intent.putExtra("INTENT_KEY_GROUP_NAME", name);
        activity.startActivity(intent);
    }
}
