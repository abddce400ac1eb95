/*
 * Doctor-group entry screen. It sets its layout and title, starts the chat service, and wires two
 * rows that open the private-letter and micro-interview screens.
 */
package com.hk515.docclient.doctorgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.interview.InterviewListActivity;
import com.hk515.docclient.doctorgroup.privateletter.PrivateLetterIndexActivity;
import com.hk515.xmpp.XmppService;

/**
 * 医生圈（第二代的一个标签页，推送「新私信」也打开这里）：私信、微访谈；进入时启动私信的聊天服务
 */
public class DoctorGroupIndexActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_group_index);
        setTitleText(R.string.doctor_group);
        // This runs on every onCreate. For an already running service, Android delivers another
        // start to it rather than creating a second instance.
        startService(new Intent(this, XmppService.class));
        // Both rows must exist in activity_doctor_group_index, or findViewById returns null and
        // this line throws.
        findViewById(R.id.lay_private_letter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoctorGroupIndexActivity.this, PrivateLetterIndexActivity.class));
            }
        });
        findViewById(R.id.lay_interview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoctorGroupIndexActivity.this, InterviewListActivity.class));
            }
        });
    }
}
