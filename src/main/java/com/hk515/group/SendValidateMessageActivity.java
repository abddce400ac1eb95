/*
 * Sends a verification message to the doctor whose id arrives in the `EXTRA_DATA` extra. onCreate
 * first checks the user's certification, then reads the id and closes the screen if there is none,
 * then sets up the 20-character input box. Half a second later a `msgShowKeyboard` message goes to
 * `SendValidateHandler`. The send button posts `DoctorRequests.sendValidateMessage` with `msgSend`
 * as the message code and `typeNormal` as the type, and the reply is handled by the same handler.
 */
package com.hk515.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;

/**
 * 发送验证
 */
public class SendValidateMessageActivity extends BaseActivity implements View.OnClickListener {
    EditText inputEdit;
    ImageView clearIcon;
    /**
     * Message code the send request's reply is delivered with.
     */
    private final int msgSend = 101;
    /**
     * Posted to the handler with a 500 ms delay from setupInput.
     */
    private final int msgShowKeyboard = 102;
    /**
     * Starts empty so readDoctorId can tell when no usable id was passed.
     */
    private String doctorId = "";
    private final int typeNone = 0;
    /**
     * Type value sent with each verification message.
     */
    private final int typeNormal = 1;
    private Handler handler = new SendValidateHandler(this);

    DialogHelper.ChoiceCallback authListener = new SendValidateDialogListener(this);

	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_validate_message);
        setHandler(handler);
        setPageName("yk2112");
        checkCertification();
        readDoctorId();
        setupInput();
    }

    private void checkCertification(){
        // Applies only to logged-in users who are not yet certified; logged-out users pass
        // straight through.
        if(UserManager.getInstance().isLoggedIn() && !UserManager.getInstance().getUser().isDoctorCertificated()) {
            // While certification is under review, the user sees a toast and the screen closes.
            // Otherwise a dialog asks whether to go and certify.
            if (UserManager.getInstance().getUser().isDoctorCertificating()){
                ToastUtils.showToast(R.string.auditing);
                // finish() does not stop onCreate, so readDoctorId and setupInput still run
                // afterwards.
                finish();
            }else {
                DialogHelper.showCancelConfirm(this, 0, "当前操作需要认证医师职业资质，现在去认证吗？", new SendValidateSimpleDialogListener(this));
            }
        }
    }

    private void readDoctorId(){
        Intent intent = getIntent();
        if(intent != null){
            String docId = intent.getStringExtra("EXTRA_DATA");
            // An empty extra leaves `doctorId` at its empty default.
            if(!StringUtils.isEmpty(docId)){
                doctorId = docId;
            }
        }
        if(StringUtils.isEmpty(doctorId)) {
            ToastUtils.showToast("请传入医生Id");
            // Closes the screen when there is no id; the remaining onCreate steps still run.
            finish();
        }
    }

    private void setupInput() {
        findViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("发送验证");
        // Limits the verification text to 20 characters.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        inputEdit.addTextChangedListener(new InputTextWatcher(this));
        // The global layout listener is registered only in debug builds.
        if(AppConfig.isDebug){
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new AuthStatusCheckListener(this));
        }
        handler.sendEmptyMessageDelayed(msgShowKeyboard, 500);
    }

    private void findViews() {
        inputEdit = (EditText)findViewById(R.id.edit_input);
        clearIcon = (ImageView)findViewById(R.id.icon_remove);
        AppUtils.setActivityClickListenersByIds(this,this,new int[]{R.id.icon_remove,R.id.btn_send});
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.icon_remove:
                inputEdit.setText("");
                break;
            case R.id.btn_send:
                // Empty text shows a prompt instead of sending.
                if(!StringUtils.isEmpty(inputEdit.getText().toString())) {
                    // A send happens only when `AppUtils.checkExperience` returns true.
                    if(AppUtils.checkExperience(this)) {
                        // The popup loader is shown before the request, and the reply arrives on
                        // `handler` as `msgSend`.
                        RequestHelper.showPopLoading(this);
                        DoctorRequests.sendValidateMessage(this, handler, msgSend, doctorId, inputEdit.getText().toString(), typeNormal);
                    }
                }else{
                    ToastUtils.showToast("请输入验证内容");
                }
                break;
        }
    }
}
