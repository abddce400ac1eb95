/*
 * Privacy-settings screen that sends each row to a sub-page depending on login and review state.
 * On create and on restart it reloads login status and the user's experience state from
 * PropertiesManage, and shows "已认证" when that state is "2", otherwise "审核中". The phone, third-row
 * and blacklist pages open only for a logged-in user with state "2"; anyone else logged in gets a
 * waiting message. Password change and qualifications need only login, and any click while logged
 * out opens the login screen.
 */
package com.hk515.docclient.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;

/**
 * 设置页面
 * 
 */
public class SetsetAct extends BaseActivity {

	private View set_setrelaone;
	private View set_setrelatwo;
	private View set_setrelathree;
	private View set_setrelafive;
	private View set_setrelasix;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_set);
		initControll();
		initClick();
	}

	private void initControll(){
		this.setText(R.id.btn_back, "返回");
		this.setText(R.id.topMenuTitle, "隐私设置");
        this.setGone(R.id.btnTopMore);
        this.setClickBackListener(R.id.btn_back);
		set_setrelaone = findViewById(R.id.set_setrelaone);
		set_setrelatwo = findViewById(R.id.set_setrelatwo);
		set_setrelathree= findViewById(R.id.set_setrelathree);
		set_setrelafive= findViewById(R.id.set_setrelafive);
		set_setrelasix = findViewById(R.id.set_setrelasix);	
		
		// 更新用户信息
		manage = new PropertiesManage();
		// These fields are not declared here; when not logged in, info and isExperienceState keep
		// whatever values they already held.
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		

		// Only the string "2" yields 已认证; every other value shows 审核中.
		if (isExperienceState.equals("2")) {
			setText(R.id.set_setseven, "已认证");
		} else {
			setText(R.id.set_setseven, "审核中");
		}
	}
	
	private void initClick(){
		// 手机号码修改
		set_setrelaone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLogin and isExperienceState are read at click time, so values reloaded in
				// onRestart apply without rebuilding the listeners.
				if(isLogin){
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(SetsetAct.this,
								SetsetPhoneAct.class);
						startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				}else{
					Intent intent = new Intent(SetsetAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
				

			}
		});


		set_setrelatwo.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Password change checks login only, not the review state.
				if(isLogin){
					Intent intent = new Intent(SetsetAct.this,
							SetsetModifyPasswordAct.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SetsetAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
				
			}
		});

		set_setrelathree.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if(isLogin){
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(SetsetAct.this,
								SetsetQuestionAct.class);
						startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				}else{
					Intent intent = new Intent(SetsetAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});


		// 加入黑名单
		set_setrelafive.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if(isLogin){
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(SetsetAct.this,
								SetsetBlackAct.class);
						startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				}else{
					Intent intent = new Intent(SetsetAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});


		// 执业资质
		set_setrelasix.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The qualification page opens before approval, unlike the phone, third-row and
				// blacklist pages.
				if(isLogin){
					Intent intent = new Intent(SetsetAct.this,
							SetsetQualificationAct.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SetsetAct.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// 更新用户信息
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
			// The label is updated only when logged in; after logout it keeps its previous text.
			if (isExperienceState.equals("2")) {
				setText(R.id.set_setseven, "已认证");
			} else {
				setText(R.id.set_setseven, "审核中");
			}
		}
	}
}
