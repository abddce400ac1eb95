/*
 * Lets the user switch two kinds of push message on or off and keeps a local copy of the choices
 * per login name. loadConfig restores both switches from preferences, or asks the server through
 * loadPushConfig when the copy is missing or unreadable. updatePushSwitch posts an open or close
 * request for one type. saveConfig merges one switch state into the stored JSON, and it relies on
 * the user field that loadConfig sets.
 */
package com.hk515.docclient.set;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.HttpHelper;
import com.hk515.view.UISwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	推送设置页面
 */
public class MessageCallSetActivity extends BaseActivity{

	UISwitchButton informationSwitch;
	UISwitchButton privateLetterSwitch;
	/**
	 * In this preferences file, each login name maps to a JSON string that holds both switch
	 * states under the two keys below.
	 */
	private String prefName = "MESSAGET_CALL_SET";

	private String informationStateKey = "INFORMATION_STATE";
	private String privateLetterStateKey = "PRIVATE_LETTER_STATE";
	
	/**
	 * These are the type codes sent as UserMessagePushConfigType. Because they are compile-time
	 * constants, they can also serve as case labels in saveConfig.
	 */
	private final int informationType = 1;
	private final int privateLetterType = 4;
	
	/**
	 * configLoaded becomes true only when loadConfig restored both switches from preferences.
	 */
	boolean configLoaded = false;
	boolean configSaved = false;
	private User user;
	
	private void initViews(){
		setRightVisibility(View.INVISIBLE);
		
		informationSwitch = (UISwitchButton) findViewById(R.id.view_switch_medical_information);
		privateLetterSwitch = (UISwitchButton) findViewById(R.id.view_switch_doc_group_message);
		
		setTitleText("消息提醒设置");
		
		bindListeners();    
	}
	
	public void loadConfig(){
		SharedPreferences sp = getSharedPreferences(prefName,MODE_PRIVATE);
		user = UserManager.getInstance(getApplicationContext()).getUser();
		// A missing entry, unparseable JSON or an absent key all fall back to the server config.
		if(sp.contains(user.getLoginName())){
			try {
				JSONObject obj = new JSONObject(sp.getString(user.getLoginName(), ""));
				boolean informationState = obj.getBoolean(informationStateKey);
				boolean privateLetterState = obj.getBoolean(privateLetterStateKey);
				informationSwitch.setChecked(informationState);
				privateLetterSwitch.setChecked(privateLetterState);
				configLoaded = true;
			} catch (JSONException e) {
				loadPushConfig();
			}	
		}else{
			loadPushConfig();
		}
	}
	
	
	private void bindListeners(){
		
		informationSwitch.setOnCheckedChangeListener(new InformationSwitchListener(this));
		
		privateLetterSwitch.setOnCheckedChangeListener(new PrivateLetterSwitchListener(this));
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_message_call);
		setPageCode("SZ1900");
		
		// initViews binds the switch listeners before loadConfig sets the switches' checked
		// states.
		initViews();
		loadConfig();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void saveConfig(boolean state, int type) throws JSONException{
		SharedPreferences sp = getSharedPreferences(prefName,MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		JSONObject obj;
		// The existing entry is extended, so saving one switch keeps the other switch's stored
		// state. An unparseable entry throws out of this method, because this parse sits outside
		// the try.
		if(sp.contains(user.getLoginName())){
			obj = new JSONObject(sp.getString(user.getLoginName(), ""));
		}else{
			obj = new JSONObject();
		}
		
		try {
			// An unknown type changes no key, but the JSON is still written back.
			switch (type) {
			case informationType:
				obj.put(informationStateKey, state);
				break;
				
			case privateLetterType:
				obj.put(privateLetterStateKey, state);
				break;

			default:
				break;
			}
			
			if(user != null){
				editor.putString(user.getLoginName(), obj.toString()).commit();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户推送配置，更新UI
	 */
	public void loadPushConfig(){
		
		HttpHelper.post(this, new JSONObject(), "api/UserOther/GetUserMessagePushConfig", new PushConfigLoadHandler(this));
	}
	
	
	/**
	 * 		更新推送开关
	 * @param type	操作类型 1：资讯  4：私信
	 * @param isOpen	开关设置
	 */
	public void updatePushSwitch(final int type, final boolean isOpen){
		
		JSONObject parser = new JSONObject();
		try {
			parser.put("UserMessagePushConfigType",type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// When isOpen is true the open endpoint is called, and when it is false the close endpoint
		// is called. The handler is also given isOpen and type.
		HttpHelper.post(this, parser,(isOpen?"api/UserOther/OpenUserMeesagePush":
			"api/UserOther/CloseUserMessagePush"), new PushSwitchUpdateHandler(this, isOpen, type));
		
	}
	
}
