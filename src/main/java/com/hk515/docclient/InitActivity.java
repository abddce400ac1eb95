/*
 * Forwards the launching intent, keeping its action, data and extras, to
 * com.hk515.base.init.InitActivity, then finishes so this activity does not stay in the back
 * stack.
 */
package com.hk515.docclient;

import android.content.Intent;
import android.os.Bundle;

import com.hk515.base.BaseActivity;

public class InitActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        intent.setClass(this, com.hk515.base.init.InitActivity.class);
        startActivity(intent);
        finish();
    }
}
