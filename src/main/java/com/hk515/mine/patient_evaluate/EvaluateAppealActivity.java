/*
 * Screen where the user writes an appeal against one patient evaluation. onCreate reads the
 * serviceAppraiseId extra and sets a limit count of 200 on the input. Tapping commit with trimmed
 * non-empty text shows the loading layout and sends the appeal through EvaluateApi. AppealHandler
 * then either shows the success dialog or a toast.
 */
package com.hk515.mine.patient_evaluate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.AutoChangedEditText;

/**
 * 评论申诉
 */

public class EvaluateAppealActivity extends BaseActivity implements View.OnClickListener {
    private AutoChangedEditText contentInput;
    private Button commitButton;

    /**
     * Always 1 here, and sent as ApplyOperation with every appeal.
     */
    private int applyOperation = 1;// 操作类型

    private String serviceAppraiseId = "";// 评价id

    private Handler handler = new AppealHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluateappeal);
        setPageName("yk4211");
        initTopBar();
        // getStringExtra returns null when the extra is missing, which replaces the empty default.
        serviceAppraiseId = getIntent().getStringExtra("serviceAppraiseId");
        // contentInput is only set once initTopBar has run initViews, so this line must follow
        // initTopBar.
        contentInput.setLimitCount(200);
    }

    private void initTopBar() {
        // Views are looked up here, so this must run after setContentView and before any view
        // field is used.
        initViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("评价申诉");
    }

    private void initViews() {
        contentInput = (AutoChangedEditText) findViewById(R.id.et_evaluateappeal);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // The text is trimmed only for the emptiness check, so input made only of spaces
                // is rejected.
                String content = contentInput.getEditContent().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("申诉内容不能为空");
                } else {
                    // The appeal goes out at once; AppealHandler tells of success only when the
                    // server has taken it.
                    submitAppeal();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when the user submits a non-empty appeal. The result comes back to AppealHandler as
     * message what 0.
     */
    final void submitAppeal() {
        RequestHelper.showLoadingForLoadLayout(this);
        // The untrimmed text is what gets sent.
        String appealContent = contentInput.getEditContent().toString();
        EvaluateApi.submitAppeal(this, handler, 0, serviceAppraiseId, appealContent, applyOperation);
    }

}
