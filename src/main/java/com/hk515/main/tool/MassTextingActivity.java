/*
 * Composes one text that is sent separately to each patient passed in the intent. The patients
 * arrive as a serialized Object[]. Every edit copies the trimmed body into the shared
 * AppConfig.draftMessage, which a later instance restores. Listener classes call updateMsgCount
 * and sendMessages, and the batch send reports to the handler made in the constructor.
 */
package com.hk515.main.tool;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Conversation;
import com.hk515.entity.PatientInfo;
import com.hk515.entity.User;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImMessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发消息
 */
public class MassTextingActivity extends BaseActivity {
    private final int requestCode = 101;
    private TextView addPatientView;//好友
    private TextView patientNamesView;//好友姓名
    private TextView msgCountView;//剩余字数


    private TextView sendMsgView;//发送
    private TextView noSendMsgView;//不可发送
    EditText msgEdit;//编辑信息
    ScrollView scrollView;

    private Handler handler;

    String msgContent = "";
    int remainingChars = 0;
    List<PatientInfo> patients = null;

    boolean cancelAddPatient = false;

    public MassTextingActivity() {
        // The handler exists from construction, so onCreate can hand it to setHandler.
        handler = new MassTextingHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masstexting);
        setPageName("yk1312");
        setHandler(this.handler);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // When the caller set CANCEL_ADDPATIENT, the shared draft is cleared on destroy instead of
        // being kept for the next visit.
        if (cancelAddPatient) {
            AppConfig.draftMessage = "";
        }
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TopBarUtils.createTopbarForActivity(this).setTitle("发送消息");//标题

        addPatientView = (TextView) findViewById(R.id.add_patient);
        patientNamesView = (TextView) findViewById(R.id.patient_names);

        msgCountView = (TextView) findViewById(R.id.msg_count);


        sendMsgView = (TextView) findViewById(R.id.send_msg);
        noSendMsgView = (TextView) findViewById(R.id.no_send_msg);
        msgEdit = (EditText) findViewById(R.id.et_msg);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // The flag is read before loadPatients, which uses it to strip the add-patient view's
        // drawables.
        cancelAddPatient = getIntent().getBooleanExtra("CANCEL_ADDPATIENT", false);
        loadPatients();//加载好友，显示在界面
        bindListeners();//添加事件监听器
    }

    /**
     * 加载好友，显示在界面
     */
    private void loadPatients() {
        // toPatientList never returns null, so size() works here even when the MassPatients extra
        // is missing.
        patients = toPatientList((Object[]) getIntent().getSerializableExtra("MassPatients"));

        addPatientView.setText("分别发消息给" + patients.size() + "位好友");
        StringBuffer names = new StringBuffer();
        if (patients.size() > 0) {
            for (PatientInfo p : patients) {
                // Each name gets a leading comma, and the first comma is then removed: for A and B
                // the buffer goes from ",A,B" to "A,B". With no patients, the names view keeps its
                // layout text.
                names.append("," + p.getName());
            }
            patientNamesView.setText(names.deleteCharAt(0));
        }

        // The draft is restored before bindListeners attaches the text watcher, so updateMsgCount
        // is called directly to sync the counter and buttons.
        msgEdit.setText(AppConfig.draftMessage);
        updateMsgCount();

        if (cancelAddPatient) {
            addPatientView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        addPatientView.setOnClickListener(new MassTextingCloseClickListener(this));//添加好友

        sendMsgView.setOnClickListener(new MassTextingSendClickListener(this));//发送

        msgEdit.addTextChangedListener(new MassTextingContentWatcher(this));//编辑消息
        //键盘显示监听
        findViewById(R.id.activityRoot).getViewTreeObserver().addOnGlobalLayoutListener(new MassTextingLayoutListener(this));
    }

    /**
     * 编辑消息，实时更新字数
     */
    final void updateMsgCount() {
        // The trimmed text is both what gets counted and what sendMessages sends, so surrounding
        // spaces are neither counted nor sent.
        msgContent = msgEdit.getText().toString().trim();
        AppConfig.draftMessage = msgContent;
        // The limit is 200 characters and the count can go negative: 205 characters gives -5,
        // shown in red.
        remainingChars = 200 - msgContent.length();
        if (remainingChars < 0)
            msgCountView.setTextColor(getResources().getColor(R.color.red));
        else
            msgCountView.setTextColor(getResources().getColor(R.color.text_main));
        // The send button depends only on whether the text is empty, so an over-limit message
        // still shows it.
        if (msgContent.length() < 1) {
            noSendMsgView.setVisibility(View.VISIBLE);
            sendMsgView.setVisibility(View.GONE);
        } else {
            noSendMsgView.setVisibility(View.GONE);
            sendMsgView.setVisibility(View.VISIBLE);
        }
        msgCountView.setText("" + remainingChars);
    }

    /**
     * Object[]转List<PatientInfo>
     */
    private List<PatientInfo> toPatientList(Object[] objs) {
        List<PatientInfo> tempInfos = new ArrayList<>();
        if (objs != null) {
            for (int len = 0; len < objs.length; len++) {
                tempInfos.add((PatientInfo) objs[len]);
            }
        }
        return tempInfos;
    }

    /**
     * 群发消息
     */
    final void sendMessages(int messageId) {
        if (patients != null) {
            ArrayList<Conversation> conversations = new ArrayList<>();
            final User user = UserManager.getInstance().getUser();//获取当前医生信息
            for (final PatientInfo patient : patients) {
                // One Conversation is built per patient, all with the same msgContent. The
                // doctor's id appears in two argument slots, and the fixed numbers pass through
                // unchanged.
                Conversation conversation = new Conversation(user.getId(), patient.getId(), patient.getPatientChatId(),
                        patient.getName(), patient.getPhotoUrl(), patient.getSex(), msgContent, "", 0, "", user.getId(),
                        2, 1);
                conversations.add(conversation);
            }
            // The whole list goes to ImMessageHelper in one call, together with the handler and
            // the caller's messageId.
            ImMessageHelper.sendConversations(conversations, 2, handler, messageId);//发送消息
        }
    }
}
