/*
 * Screen for adding a new quick reply. After the base setup, it registers its handler and adds a
 * top bar with a save button. Pressing save with empty text shows a toast; otherwise the text is
 * sent with addQuickResponse, and the result is delivered to the handler.
 */
package com.hk515.main.patient_chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

/**
 * 主要处理添加回复的逻辑
 */
public class NewQuickResponseActivity extends BaseQuickResponseOperationActivity {
    /**
     * Created when the activity is constructed, so it already exists when onCreate registers it
     * and when a submit passes it to the request.
     */
    private Handler handler = new NewQuickResponseHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("yk1622");
        setHandler(handler);

        initTopBar();
    }

    private void initTopBar() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("新增快捷回复模板")
                .setRightText("保存", this);
    }

    private void submitQuickResponse() {
        // Disabling the save button blocks repeat submissions while the request is pending.
        findViewById(R.id.top_right).setClickable(false);
        RequestHelper.showPopLoading(this);
        PatientChatApi.addQuickResponse(this, handler, 0, editText.getEditContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                // The empty check runs before submitQuickResponse, so no request, loading popup or
                // button lock happens for blank input.
                if (StringUtils.isEmpty(editText.getEditContent())) {
                    ToastUtils.showToast("请输入需要添加的内容");
                    return;
                }
                submitQuickResponse();
                break;
        }
    }
}
