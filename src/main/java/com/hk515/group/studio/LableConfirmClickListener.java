package com.hk515.group.studio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hk515.entity.Studio;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Confirm action on the label editor. It tidies the last label, then either saves the labels to
 * the server for an existing studio or hands them back to the create screen.
 */
class LableConfirmClickListener implements View.OnClickListener {
    final Studio_LableCompileActivity activity;

    LableConfirmClickListener(Studio_LableCompileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean contained;
        ArrayList<String> labels = activity.lableGroup.getLables();
        // The lists are compared by their string form. Unchanged labels switch off the server save
        // and take the return path instead.
        if (labels != null && labels.toString().equals(activity.lableList.toString())) {
            activity.serviceLable = false;
        }
        // Only the last entry is checked, and only when there are at least two. It is dropped when
        // blank or when it repeats an earlier one: [a, b, a] becomes [a, b], and [a, b, ""]
        // becomes [a, b].
        if (labels != null && labels.size() > 1) {
            String temp = labels.get(labels.size() - 1);
            if (!StringUtils.isEmpty(temp)) {
                contained = false;
                for (int i = 0; i < labels.size() - 1; i++) {
                    if (labels.get(i).equals(temp)) {
                        contained = true;
                        break;
                    }
                }
                if (contained) {
                    labels.remove(labels.size() - 1);
                }
            } else {
                labels.remove(labels.size() - 1);
            }
        }
        // Saving needs WORKING_GROUP_ID from the launch intent. The result comes back as message
        // 1001 on the activity's handler, which returns the labels and closes.
        if (activity.serviceLable) {
            String studioId = activity.getIntent().getStringExtra("WORKING_GROUP_ID");
            if (!TextUtils.isEmpty(studioId)) {
                RequestHelper.showPopLoading(activity);
                Studio studio = new Studio();
                studio.setRoomId(studioId);
                studio.setGoodAtLables(labels);
                WorkingGroupApi.modifyStudioInfo(activity, activity.handler, 1001, studio);
            } else {
                ToastUtils.showToast("工作室ID不能为空");
            }
        } else {
            // Without a server save, the tidied labels go straight back to the caller under
            // STUDIO_LABLE_CEDE.
            Intent intent = new Intent(activity, CreateStudioActivity.class);
            intent.putStringArrayListExtra("STUDIO_LABLE_CEDE", labels);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
