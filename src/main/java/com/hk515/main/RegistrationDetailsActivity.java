/*
 * Shows the details of one registration, whose id comes from the intent extra
 * EXTRA_REGISTRATION_ID. loadDetails asks PatientApi for the details with this activity's handler.
 * fillData expects plusMarkInfo to be set first; it writes the name, notes and time, then binds
 * the listeners. sendCancelNotice builds a cancel message from the time text shown on the page and
 * sends it to the patient over IM.
 */
package com.hk515.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Conversation;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.entity.User;
import com.hk515.utils.DateUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImMessageHelper;

import java.util.ArrayList;

/**
 * 预约详情
 */
public class RegistrationDetailsActivity extends BaseActivity {
    /**
     * fillData, bindListeners and the click listeners dereference this, so it must be assigned
     * before fillData is called.
     */
    PlusMarkInfo plusMarkInfo = null;

    Handler handler = new RegistrationDetailsHandler(this);

    private TextView nameView;
    private TextView timeView;
    private TextView remarkView;
    private TextView removeView;
    private View patientLayout;

    /**
     * The intent extra key that callers use to pass the registration id.
     */
    public static String EXTRA_REGISTRATION_ID = "applyRegistrationNumberId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regisration_details);
        
        setHandler(handler);
        setPageName("yk1111");

        TopBarUtils.createTopbarForActivity(this).setTitle("预约详情");

        initViews();
    }

    private void initViews() {

        patientLayout = findViewById(R.id.patient);
        nameView = (TextView) findViewById(R.id.patient_name);
        timeView = (TextView) findViewById(R.id.patient_time);
        remarkView = (TextView) findViewById(R.id.patient_remark);
        removeView = (TextView) findViewById(R.id.regisration_remove);

        loadDetails();
    }

    private void bindListeners() {
    	// The cancel link is active only when the registration allows cancelling; otherwise it is
    	// hidden.
    	if(plusMarkInfo.isIsCanCancel()){
    		removeView.setOnClickListener(new DeleteRegistrationClickListener(this));
    	}
    	else{
    		removeView.setVisibility(View.GONE); 
    	}
      
        // The patient row is clickable whatever the cancel state is.
        patientLayout
                .setOnClickListener(new OpenRegisteredPatientClickListener(this));

    }

    private void loadDetails() {
        String registrationId = getIntent().getStringExtra(EXTRA_REGISTRATION_ID);

        // A missing or empty id shows the no-data state and sends no request.
        if (StringUtils.isEmpty(registrationId)) {
            RequestHelper.showNoData(this);
        } else {
            RequestHelper.showLoadingForLoadLayout(this);
            // The result goes to handler; the loading layout stays until that path replaces it.
            PatientApi
                    .queryRegistrationNumberDetail(this, handler, registrationId);
        }
    }

    /**
     * 加载数据
     */
    final void fillData() {

        nameView.setText(plusMarkInfo.getPatientName());
        remarkView.setText(plusMarkInfo.getNotes());
        String time = plusMarkInfo.getAdditionDateTime();
        // Keeps only the first 10 characters of the date-time. Example: a value shaped "yyyy-MM-dd
        // HH:mm" keeps just "yyyy-MM-dd".
        if(!StringUtils.isEmpty(time) && time.length()>10){
        	time = time.substring(0,10);
        }
        // The hour period is appended after a space, so the text reads as date followed by period.
        timeView.setText(time+" "+plusMarkInfo.getHourPeriods());

        bindListeners();

    }

    /**
     * Package-visible; it does nothing unless the registration is non-null and a user is logged
     * in.
     */
    void sendCancelNotice(PlusMarkInfo pmInfo) {
        if(pmInfo != null && UserManager.getInstance().isLoggedIn()){

            User user= UserManager.getInstance().getUser();

            // Reads the visit time back from timeView, so it only holds real data once fillData
            // has run.
            String content = "已取消您的预约\n就诊时间："+timeView.getText().toString()+"\n备注："+pmInfo.getNotes()+"\n请及时知晓并安排行程";
            ArrayList<Conversation> conversations = new ArrayList<Conversation>();

            Conversation conversation = new Conversation(user.getId(), pmInfo.getPatientUserId(), pmInfo.getChatId(), pmInfo.getPatientName(),
                    "", pmInfo
                    .getSex(), content, DateUtils.formatAfterSeconds(0L), 0, "", user.getId(),
                    2,
                    1);
            conversations.add(conversation);
            
            // The list holds this single conversation and is sent with the same arguments that
            // approveAndOpenChat uses for its notice.
            ImMessageHelper.sendConversations(conversations, 2, null, 0);
        }
    }

}
