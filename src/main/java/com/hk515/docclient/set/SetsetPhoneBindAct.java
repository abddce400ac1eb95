/*
 * Rebinds the logged-in doctor's account to a new phone number in two steps: request a
 * verification code for the number typed in, then submit the code to bind. Each network call runs
 * on its own worker thread and posts a Bundle to a main-thread Handler, which updates the UI. The
 * code the service returns is kept in yzm and checked locally, and PHONE records which number it
 * was requested for. A Timer re-enables the code button 60 seconds after a code arrives; the Timer
 * is cancelled in onStop and rebuilt in onRestart. After a successful bind, a background re-login
 * refreshes the stored user data.
 */
package com.hk515.docclient.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.common.ControlManage;
import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.common.Validator;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.UserLogin;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 修改手机绑定
 */
public class SetsetPhoneBindAct extends BaseActivity {
    private Button phone_sure;
    /**
     * Set only when a code request succeeds; while it is still null, the equals check in the bind
     * click fails and "code incorrect" is shown.
     */
    private String yzm;//记录发送验证码
    private EditText edityzm;
    private Button btn_ysm;
    /**
     * PHONE is the number a code was last requested for (set in getdata), newphone is re-read from
     * the input field on every validation, and yzmlast is the code the user typed.
     */
    private String PHONE,newphone,yzmlast;
    private Timer timer;
    private MyTimerTask timerTask;
    /**
     * Wall-clock time in milliseconds when the code button may be re-enabled. It lets onRestart
     * schedule only the time still left.
     */
    private long countdownEnd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_setphonelast);
        // A cancelled Timer cannot schedule again, so each start (here and in onRestart) gets a
        // fresh one.
        timer = new Timer();
        initControll();
        initClick();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        timer = new Timer();
        // A button that is still disabled means a re-enable is owed. For example, a code arrives
        // at T, the activity stops at T+20s and restarts at T+70s: the delay is max(0, -10000) =
        // 0, so the task runs at once.
        if (!btn_ysm.isClickable()) {
            timerTask = new MyTimerTask();
            timer.schedule(timerTask, Math.max(0, countdownEnd - System.currentTimeMillis()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling drops any pending re-enable task. Setting the field to null tells handler_yzm
        // not to schedule while the activity is stopped.
        timer.cancel();
        timer = null;
    }

    private void initControll() {
        setText(R.id.btn_back, "返回");
        setText(R.id.topMenuTitle, "重新绑定设置");
        setGone(R.id.btnTopMore);//隐藏setting
        setClickBackListener(R.id.btn_back);

        phone_sure= (Button) findViewById(R.id.phone_sure);
        phone_sure.setText("绑定");

        btn_ysm= (Button) findViewById(R.id.btn_getyzm);
        edityzm= (EditText) findViewById(R.id.edityzm);
    }

    private void initClick() {
        phone_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: phone format, then the typed code against yzm, then whether
                // the number still equals the one the code was sent to. Example: request a code
                // for A, then change the field to B; the code matches but PHONE A != B, so the
                // mismatch message is shown.
                yzmlast = edityzm.getText().toString();
                boolean boo = Validate_phone();
                if (boo) {
                    if (yzmlast.equals(yzm)) {
                        if (PHONE.equals(newphone)) {
                            showLoading("提示","正在绑定中请稍候！");
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    setdata();
                                }
                            });
                            thread.start();
                        } else {
                            MessShow("验证码与手机不匹配！");
                        }
                    } else {
                        MessShow("验证码填写不正确！");
                    }
                }
            }
        });

        btn_ysm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean boo = Validate_phone();
                if (boo) {
                    // Disabled before the request so repeated taps cannot start parallel requests.
                    // It is re-enabled by handler_yzm on failure, or by handlerbtn after the
                    // countdown.
                    btn_ysm.setClickable(false);
                    showLoading("提示","正在获取验证码请稍候！");
                    //加载线程
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getdata();
                        }
                    });
                    thread.start();
                }
            }
        });
    }

    // 新手机号验证
    private boolean Validate_phone() {
        // Returns true only for a non-empty value that passes Validator.isPhone, and otherwise
        // shows the matching message. As a side effect it stores the field's value in newphone,
        // which both click handlers and the worker methods read.
        String msgString = null;
        ControlManage control = new ControlManage(SetsetPhoneBindAct.this);
        newphone = control.getControlValue(R.id.set_phone_one);
        if (TextUtils.isEmpty(newphone)) {
            msgString = "新手机号不能为空！";
        } else if (!Validator.isPhone(newphone)) {
            msgString = "新手机号没有填写或格式不正确！";
        }
        if (msgString != null) {
            MessShow(msgString);
        }
        return msgString == null;
    }

    //获取验证码
    public void getdata(){
        // These defaults are what gets reported if the network call returns null or throws:
        // failure plus the generic network message.
        boolean IsSuccess=false;
        String ReturnMessage="您的网络不太给力，请稍候再试！";
        String yzmString="";
        // The number is recorded before the request is sent, so PHONE changes even if the request
        // then fails.
        PHONE = newphone;
        try {
            // The plain JSON is never sent as is. Encryption turns it into an MD5 hash and a CBC
            // string, and those two values form the posted body.
            JSONStringer vStringer = new JSONStringer().object()
                    .key("SecurityCodeType")
                    .value(3)
                    .key("Phone")
                    .value(newphone)
                    .key("PlatformType")
                    .value(1)
                    .endObject();
            Map<String, String> mUserName = Encryption
                    .getEncryption(vStringer.toString());
            String MD5String=Encryption.getMD5(vStringer.toString());
            String CBCString=mUserName.get("CBCString");
            JSONStringer vehicle =new JSONStringer().object()
                    .key("ParaHashMd5").value(MD5String)
                    .key("ParaHashCBC").value(CBCString).endObject();
            JSONObject jObject=jsonHelper.postLoading("UserServices/GetSecurityCodeValidationPhone", vehicle.toString());
            if(jObject!=null&&!"".equals(jObject)){
                if(jObject!=null&&!"".equals(jObject)){
                    IsSuccess=jObject.getBoolean("IsSuccess");
                    String sm=jObject.getString("ReturnMessage");
                    // The server's message replaces the default only when it is non-empty.
                    if(sm!=null&&!"".equals(sm)){
                        ReturnMessage=sm;
                    }
                }
                if(IsSuccess){
                    //验证码
                    yzmString = jObject.getString("ReturnData");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // This method runs on a worker thread, so the result goes to handler_yzm, which was
        // created with the activity and handles it on the main thread.
        Message msg = handler_yzm.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsSuccess", IsSuccess);
        bundle.putString("ReturnMessage", ReturnMessage);
        bundle.putString("yzm",yzmString);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private Handler handler_yzm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed in both branches because the button click always
            // shows it before starting the request.
            pdDialog.dismiss();
            Bundle bundle = msg.getData();
            boolean IsSuccess = bundle.getBoolean("IsSuccess");
            String ReturnMessage = bundle.getString("ReturnMessage");
            if (IsSuccess) {
                showDialogcancel("提示", ReturnMessage);
                yzm = bundle.getString("yzm");
                setBackgroundDrawable(R.id.btn_getyzm, R.drawable.bt3);
                // Cancelling any earlier task first leaves only one re-enable pending. If timer is
                // null (the activity is stopped), nothing is scheduled; onRestart later uses
                // countdownEnd to schedule the remaining time.
                countdownEnd = System.currentTimeMillis() + 60000;
                if (timer != null) {
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = new MyTimerTask();
                    timer.schedule(timerTask, 60000);
                }
                btn_ysm.setClickable(false);
            } else {
                showDialogcancel("提示", ReturnMessage);
                // On failure the button is re-enabled at once so the user can retry without
                // waiting.
                btn_ysm.setClickable(true);
            }
        }
    };

    public void setdata(){
        boolean IsSuccess=false;
        String ReturnMessage="您的网络不太给力，请稍候再试！";
        try {
            // The bind request carries the login name and password from info plus the new number,
            // wrapped the same way as in getdata.
            JSONStringer vStringer = new JSONStringer().object()
                    .key("UserName")
                    .value(info.getLoginName())
                    .key("PassWord")
                    .value(info.getPassword())
                    .key("Phone")
                    .value(newphone)
                    .key("PlatformType")
                    .value(1)
                    .endObject();
            Map<String, String> mUserName = Encryption
                    .getEncryption(vStringer.toString());
            String MD5String=Encryption.getMD5(vStringer.toString());
            String CBCString=mUserName.get("CBCString");
            JSONStringer vehicle =new JSONStringer().object()
                    .key("ParaHashMd5").value(MD5String)
                    .key("ParaHashCBC").value(CBCString).endObject();
            JSONObject jObject=jsonHelper.postLoading("SetupManagementServices/BindPhoneAndPhoneCertification", vehicle.toString());
            if(jObject!=null&&!"".equals(jObject)){
                IsSuccess=jObject.getBoolean("IsSuccess");
                // Unlike getdata, a server message here replaces the default even when it is
                // empty.
                ReturnMessage=jObject.getString("ReturnMessage");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Message msg = handler.obtainMessage();
        Bundle bundle =new Bundle();
        bundle.putBoolean("IsSuccess",IsSuccess);
        bundle.putString("ReturnMessage",ReturnMessage);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            pdDialog.dismiss();
            Bundle bundle=msg.getData();
            boolean IsSuccess=bundle.getBoolean("IsSuccess");
            String ReturnMessage= bundle.getString("ReturnMessage");
            if(IsSuccess){
                // On success the countdown is stopped for good, since the activity is about to
                // finish.
                timerTask.cancel();
                if (timer != null)
                    timer.cancel();
                // Re-login runs on its own thread. The success dialog does not wait for it, and
                // its button only finishes the activity.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loginRegisterPhone();
                    }
                });
                thread.start();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SetsetPhoneBindAct.this);
                builder.setTitle("提示")
                        .setMessage("手机：" + newphone + "与用户：" + info.getDoctorName() + "绑定成功！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show().setCancelable(false);
            }else{
                MessShow(ReturnMessage);
            }
        }
    };

    /**
     * Logs in again with the stored credentials so saved user data matches the new binding.
     * Nothing is sent if the stored name or password is null or empty.
     */
    public void loginRegisterPhone(){
        PropertiesManage manage=new PropertiesManage();
        String loginname=manage.getLoginName();
        String loginPwd=manage.getPwd();
        String AutoLogin=manage.AutoLogin();
        boolean IsSuccess=false;
        String mes="您的网络不太给力，请稍候再试！";
        // A stored login name that is a phone number is swapped for the new number, because that
        // is the number the account is now bound to.
        if(Validator.isPhone(loginname)) {
            loginname=newphone;
        }
        try {
            if(loginname!=null&&loginPwd!=null&&!"".equals(loginname)&&!"".equals(loginPwd)){
                JSONStringer vStringer = new JSONStringer().object()
                        .key("UserName")
                        .value(loginname)
                        .key("PassWord")
                        .value(loginPwd)
                        .key("PlatformType")
                        .value(1)
                        .endObject();
                Map<String, String> mUserName = Encryption
                        .getEncryption(vStringer.toString());
                String MD5String=Encryption.getMD5(vStringer.toString());
                String CBCString=mUserName.get("CBCString");
                JSONStringer vehicle =new JSONStringer().object()
                        .key("ParaHashMd5").value(MD5String)
                        .key("ParaHashCBC").value(CBCString).endObject();
                JSONObject res=jsonHelper.postLoading("UserServices/DoctorLogin", vehicle.toString());
                if(res!=null&&!"".equals(res)){
                    IsSuccess=res.getBoolean("IsSuccess");
                    String rm=res.getString("ReturnMessage");
                    if(rm!=null&&!"".equals(rm)){
                        mes=rm;
                    }
                }
                // The stored AutoLogin flag decides what happens. With "2", the refreshed user is
                // saved with config flag false and a failure message is shown. With "1", it is
                // saved with flag true and failure is silent. Any other value logs off.
                if(AutoLogin.equals("2")){
                    if(IsSuccess){
                        // ReturnData is saved first, then read back through GetUser, so SaveConfig
                        // receives the user object as stored.
                        JSONObject obj=res.getJSONObject("ReturnData");
                        manage.Save(obj);
                        UserLogin info=manage.GetUser();
                        manage.SaveConfig(false, info);
                    }else{
                        MessShow(mes);
                    }
                }else if(AutoLogin.equals("1")){
                    if(IsSuccess){
                        JSONObject obj=res.getJSONObject("ReturnData");
                        manage.Save(obj);
                        UserLogin info=manage.GetUser();
                        manage.SaveConfig(true, info);
                    }
                }else{
                    manage.logoff();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so it only posts an empty message and leaves view
     * changes to handlerbtn on the main thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = handlerbtn.obtainMessage();
            msg.sendToTarget();
        }
    }

    private Handler handlerbtn = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the countdown: the button is clickable again and its normal drawable is
            // restored.
            btn_ysm.setClickable(true);
            setBackgroundDrawable(R.id.btn_getyzm, R.drawable.topbt);
        }
    };
}
