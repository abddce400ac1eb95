/*
 * Base screen for writing quick-reply text, leaving click handling to subclasses. It inflates the
 * shared layout, sets a limit of 40 on the edit box, and schedules a delayed init task that is
 * given this activity.
 */
package com.hk515.main.patient_chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.view.AutoChangedEditText;

public abstract class BaseQuickResponseOperationActivity extends BaseActivity implements View.OnClickListener {

    protected AutoChangedEditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_quick_response);
        editText = (AutoChangedEditText) findViewById(R.id.auto_changed_edittext);
        editText.setLimitCount(40);

        scheduleShowKeyboard();
    }

    // Runs the init task once the layout has settled
    private void scheduleShowKeyboard() {
        Handler delayKeyboardHandler = new Handler();
        // The Handler is created on the main thread inside onCreate, so the task runs on the UI
        // thread 500 ms later.
        delayKeyboardHandler.postDelayed(new BaseQuickResponseInitRunnable(this), 500L);
    }

}
