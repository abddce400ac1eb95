/*
 * Shows one pending doctor friend request, handed in through the launching Intent, and lets the
 * user agree to it or refuse it. initData reads the ValidateInfo from the "EXTRA_DATA" extra and
 * fills the views. onClick then sends an agree or refuse request through DoctorRequests on the
 * shared handler, tagged with agreeWhat or refuseWhat so the replies can be told apart. The static
 * notifyApproved writes local records after an approval: a chat message, a Vcard and a
 * conversation entry. DoctorValidateListActivity also calls it, so it takes all its data from its
 * argument and never from instance fields.
 */
package com.hk515.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.ValidateInfo;
import com.hk515.entity.Vcard;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DoctorValidateDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photoView;
    private TextView nameView;
    private TextView professionalView;
    private TextView departmentHospitalView;
    private TextView contentView;
    private Button refuseButton;
    private Button agreeButton;

    /**
     * These message codes travel with each request so that a reply arriving on handler can be
     * matched to the button that sent it. The two values are kept distinct.
     */
    private final int agreeWhat = 1021;
    private final int refuseWhat = 1022;

    /**
     * Stays null when the Intent carries no ValidateInfo; onClick checks it before it sends any
     * request.
     */
    ValidateInfo validateInfo = null;

    /**
     * Handed to setHandler in onCreate and passed to every DoctorRequests call in onClick.
     */
    private Handler handler = new DoctorValidateDetailHandler(this);

    /**
     * 同意后手动插入聊天数据
     */
    public static void notifyApproved(ValidateInfo validateInfo) {
        // Returns without writing anything when there is no request or no logged-in user, because
        // every record below is keyed by the current user's id.
        if (null == validateInfo) {
            return;
        }

        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }

        final User user = UserManager.getInstance().getUser();
        // Builds a chat message owned by the current user, with the requester's id in two slots
        // and the request's content and photo, timed by formatAfterSeconds(0L).
        ChatMessage chatMessage = new ChatMessage(user.getId(), DateUtils.formatAfterSeconds(0L), validateInfo.getValidataUserId(), validateInfo.getValidataUserId(), user.getId(), 0, 1,
                validateInfo.getContent(), validateInfo.getPhotoUrl(), "", "", "", "", "",
                0, "");
        ChatMessageStore.insertMessage(chatMessage);

        // Saves a Vcard keyed by the current user and the requester, built from the request's chat
        // id, name, photo and sex.
        Vcard vcard = new Vcard(user.getId(), validateInfo.getValidataUserId(), validateInfo.getValidateUserChatId(), validateInfo.getName(), validateInfo.getPhotoUrl(), 0, validateInfo.getSex(), 1,
                "");
        VcardDao.save(vcard);

        // 手动向会话表中插入数据
        ArrayList<Conversation> conversations = new ArrayList<Conversation>();
        // These keys are stored as a JSON string in the Conversation built below, e.g.
        // didApproveDoctor true with chatOperationType 150.
        HashMap<String, Object> hashMapPost = new HashMap<String, Object>();
        hashMapPost.put("didApproveDoctor", true);
        hashMapPost.put("chatOperationType", 150);
        conversations.add(new Conversation(user.getId(), validateInfo.getValidataUserId(), validateInfo.getValidateUserChatId(), validateInfo.getName(), validateInfo.getPhotoUrl(), validateInfo.getSex(),
                "我已通过了你的好友申请", DateUtils.formatAfterSeconds(0L), 0, new JSONObject(hashMapPost).toString(), user.getId(), 1, 1));
        // The list holds exactly one conversation, whose preview text is fixed and whose time is
        // taken the same way as the message above.
        ImMessageHelper.sendConversations(conversations, 1, null, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_validate_detail);
        // Registers handler with the base class before onClick can send any request.
        setHandler(handler);

        // 页面命名
        setPageName("yk2211");
        initData();
    }

    private void initData() {
        bindViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("详细资料");

        Intent intent = getIntent();
        // When there is no Intent or no extra, the views stay empty and validateInfo stays null,
        // so both buttons then only show a debug toast.
        if (null == intent) {
            return;
        }

        Serializable obj = intent.getSerializableExtra("EXTRA_DATA");
        if (null == obj) {
            return;
        }

        // The cast assumes the sender put a ValidateInfo under "EXTRA_DATA", as
        // DoctorValidateListActivity.openDetail does.
        validateInfo = (ValidateInfo) obj;
        ImageDisplayer.displayImageWithDefault(validateInfo.getPhotoUrl(), photoView, R.drawable.icon_photo_doctor_default);
        nameView.setText(validateInfo.getName());
        professionalView.setText(validateInfo.getProfessional());
        // The separator appears only when a hospital is present: hospital "A" with department "B"
        // gives "A|B", while an empty hospital gives just "B".
        String hd = StringUtils.isEmpty(validateInfo.getHospital()) ? "" : "|";
        departmentHospitalView.setText((StringUtils.isEmpty(validateInfo.getHospital()) ? "" : validateInfo.getHospital()) + hd + validateInfo.getDepartment());
        // The content line stays blank when there is no content; otherwise the content follows the
        // extra-info label.
        contentView.setText(StringUtils.isEmpty(validateInfo.getContent()) ? "" : "附加信息：" + validateInfo.getContent());
    }

    private void bindViews() {
        photoView = (ImageView) findViewById(R.id.image_photo);
        nameView = (TextView) findViewById(R.id.text_name);
        professionalView = (TextView) findViewById(R.id.text_professional);
        departmentHospitalView = (TextView) findViewById(R.id.text_department_hospital);
        contentView = (TextView) findViewById(R.id.text_content);
        refuseButton = (Button) findViewById(R.id.btn_refuse);
        agreeButton = (Button) findViewById(R.id.btn_agree);

        // Only these two buttons get this activity as their click listener, which is why onClick
        // handles just their ids.
        AppUtils.setClickListeners(this, new View[]{agreeButton, refuseButton});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refuse:
                // checkExperience gates both actions; when it returns false, nothing is sent and
                // no loading popup appears.
                if (AppUtils.checkExperience(this)) {
                    if (null != validateInfo) {
                        RequestHelper.showPopLoading(this);
                        // Refusing sends the request's own id with the value 2, while agreeing
                        // below sends the requester's user id instead.
                        DoctorRequests.handleValidateMessage(this, handler, refuseWhat, validateInfo.getId(), 2);
                    } else {
                        if (AppConfig.isDebug)
                            ToastUtils.showToast("上个页面没有传入验证消息");
                    }
                }

                break;
            case R.id.btn_agree:
                if (AppUtils.checkExperience(this)) {
                    if (null != validateInfo) {
                        RequestHelper.showPopLoading(this);
                        DoctorRequests.validateDoctorPatient(this, handler, agreeWhat, validateInfo.getValidataUserId());
                    } else {
                        if (AppConfig.isDebug)
                            ToastUtils.showToast("上个页面没有传入验证消息");
                    }
                }

                break;

            default:
                break;
        }
    }
}
