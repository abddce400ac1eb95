/*
 * Edits the doctor's introduction in a text field limited to 600 characters, prefilled from the
 * EXTRA_KEY_PERSONAL_INTRODUCTION extra that PersonalDataEditActivity sends with request code
 * 4104. The confirm button goes to PersonalIntroductionSaveClickListener, and a
 * PersonalIntroductionHandler is registered through setHandler.
 */
package com.hk515.mine.personal_data;

import android.os.Bundle;
import android.os.Handler;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.AutoChangedEditTextIntro;

public class PersonalIntroductionActivity extends BaseActivity {
    AutoChangedEditTextIntro introEditText;

    private Handler handler = new PersonalIntroductionHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_detail);
        setHandler(handler);
        setPageName("");
        setupViews();
    }

    private void setupViews() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle(getString(R.string.detail_introduce))
                .setRightText("确定", new PersonalIntroductionSaveClickListener(this))
                .setBackVisible(true);
        findViews();
        // The limit is set before the text is filled, and the incoming text is cut to the same
        // 600.
        introEditText.setLimitCount(600);
        introEditText.setHint("点击编辑您的个人简介");
        String intro = getIntent().getStringExtra("EXTRA_KEY_PERSONAL_INTRODUCTION");
        // If the extra is missing, the field stays empty and shows only the hint.
        if (intro != null) {
            // Longer incoming text is cut to its first 600 characters, e.g. 650 → 600. Text of
            // exactly 600 passes unchanged.
            introEditText.setEditText(intro.length() > 600 ? intro.substring(0, 600) : intro);
        }
    }

    private void findViews() {
        introEditText = (AutoChangedEditTextIntro) findViewById(R.id.widget_auto_edit);
    }

}
