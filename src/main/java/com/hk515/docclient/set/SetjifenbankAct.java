/*
 * Loads and edits the user's bank account details. initView starts a worker thread that runs
 * getdata, which posts the encrypted login and sends the decoded account fields to handler. On
 * success, handler fills the five text fields and starts a second thread running getzjlx, which
 * fetches the certificate types and passes them to handler_zjlxid to fill the spinner and
 * preselect the saved type. The confirm button runs Validate, then Register on a worker thread,
 * and handlersend shows the result. The fields TypeOfCertificate, listzjlx and zjlxid carry state
 * between these steps.
 */
package com.hk515.docclient.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.hk515.common.ControlManage;
import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.AreaItem;
import com.hk515.entity.UserLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SetjifenbankAct extends BaseActivity {
	/**
	 * Certificate-type items shown by the spinner; getzjlx replaces this list on its worker thread
	 * before handler_zjlxid wraps it in an adapter.
	 */
	private List<AreaItem> listzjlx = new ArrayList<AreaItem>(); 
	/**
	 * Text field values filled by Bind2 and sent by Register.
	 */
	private String string_one, string_two, string_three,string_five,string_four;
	/**
	 * Certificate type as a numeric string: first set from the saved account in getdata, then from
	 * the spinner choice; Register parses it with Integer.parseInt.
	 */
	private String TypeOfCertificate;
    private Button btn_sure;
    ArrayAdapter<AreaItem> areaAdapter3;
    private Spinner Sp_zjlx;
	private int areaId3;
	private String areatr3;
	/**
	 * Spinner position whose ID matches the saved certificate type, found in getzjlx; it stays 0
	 * when nothing matches.
	 */
	private int  zjlxid;
    /**
     * Runs on the main thread after getzjlx reports back, and dismisses the loading dialog shown
     * before that thread started.
     */
    private Handler handler_zjlxid =new Handler(){
	    public void handleMessage(Message msg) {
	    	pdDialog.dismiss();
	    	Bundle bundle=msg.getData();
	    	boolean IsSuccess=bundle.getBoolean("IsSuccess");
	    	String ReturnMessage=bundle.getString("ReturnMessage");
	    	if(IsSuccess){
	    		areaAdapter3 = new ArrayAdapter<AreaItem>(SetjifenbankAct.this,
	    		android.R.layout.simple_spinner_item, listzjlx);
	    		areaAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Sp_zjlx.setPrompt("请选择证件类型");
				Sp_zjlx.setAdapter(areaAdapter3);
				// Preselects only when getdata delivered a saved type; otherwise the spinner shows
				// its first item.
				if(TypeOfCertificate!=null&&!TypeOfCertificate.equals("")){
					Sp_zjlx.setSelection(zjlxid, true);//根据索引值设置默认显示项
				}
	    	}else{
	    		// On failure the message is shown, but the spinner is still filled with whatever
	    		// getzjlx collected, possibly nothing.
	    		MessShow(ReturnMessage);
	    		areaAdapter3 = new ArrayAdapter<AreaItem>(SetjifenbankAct.this,
	    		android.R.layout.simple_spinner_item, listzjlx);
	    		areaAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Sp_zjlx.setPrompt("请选择证件类型");
				Sp_zjlx.setAdapter(areaAdapter3);
				if(TypeOfCertificate!=null&&!TypeOfCertificate.equals("")){
					Sp_zjlx.setSelection(zjlxid, true);//根据索引值设置默认显示项
				}
	    	}
	    }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_bank);
		initView();
	}
	public void initView(){
		Sp_zjlx = (Spinner) findViewById(R.id.sp_con);
		btn_sure=(Button) findViewById(R.id.bank_sure);
    	setText(R.id.topMenuTitle,"银行账户资料");
    	setnotsee(R.id.btnTopMore);
    	setClickBackListener(R.id.btn_back);
    	// The dialog is dismissed by handler once getdata reports back.
    	showLoading("提示", "正在加载中！");
    	Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Network work stays off the main thread, and results return through handler.
				getdata();
			}
		});
        thread.start();
        Sp_zjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// getzjlx builds each item with its list index as the first argument, so looking
				// up listzjlx by this ID depends on that index matching the position.
				areaId3 = ((AreaItem) Sp_zjlx.getSelectedItem()).getID();
				areatr3 = ((AreaItem) Sp_zjlx.getSelectedItem()).getValue();
				TypeOfCertificate=listzjlx.get(areaId3).getPnumber();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
        btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Register sends the fields that Validate loaded through Bind2, so Validate must
				// run first.
				if (Validate()) {
					showLoading("提示", "正在发送请稍候！");
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Register();
						}
					});
					thread.start();
					
					
				}
			}
		});
        
	}
	/**
	 * Copies the five edit texts into the string fields; the fourth and fifth values come from
	 * et_five and et_six.
	 */
	private void Bind2() {
    	ControlManage cm=new ControlManage(this);
    	string_one = cm.getControlValue(R.id.et_one);
    	string_two = cm.getControlValue(R.id.et_two);
    	string_three = cm.getControlValue(R.id.et_three);
    	string_four = cm.getControlValue(R.id.et_five);
    	string_five = cm.getControlValue(R.id.et_six);
    }
	/**
	 * Checks the fields in form order and reports only the first empty one. For example, with the
	 * bank name filled and the account name empty, it shows the account-name message and returns
	 * false.
	 */
	private boolean Validate() {	
		Bind2();
		String msgString=null;
		if (TextUtils.isEmpty(string_one)){
			msgString="开户行名称没有填写!";
		}else if (TextUtils.isEmpty(string_two)){
			msgString="户名没有填写!";
		}else if (TextUtils.isEmpty(string_three)){
			msgString="银行账号没有填写!";
		}else if(TextUtils.isEmpty(string_four)){
			msgString="证件号码没有填写!";
		}else if(TextUtils.isEmpty(string_five)){
			msgString="手机号码没有填写!";
		}
		if (msgString!=null){
			MessShow(msgString);			
		}

		return msgString==null;
	}
	/**
	 * Runs on the worker thread started by handler, after getdata has set TypeOfCertificate. It
	 * fetches the certificate types (request CardType 1), records the saved type's position in
	 * zjlxid, stores the list in listzjlx and notifies handler_zjlxid.
	 */
	public ArrayList<AreaItem> getzjlx() {
		boolean IsSuccess =false;
		String ReturnMessage="您的网络不太给力，请稍候再试！";
		ArrayList<AreaItem> listget = new ArrayList<AreaItem>();
		try {
			
							// The plain request is sent only as its MD5 hash plus the CBCString
							// entry from Encryption.getEncryption, wrapped as ParaHashMd5 and
							// ParaHashCBC; getdata and Register use the same wrapping.
							JSONStringer strJosn = new JSONStringer().object()
							.key("CardType").value(1).endObject();

							Map<String, String> encryption = Encryption
									.getEncryption(strJosn.toString());
							String ParaHashMd5 = "";
							String ParaHashCBC = "";
							ParaHashMd5 = Encryption.getMD5(strJosn.toString());

							ParaHashCBC = encryption.get("CBCString");

							JSONStringer vehicle = new JSONStringer().object()
									.key("ParaHashMd5").value(ParaHashMd5)
									.key("ParaHashCBC").value(ParaHashCBC)
									.endObject();

			JSONObject jObject = jsonHelper.postLoading("SetupManagementServices/GetCardName",vehicle.toString());
			if(jObject!=null&&!"".equals(jObject)){
				IsSuccess=jObject.getBoolean("IsSuccess");
				ReturnMessage=jObject.getString("ReturnMessage");
			}
			if(IsSuccess){
				JSONArray allJsonArray = jObject.getJSONArray("ReturnData");
				if (allJsonArray.length() > 0) {
									for (int tr = 0; tr < allJsonArray.length(); tr++) {
											JSONObject areaJosn = allJsonArray
													.getJSONObject(tr);
											AreaItem areatr = new AreaItem(tr,
													areaJosn.getString("CardName"),
													areaJosn.getString("ID"));
											// 记住当前证件类型在列表中的位置
											if(!TextUtils.isEmpty(TypeOfCertificate)&&Integer.parseInt(TypeOfCertificate)==areaJosn.getInt("ID")){
												zjlxid=tr;
											}
											listget.add(areatr);
			
									}
								
							
						}
			}
			
		} catch (Exception ex) {
			ErrorLog.W("YyghSearchHospitalActivity", ex);
		}
		// Assigned before the message is sent, so the handler's adapter sees the new list; the
		// caller in handler assigns the same list again.
		listzjlx=listget;
		Message msg=handler_zjlxid.obtainMessage();
		Bundle bundle=new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
		return listget;
	}
	/**
	 * Runs on the worker thread from initView. It posts the stored login with platform type 1 and
	 * always sends one message to handler, which defaults to failure with the network message.
	 */
	public void getdata() {
		boolean IsSuccess =false;
		String ReturnMessage="您的网络不太给力，请稍候再试！";
		PropertiesManage pm = new PropertiesManage();
		UserLogin info = pm.GetUser();
		Bundle bundle=new Bundle();
		Message message=handler.obtainMessage();
        JSONObject jObject = null;
		try {
							JSONStringer strJosn = new JSONStringer().object()
									.key("UserName").value(info.getLoginName())
									.key("PassWord").value(info.getPassword())
									.key("PlatformType").value(1).endObject();

							Map<String, String> encryption = Encryption
									.getEncryption(strJosn.toString());
							String ParaHashMd5 = "";
							String ParaHashCBC = "";
							ParaHashMd5 = Encryption.getMD5(strJosn.toString());

							ParaHashCBC = encryption.get("CBCString");

							JSONStringer vehicle = new JSONStringer().object()
									.key("ParaHashMd5").value(ParaHashMd5)
									.key("ParaHashCBC").value(ParaHashCBC)
									.endObject();

			jObject = jsonHelper.postLoading(
					"SetupManagementServices/GetWFBankNumInfo",vehicle.toString());
			if(jObject!=null&&!"".equals(jObject)){
				IsSuccess=jObject.getBoolean("IsSuccess");
				ReturnMessage=jObject.getString("ReturnMessage");
			}
			// A missing ReturnData throws a JSONException that the catch swallows, while IsSuccess
			// keeps the server's value.
			if(IsSuccess&&jObject.getString("ReturnData")!=null&&!jObject.getString("ReturnData").equals("")){
				JSONObject allJsonObject = jObject.getJSONObject("ReturnData");
				// The account number, document number and phone are decoded with
				// Encryption.getDecode only when non-empty, so empty values pass through
				// unchanged.
				if (allJsonObject.getString("AccountNumber") != null
						&& !allJsonObject.getString("AccountNumber").equals("")) {
					bundle.putString("AccountNumber", Encryption.getDecode(allJsonObject.getString("AccountNumber")));
				} else {
					bundle.putString("AccountNumber", allJsonObject.getString("AccountNumber"));
				}
				if (allJsonObject.getString("DocumentNumber") != null
						&& !allJsonObject.getString("DocumentNumber").equals("")) {
					bundle.putString("DocumentNumber", Encryption.getDecode(allJsonObject.getString("DocumentNumber")));
				} else {
					bundle.putString("DocumentNumber", allJsonObject.getString("DocumentNumber"));
				}
				if (allJsonObject.getString("Phone") != null
						&& !allJsonObject.getString("Phone").equals("")) {
					bundle.putString("Phone", Encryption.getDecode(allJsonObject.getString("Phone")));
				} else {
					bundle.putString("Phone", allJsonObject.getString("Phone"));
				}
				bundle.putString("UserID", allJsonObject.getString("UserID"));
				bundle.putString("TypeOfCertificate", allJsonObject.getString("TypeOfCertificate"));
				bundle.putString("NamOfbank", allJsonObject.getString("NamOfbank"));
				bundle.putString("AccountName", allJsonObject.getString("AccountName"));
				bundle.putString("CardName", allJsonObject.getString("CardName"));
				// Stored so getzjlx, which starts only after this message is handled, can find the
				// matching spinner position.
				TypeOfCertificate=allJsonObject.getString("TypeOfCertificate");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		message.setData(bundle);
		message.sendToTarget();
	}
   /**
    * Main-thread receiver for getdata. Starting getzjlx from here ensures TypeOfCertificate is set
    * before the list is matched; on failure getzjlx never runs and the spinner stays empty.
    */
   private Handler handler=new Handler(){
	   public void handleMessage(Message msg) {
		   pdDialog.dismiss();
		   Bundle bundle=msg.getData();
		   boolean IsSuccess=bundle.getBoolean("IsSuccess");
		   String ReturnMessage=bundle.getString("ReturnMessage");
		   if(IsSuccess){
				setText(R.id.et_one, bundle.getString("NamOfbank"));
				setText(R.id.et_two, bundle.getString("AccountName"));
				setText(R.id.et_three, bundle.getString("AccountNumber"));
				setText(R.id.et_five, bundle.getString("DocumentNumber"));
				setText(R.id.et_six, bundle.getString("Phone"));
				// A second loading dialog, which handler_zjlxid dismisses.
				showLoading("提示", "加载中请稍候！");
	    	    Thread thread=new Thread(new Runnable() {
	    			
	    			@Override
	    			public void run() {
	    				listzjlx=getzjlx();
	    			}
	    		});
	            thread.start();
		   }else{
			   MessShow(ReturnMessage);
		   }
		  
	   }
   };
   /**
    * Runs on the worker thread from the confirm button. It sends the login, platform type and a
    * BankNumInfoEntity built from the validated fields and the spinner choice to AddWFBankNumInfo,
    * then reports to handlersend.
    */
   private void Register() {
		String mes = "您的网络不太给力，请稍候再试！";
		boolean IsSuccess =false;
		Message message=handlersend.obtainMessage();
try {
			// Integer.parseInt on the user ID or TypeOfCertificate throws if either is empty or
			// non-numeric; the catch logs it and the default failure message is sent.
			JSONStringer strJosn = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1)
					.key("BankNumInfoEntity").object()
					.key("UserID").value(Integer.parseInt(info.getId()))
					.key("TypeOfCertificate").value(Integer.parseInt(TypeOfCertificate))
					.key("NamOfbank").value(string_one)
					.key("AccountName").value(string_two)
					.key("AccountNumber").value(string_three)
					.key("DocumentNumber").value(string_four)
					.key("CardName").value(areatr3)
					.key("Phone").value(string_five).
					endObject().endObject();

			Map<String, String> encryption = Encryption
					.getEncryption(strJosn.toString());
			String ParaHashMd5 = "";
			String ParaHashCBC = "";
			ParaHashMd5 = Encryption.getMD5(strJosn.toString());

			ParaHashCBC = encryption.get("CBCString");

			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(ParaHashMd5)
					.key("ParaHashCBC").value(ParaHashCBC)
					.endObject();

			JSONObject res = jsonHelper.postLoading(
					"SetupManagementServices/AddWFBankNumInfo",vehicle.toString());
             // A non-empty server message replaces the default, while an empty one keeps the
             // network message.
             if(res!=null&&!"".equals(res)){
            	 IsSuccess =res.getBoolean("IsSuccess");
            	 String rm=res.getString("ReturnMessage");
 				if (rm!=null&&!"".equals(rm))
 					mes=rm;
             }

		} catch (Exception e) {
			ErrorLog.W("UserDoctoRegisterAcitvity", e);
		}
		
		Bundle bundle=new Bundle();
		bundle.putString("ReturnMessage", mes);
		bundle.putBoolean("IsSuccess", IsSuccess);
		message.setData(bundle);
		message.sendToTarget();
	}
   /**
    * Shows the result on the main thread and closes the screen only when the save succeeded, so
    * the form stays open for correction otherwise.
    */
   private Handler handlersend=new Handler(){
	   public void handleMessage(Message msg) {
		   pdDialog.dismiss();
		   Bundle bundle=msg.getData();
		   if (bundle.getBoolean("IsSuccess")) {
				MessShow(bundle.getString("ReturnMessage"));
				finish();
			} else {
				MessShow(bundle.getString("ReturnMessage"));
			}
		   
	   }
   };
}
