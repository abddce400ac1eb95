/*
 * Shows one doctor's profile, fetched by the doctor id passed in the intent, and lets the user act
 * on the friendship from it. onCreate reads the intent first, then finds the views through
 * initTitleBar, then sends the info request, so doctorId is set before loadDoctorInfo checks it.
 * Replies go to DoctorDetailHandler, which the request helpers get as the handler. The 'what' code
 * tells the two requests apart: 0 for the info load, requestCode 101 for the delete. The bottom
 * button uses the loaded doctor to open either the chat or the friend request page. The top-right
 * text opens a delete dialog.
 */
package com.hk515.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.Conversation;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

/**
 * 医生基本信息界面
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * intent中的医生ID
     */
    String doctorId = "";
    /**
     * Null until the info reply fills it; while it is null the bottom button ignores clicks.
     */
    DoctorInfo doctor = null;

    /**
     * 1.判断通过医生ID查找到用户是否为好友
     * 2.若已经为好友,点击底部按钮进入好友交流界面
     * 3.若未添加为好友,点击加入按钮,进入添加好友界面
     */
    Handler handler = new DoctorDetailHandler(this);

    TextView nameView;
    TextView doctorCodeView;
    ImageView photoView;
    TextView hospitalView;
    TextView departmentView;
    TextView professionalView;
    TextView specialView;
    /**
     * True when the page was opened from the doctor chat; then a friend's bottom button closes
     * this page rather than opening a second chat.
     */
    private boolean fromChat = false;

    Button actionButton;//底部按钮

    /**
     * Passed as the message 'what' of the delete-friend request, so its reply can be told apart
     * from the info load, which uses 0.
     */
    private final int requestCode = 101;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        // The handler is given to the base before loadDoctorInfo at the end of onCreate sends the
        // first request.
        setHandler(handler);
        setPageName("yk2111");
        // Must run before loadDoctorInfo, which reads doctorId; a missing id leaves it "" and the
        // load stops with a toast.
        loadIntentData();
        // initTitleBar calls initViews first, so every view field is set before any data can be
        // shown.
        initTitleBar();
        //获取数据
        loadDoctorInfo();

    }

    /**
     * 获取intent传过来的数据
     */
    private void loadIntentData() {

        Intent intent = getIntent();
        if (intent != null) {
            String did = intent.getStringExtra("EXTRA_DATA");
            // An empty or absent extra keeps the default "", not null, so the later isEmpty check
            // is the only guard needed.
            if (!StringUtils.isEmpty(did))
                doctorId = did;

            // Defaults to false when the caller did not set the flag.
            this.fromChat = intent.getBooleanExtra("IS_FROM_DOCTOR_CHAT_ACTIVITY", false);
        }
    }

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {
        initViews();
        /**
         * 标题
         */
        TopBarUtils.createTopbarForActivity(this).setTitle("医生详情");

        /**
         * 标题栏右边按钮
         */
        TopBarUtils.createTopbarForActivity(this).setRightText("删除", this);
        TopBarUtils.createTopbarForActivity(this).setBackVisible(true);
    }

    /**
     * 初始化子控件
     */
    private void initViews() {
        photoView = (ImageView) findViewById(R.id.image_photo);
        /**
         * 医生姓名
         */
        nameView = (TextView) findViewById(R.id.text_name);
        /**
         * 医生代码
         */
        doctorCodeView = (TextView) findViewById(R.id.text_doctor_code);
        /**
         * 所属医院
         */
        hospitalView = (TextView) findViewById(R.id.text_hospital_content);
        /**
         * 所属科室
         */
        departmentView = (TextView) findViewById(R.id.text_department_content);
        /**
         * 职业
         */
        professionalView = (TextView) findViewById(R.id.text_professional_content);
        /**
         * 擅长
         */
        specialView = (TextView) findViewById(R.id.text_special_content);
        // Only the bottom button is registered here; the top-right text gets this activity as its
        // listener through setRightText.
        actionButton = (Button) findViewById(R.id.btn);
        /**
         * 底部按钮
         */
        AppUtils.setClickListeners(this, actionButton);
    }

    @Override
    public void onClick(View v) {
        // The default case sits before btn_right but changes nothing, since every case ends in
        // break.
        switch (v.getId()) {
            case R.id.top_right:
                if (DisplayUtil.isClickAllowed(this)) {
                    // The name comes from the view, so an unloaded or empty name falls back to
                    // "该", e.g. "是否删除与该医生的好友关系?".
                    String name = nameView.getText().toString();
                    DialogHelper.showActionDialog(this
                            , 0
                            , "是否删除与"
                                    + (StringUtils.isEmpty(name) ? "该" : name)//防止姓名为空
                                    + "医生的好友关系?\n" +
                                    "绑定好友删除后，您不会再收到该医生的沟通消息"
                            , "取消"
                            , "删除"
                            , new DoctorDeleteListener(this));
                }
                break;
            // A refresh repeats the whole load, including the empty-id check and the loading
            // layout.
            case R.id.btn_refresh://刷新
                loadDoctorInfo();
                break;
            default:
                break;
            case R.id.btn_right:
                // The loading popup is shown before the delete request; the reply arrives on
                // handler with what 101.
                RequestHelper.showPopLoading(this);
                FriendRequestHelper.deleteFriend(DoctorDetailActivity.this, handler, requestCode, doctorId);
                break;
            case R.id.btn:
                // Clicks are ignored until the doctor is loaded, and when DisplayUtil does not
                // allow the click.
                if (doctor != null && DisplayUtil.isClickAllowed(this)) {
                    Intent intent = new Intent();
                    if (doctor.isFriend()) {
                        //是好友,进入交流界面
                        if(this.fromChat)
                        {
                            // The break leaves the switch before startActivity, so an empty intent
                            // is never launched.
                            this.finish();
                            break;
                        }
                        else {
                            intent.setClass(this, DoctorChatActivity.class);
                            // The conversation pairs the logged-in user's id with the doctor's id,
                            // chat id, name, photo and sex; the remaining fields are blanks and
                            // constants, and the doctor id is passed a second time near the end.
                            intent.putExtra("EXTRA_DATA", new Conversation(UserManager.getInstance().getUser().getId()
                                    , doctor.getId()
                                    , doctor.getDoctorChatId()
                                    , doctor.getName()
                                    , doctor.getPhotoUrl()
                                    , doctor.getSex()
                                    , ""
                                    , ""
                                    , 0
                                    , ""
                                    , doctor.getId()
                                    , 1
                                    , 1));
                            // Marks this launch as coming from the detail page.
                            intent.putExtra("EXTRA_IS_FROM_DOCTOR_DETAIL_ACTIVITY", true);
                        }
                    } else {
                        //不是好友
                        intent.setClass(this, SendValidateMessageActivity.class);
                        // Not yet friends: only the doctor id is passed on to the validation
                        // message page.
                        intent.putExtra("EXTRA_DATA", doctor.getId());
                    }
                    // Reached for both the chat and the friend request intents; the fromChat case
                    // has already left the switch.
                    startActivity(intent);
                }
                break;

        }
    }


    /**
     * Sends the info request only when doctorId is non-empty; otherwise it shows a toast and
     * returns before the loading layout appears.
     */
    private void loadDoctorInfo() {
        if (StringUtils.isEmpty(doctorId)) {
            ToastUtils.showToast("没有获取到医生Id");
            return;
        }
        //获取数据
        RequestHelper.showLoadingForLoadLayout(this);
        // What code 0 marks the info reply for the handler.
        FriendRequestHelper.getDoctorInfo(this, handler, 0, doctorId);
    }


}
