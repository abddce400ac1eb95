package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;

/**
 * "下一步" of step three: the details checked go on to step four.
 */
class ThirdStepNextClickListener implements View.OnClickListener {
    private final RegistThirdActivity activity;

    ThirdStepNextClickListener(RegistThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkInput()) {
            Intent intent = new Intent(activity, RegistFourthActivity.class);
            intent.putExtra("DATA", activity.params);
            activity.startActivity(intent);
        }
    }
}
