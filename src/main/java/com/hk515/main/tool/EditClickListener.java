/*
 * Opens the template editor for the current follow-up template, passing the activity's visitInfo
 * as VISITINFO_MODEL.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.R;

class EditClickListener implements View.OnClickListener {

    final SystemVisitModelActivity activity;

    EditClickListener(SystemVisitModelActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // 编辑
        Intent intent = new Intent(activity,ModelCompileActivity.class);
        intent.putExtra("VISITINFO_MODEL", activity.visitInfo);
        // No-animation turns off the default system transition, so only the bottom-to-top
        // animation passed below plays.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityWithEnterAnim(intent,R.anim.activity_in_bottom_to_top);
    }
}
