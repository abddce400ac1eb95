/*
 * Shows one patient's binding request and lets the doctor agree or refuse it. onCreate looks up
 * the views, then reads a ValidateInfo from the launching intent and fills the page. For image
 * requests it builds a horizontal strip of thumbnails. The agree and refuse buttons are wired only
 * after data is filled, and their listeners get this activity. The static approveAndOpenChat
 * writes local chat messages, a conversation and a vcard for the patient, sends an IM notice and
 * opens the patient details page.
 */
package com.hk515.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 患者验证详情页面
 */
public class PatientValitateDetailsActivity extends BaseActivity {

    /**
     * Stays null unless the intent carries a "ValidateInfo" extra; in that case fillData draws
     * nothing and binds no button.
     */
    ValidateInfo validateInfo = null;
    Handler handler = new PatientValitateDetailsHandler(this);

    private ImageView imageview_photo;
    private TextView textview_name;
    private TextView textview_department_hospital;
    private TextView textview_content;
    private Button btn_refuse;
    private Button btn_agree;
    private View hsrollview;
	private LinearLayout ll_imgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("yk1211");
        setContentView(R.layout.activity_patient_valitate_details);
        // Registered with the base activity before initViews, so the handler is in place before
        // any data is loaded.
        setHandler(handler);

        initViews();

    }

    private void initViews() {
        TopBarUtils.createTopbarForActivity(this).setTitle("详细资料");

        imageview_photo = (ImageView) findViewById(R.id.image_photo);
        textview_name = (TextView) findViewById(R.id.text_name);
        textview_department_hospital = (TextView) findViewById(R.id.text_department_hospital);
        textview_content = (TextView) findViewById(R.id.text_content);
        btn_refuse = (Button) findViewById(R.id.btn_refuse);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        hsrollview = findViewById(R.id.hsrollview);
        ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);

        // Runs only after every view above is found, because fillData writes into them straight
        // away.
        loadIntentData();

    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Both listeners take this activity, so they can reach validateInfo and the handler
        // through it.
        btn_agree.setOnClickListener(new AddValidatedPatientClickListener(
                this));
        btn_refuse.setOnClickListener(new RejectValidatedPatientClickListener(
                this));
    }

    /**
     * 加载数据
     */
    private void loadIntentData() {

        // The null check keeps validateInfo at null when the extra is absent, and the cast only
        // runs on a present value.
        if (getIntent().getSerializableExtra("ValidateInfo") != null) {
            validateInfo = (ValidateInfo) getIntent().getSerializableExtra(
                    "ValidateInfo");
        }
        fillData();

    }

    /**
     * 填充数据
     */
    private void fillData() {
        if(validateInfo != null){
            // The placeholder is chosen by sex: 0 gives the male default image, and any other
            // value gives the female one.
            ImageDisplayer.displayImage(validateInfo.getPhotoUrl(),
                    imageview_photo, validateInfo.getSex() == 0 ? R.drawable.icon_photo_default_patient_male
                            : R.drawable.icon_photo_default_patient_female);

            textview_name.setText(validateInfo.getName());
            // Builds the subtitle from gender text, age and address. Example: age 30 gives
            // "<gender>  30岁  <address>", with two spaces between the parts.
            textview_department_hospital.setText(AppUtils.getGenderText(validateInfo
                    .getSex()) + "  " + validateInfo.getAge() + "岁" + "  " +validateInfo.getAddress());
            textview_content.setText(validateInfo.getContent());
            
            
            // Thumbnails are added whatever the content type; for text requests the strip is
            // hidden again just below. The originals list is cast to ArrayList, so its runtime
            // type must be one.
            addImages(validateInfo.getThumbImgUrls(), (ArrayList<String>)validateInfo.getOriginImgUrls());
            
            // Content type 0 (text) hides the image strip, and type 1 (images) hides the fjxx
            // block and the text. Any other value leaves both visible.
            if (validateInfo.getContentType() == 0) {
				hsrollview.setVisibility(View.GONE);
				ll_imgs.setVisibility(View.GONE);
			} else if (validateInfo.getContentType() == 1) {
				findViewById(R.id.fjxx).setVisibility(View.GONE);
				textview_content.setVisibility(View.GONE);
			}

            bindListeners();
        }

    }
    
	/**
	 * 向LinearLayout中添加多个ImageView
	 */
	private void addImages( List<String> thumbImgUrls,final ArrayList<String> originImgUrls) {
		if(thumbImgUrls!=null){
			LogUtils.logError(thumbImgUrls.size()+"---");
			if (thumbImgUrls.size() > 0) {
				// Each thumbnail adds a 12dp spacer and then its image, and the last one also adds
				// a 30dp spacer. Example: 3 thumbnails give 7 children: spacer, image, spacer,
				// image, spacer, image, 30dp spacer.
				for (int i = 0; i < thumbImgUrls.size(); i++) {
					View spaceLeft = new View(getApplicationContext());
					ll_imgs.addView(spaceLeft, AppUtils.dpToPx(12.0F), LayoutParams.FILL_PARENT);
	
					RoundCornerImageView iv = new RoundCornerImageView(getApplicationContext());
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setIsFunction(false);
					iv.drawRoundCorner = true;
					
					ll_imgs.addView(iv, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					
					// banner_picture is passed as the default image for this thumbnail.
					ImageDisplayer.displayImage(thumbImgUrls.get(i), iv, R.drawable.banner_picture);
	
					// 最后一张后添加右侧留白
					if (i == thumbImgUrls.size() - 1) {
						View spaceRight = new View(getApplicationContext());
						ll_imgs.addView(spaceRight, AppUtils.dpToPx(30.0F), LayoutParams.FILL_PARENT);
					}
	
					// The listener gets index i and the whole originals list, so thumbnail i is
					// paired with position i of the originals. With no originals, the thumbnails
					// are not clickable.
					if (originImgUrls != null) {
						iv.setOnClickListener(new ValidateImageClickListener(this, i, originImgUrls));
					}
	
				}
			} else {
				// Only an empty list hides the strip; a null list leaves ll_imgs as it was.
				ll_imgs.setVisibility(View.GONE);
			}	
		}
		
	}

    /**
     * 本地通过患者验证，并打开患者详情页面
     */
    public static void approveAndOpenChat(Activity context, ValidateInfo validateInfo){

        // Needs both a request and a logged-in user; otherwise nothing is written and only an
        // error toast is shown.
        if(validateInfo != null && UserManager.getInstance().isLoggedIn()){

            User user= UserManager.getInstance().getUser();

            // Computed once, so every message, the conversation and the IM notice below carry the
            // same timestamp string.
            String timeStampStr = DateUtils.formatAfterSeconds(0L);

            // 插入文字消息
            if (validateInfo.getContentType() == 0 && !StringUtils.isEmpty(validateInfo.getContent())) {
                ChatMessage message = new ChatMessage(user.getId(), timeStampStr, validateInfo.getValidataUserId(), validateInfo.getValidataUserId(), user.getId(), 0, 1, validateInfo.getContent(), "", "", "", "", "","",0,"");
                ChatMessageStore.insertMessage(message);
            }

            // 插入图片消息
            if (validateInfo.getContentType() == 1 && validateInfo.getOriginImgUrls() != null && validateInfo.getOriginImgUrls().size() > 0) {
                for (String url : validateInfo.getOriginImgUrls()) {
                    ChatMessage msg = new ChatMessage(user.getId(), timeStampStr, validateInfo.getValidataUserId(), validateInfo.getValidataUserId(), user.getId(), 0, 3, "", "", url, "", "", "", "", 0, "");
                    ChatMessageStore.insertMessage(msg);
                }
            }

            // 新增conversation
            Conversation conv = new Conversation(user.getId(), validateInfo.getValidataUserId(), validateInfo.getContentType() == 0 ?validateInfo.getContent() : "[图片]", timeStampStr, "");
            ConversationDao.saveConversation(conv,false);

            // 新增vcard
            Vcard vcard = new Vcard(user.getId(), validateInfo.getValidataUserId(), validateInfo.getValidateUserChatId(), validateInfo.getName(), validateInfo.getPhotoUrl(), 0, validateInfo.getSex(), 2,"");
            VcardDao.save(vcard);


            ArrayList<Conversation> conversations = new ArrayList<Conversation>();

            // Serialized into the remark of the outgoing conversation as
            // {"didApprovePatient":true,"chatOperationType":100}.
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("didApprovePatient", true);
            maps.put("chatOperationType",100);
            Conversation conversation = new Conversation(user.getId(), validateInfo.getValidataUserId(), validateInfo.getValidateUserChatId(), validateInfo
                    .getName(), validateInfo.getName(), validateInfo.getSex(),
                    "我已通过了你的绑定申请", timeStampStr, 0,
                    new JSONObject(maps).toString(), user.getId(),
                    2,
                    1);
            conversations.add(conversation);

            // Sent after the local records are saved, so the local chat already holds the
            // patient's request when the notice goes out.
            ImMessageHelper.sendConversations(conversations, 2, null, 0);

            // 查看详情
            Intent mIntent = new Intent(context, PatientDetailsActivity.class);
            // The details page is keyed by validateInfo.getId(), not by the validated user id used
            // for the chat records.
            mIntent.putExtra("PatientId", validateInfo.getId());
            context.startActivity(mIntent);
        }else{
            ToastUtils.showToast("出现错误");
        }
    }

}
