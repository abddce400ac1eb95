/*
 * Starts creating a new follow-up template: it logs a click-tracking event, then opens the
 * template editor with IS_FOUND_OR_COMPILE set to true and keeps the intent in the activity's
 * intent field.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;

class VisitTemplateCreateClickListener implements View.OnClickListener {

    final VisitTemplateActivity activity;

    VisitTemplateCreateClickListener(VisitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B1"
                , "创建我的随访模版", activity.getPageName(), "随访模版管理"));
        activity.intent = new Intent(activity, ModelCompileActivity.class);
        activity.intent.putExtra("IS_FOUND_OR_COMPILE", true);
        activity.startActivity(activity.intent);
    }
}
