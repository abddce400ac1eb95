package com.hk515.docclient.set.privacyset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.user.LoginActivity;
import com.hk515.utils.UserManager;

/**
 * 隐私设置选项列表
 */
public class PrivacySetActivity extends BaseActivity {

    // ================================================================
    // Fields
    // ================================================================

    private View.OnClickListener itemClickListener = new PrivacyItemClickListener(this);

    private View modifyPasswordItem, bindPhoneItem, patientServiceItem, remoteDoctorItem, blackListItem;

    // ================================================================
    // Methods for/from SuperClass/Interfaces
    // ================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setPageCode("SZ1800");
        initViews();
    }

    @Override
    protected void onResume() {
        updateItemVisibility();
        super.onResume();
    }

    // ================================================================
    // Methods
    // ================================================================

    /**
     * 初始化控件
     */
    public void initViews() {
        setTitleText("隐私设置");
        setRightButtonVisibility(View.INVISIBLE);

        modifyPasswordItem = findViewById(R.id.modify_password);
        bindPhoneItem = findViewById(R.id.bind_phone);
        patientServiceItem = findViewById(R.id.patient_service_set);
        remoteDoctorItem = findViewById(R.id.remote_doctor_set);
        blackListItem = findViewById(R.id.black_list);

        modifyPasswordItem.setOnClickListener(itemClickListener);
        bindPhoneItem.setOnClickListener(itemClickListener);
        patientServiceItem.setOnClickListener(itemClickListener);
        remoteDoctorItem.setOnClickListener(itemClickListener);
        blackListItem.setOnClickListener(itemClickListener);
    }

    /**
     * 更新界面列表的显示
     */
    public void updateItemVisibility() {
        if (UserManager.getInstance(getApplicationContext()).isLogin()) {
            int serviceType = UserManager.getInstance(getApplicationContext()).getUser().getServiceType();
            if (serviceType == 2 || serviceType == 3) {
                patientServiceItem.setVisibility(View.VISIBLE);
            } else {
                patientServiceItem.setVisibility(View.GONE);
            }
            if (serviceType == 1 || serviceType == 3) {
                remoteDoctorItem.setVisibility(View.VISIBLE);
            } else {
                remoteDoctorItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            UserManager.getInstance(getApplicationContext()).logout();

            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();
        }
    }

}
