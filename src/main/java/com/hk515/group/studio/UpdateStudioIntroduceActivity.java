/*
 * Edits a studio's introduction, limited to 300 characters. Saving rejects empty text. When the
 * intent asks for a server request and the text has changed, it sends a modify request for the
 * studio ID, with reply message 2001 going to UpdateIntroduceHandler. Otherwise it returns the
 * text as a result with code 1888 and finishes.
 */
package com.hk515.group.studio;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Studio;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.AutoChangedEditTextIntro;

/**
 *  工作室修改信息 页面：工作室简介
 */
public class UpdateStudioIntroduceActivity extends BaseActivity implements View.OnClickListener {

    AutoChangedEditTextIntro introEdit;

    private String originalIntro="";
    private Handler handler=new UpdateIntroduceHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_update_introduce);
        initTopBar();
    }

    private void initTopBar() {
        TopBarUtils.createTopbarForActivity(this).setTitle("简介").setBackVisible(true).setRightText("保存", this);
        // Views are set up from here, after the top bar, so onCreate needs no separate initViews
        // call.
        initViews();
    }

    private void initViews() {
        introEdit = (AutoChangedEditTextIntro) findViewById(R.id.widget_auto_edit);
        introEdit.setLimitCount(300);
        introEdit.setHint("请输入您的团队简介！");
        // The value is null when the extra is absent. TextUtils.isEmpty below and the equals check
        // on save both accept null.
        originalIntro = getIntent().getStringExtra("EXTRA_KEY_STUDIO_INTRODUCTION");
        if (!TextUtils.isEmpty(originalIntro)) {
            // Longer text is cut to match the 300-character edit limit; for example, a
            // 320-character introduction keeps its first 300 characters.
            introEdit.setEditText(originalIntro.length() > 300 ? (originalIntro.substring(0, 300)) : originalIntro);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:     //保存
                String newIntro = introEdit.getEditContent();
                if (StringUtils.isEmpty(newIntro)) {
                    ToastUtils.showToast("请输入您的团队简介！");
                } else {
                    boolean needToRequest = getIntent().getBooleanExtra("EXTRA_KEY_STUDIO_REQUEST_SERVER", false);
                    // Unchanged text skips the network even when a request was asked for, and
                    // falls through to returning the text as a result.
                    if (needToRequest && !newIntro.equals(originalIntro)) {
                        String studioId = getIntent().getStringExtra("EXTRA_KEY_STUDIO_ID");
                        if (!TextUtils.isEmpty(studioId)) {
                            RequestHelper.showPopLoading(this);
                            // Only the room ID and the introduction are set on the update object
                            // sent to the server.
                            Studio updateInfo = new Studio();
                            updateInfo.setRoomId(studioId);
                            updateInfo.setIntro(newIntro);
                            WorkingGroupApi.modifyStudioInfo(this, handler, 2001, updateInfo);
                        } else {
                            ToastUtils.showToast("工作室ID不能为空");
                        }
                    } else {
                        IntentUtils.setResultExtra(this, 1888, "EXTRA_KEY_STUDIO_INTRODUCTION", newIntro);
                        finish();
                    }
                }
                break;
        }
    }
}
