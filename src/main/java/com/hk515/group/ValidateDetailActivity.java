/*
 * Shows one pending friend request received as a Serializable extra and lets the user agree or
 * refuse. Each button sends its request with its own what code, 1021 or 1022, and the replies go
 * to ValidateDetailHandler. sendAcceptMessage is static and is also called by
 * DoctorValidateActivity after an accept on its list. It inserts a ChatMessage into the local
 * store, then sends a one-entry conversation list through ImMessageHelper.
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
import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.ValidateInfo;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.DateUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.im.ImMessageHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ValidateDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photoView;
    private TextView nameView;

    private TextView professionalView;
    private TextView hospitalDepartmentView;
    private TextView contentView;

    private Button refuseButton;
    private Button agreeButton;

    /**
     * Message what codes that let the handler tell an agree reply from a refuse reply.
     */
    private final int agreeCode = 1021;
    private final int refuseCode = 1022;


    /**
     * Stays null when the extra is missing; the buttons then only show a toast in debug builds.
     */
    ValidateInfo info = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_validate_detail);

        // handler is declared at the end of the class, but field initializers run before onCreate,
        // so it is already non-null here.
        setHandler(handler);
        setPageName("yk2211");

        // loadData finds the views before filling them, so they must not be used earlier.
        loadData();

    }

    private void loadData() {
        initViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("详细资料");
        Intent intent = getIntent();
        if (intent != null) {
            Serializable o = intent.getSerializableExtra("EXTRA_DATA");
            if (o != null) {
                info = (ValidateInfo) o;
                ImageDisplayer.displayImageWithDefault(info.getPhotoUrl(), photoView, R.drawable.icon_photo_doctor_default);
                nameView.setText(info.getName());
                professionalView.setText(info.getProfessional());
                // The bar appears only when there is a hospital: "A" and "B" give "A|B", while an
                // empty hospital with "B" gives "B".
                String splitWord = StringUtils.isEmpty(info.getHospital()) ? "" : "|";
                hospitalDepartmentView.setText(info.getHospital() + splitWord + info.getDepartment());

                // With no content the view is blanked, so no bare "附加信息：" label is shown.
                contentView.setText(StringUtils.isEmpty(info.getContent()) ? "" : "附加信息：" + info.getContent());

            }
        }
    }

    /**
     * 初始化子控件
     */
    private void initViews() {
        photoView = (ImageView) findViewById(R.id.image_photo);
        nameView = (TextView) findViewById(R.id.text_name);
        professionalView = (TextView) findViewById(R.id.text_professional);
        hospitalDepartmentView = (TextView) findViewById(R.id.text_department_hospital);
        contentView = (TextView) findViewById(R.id.text_content);
        refuseButton = (Button) findViewById(R.id.btn_refuse);
        agreeButton = (Button) findViewById(R.id.btn_agree);

        AppUtils.setClickListeners(this, agreeButton, refuseButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refuse:
                if (DisplayUtil.isClickAllowed(this)) {
                    if (info != null) {
                        RequestHelper.showPopLoading(this);
                        // Refusing sends the request's own id with value 2, while agreeing sends
                        // the requester's user id.
                        DoctorRequests.handleValidateMessage(this, handler, refuseCode, info.getId(), 2);
                    } else if (AppConfig.isDebug) {
                        ToastUtils.showToast("上个页面没有传入验证消息");
                    }
                }
                break;
            case R.id.btn_agree:
                if (DisplayUtil.isClickAllowed(this)) {
                    if (info != null) {
                        RequestHelper.showPopLoading(this);
                        // The same accept call as the inline button in DoctorValidateActivity, but
                        // with what code 1021.
                        DoctorRequests.validateDoctorPatient(this, handler, agreeCode, info.getValidataUserId());
                    } else if (AppConfig.isDebug) {
                        ToastUtils.showToast("上个页面没有传入验证消息");
                    }
                }
                break;
        }
    }

    public static void sendAcceptMessage(ValidateInfo validateInfo) {
        // Nothing is stored or sent for a null request or when no user is logged in.
        if (validateInfo != null && UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();
            // The message pairs the requester (id, name, sex, photo) with the logged-in user,
            // takes the current time, and uses the request's extra text as its content.
            ChatMessage chatMessage = new ChatMessage(user.getId()
                    , DateUtils.formatAfterSeconds(0L)
                    , validateInfo.getValidataUserId()
                    , 1
                    , validateInfo.getName()
                    , validateInfo.getValidataUserId()
                    , validateInfo.getName()
                    , validateInfo.getSex()
                    , 1
                    , validateInfo.getPhotoUrl()
                    , user.getId()
                    , user.getName()
                    , 0
                    , 1
                    , 0
                    , validateInfo.getContent()
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , 0
                    , ""
                    , ""
                    , ""
                    , false);


            // Stored in the local chat database before the list message is sent. Roles are utils.im's:
            // a doctor is opposite role 1 and server role 1.
            ChatMessageStore.insertMessage(chatMessage);
            // The conversation entry carries the text "我已通过了你的好友申请" and the requester's chat id.
            ArrayList<Conversation> listMessages = new ArrayList<>();
            Conversation listMessage = new Conversation(user.getId(), validateInfo.getValidataUserId(), validateInfo.getValidateUserChatId(), validateInfo.getName(), validateInfo.getPhotoUrl(), validateInfo.getSex()
                    , "我已通过了你的好友申请"
                    , DateUtils.formatAfterSeconds(0L)
                    , 0
                    , ""
                    , user.getId()
                    , 1, 1);
            listMessages.add(listMessage);
            // Sent as a one-item list; the type value 1 matches the doctor role noted above.
            ImMessageHelper.sendConversations(listMessages, 1, null, 0);
        }
    }

    /**
     * Gets the agree and refuse replies through setHandler in onCreate.
     */
    private Handler handler = new ValidateDetailHandler(this);
}
