/*
 * Login screen supporting both username/password and experience-account sign-in. ButterKnife binds
 * the views and click handlers, and most taps land in onClick. The login and experience buttons
 * both call performLogin, which chains validation, a loading step, the network request and
 * LoginResultSubscriber across background and main threads. Saved login names, plus any password
 * stored with a name, are loaded from InputRecordDao into two parallel lists. These lists feed the
 * name field's dropdown and the password auto-fill in LoginItemClickListener. The top bar's right
 * item toggles the inside request URL on click and edits a custom test URL on long press.
 */
package com.hk515.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.base.MainActivity;
import com.hk515.base.find_password.FindPasswordFirstActivity;
import com.hk515.base.register.PerfectDataActivity;
import com.hk515.base.register.RegisterMainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DropDownTip;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.InputRecordDao;
import com.hk515.utils.rxtest.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener ,View.OnLongClickListener, View.OnTouchListener, TextView.OnEditorActionListener {

    /**
     * The bound fields are filled by LoginActivity$$ViewBinder during ButterKnife.bind and nulled
     * by its unbind. They are not private because the binder and the helper classes in this
     * package assign and read them.
     */
    @Bind(R.id.btn_login)          Button          btn_login;
    @Bind(R.id.edit_login_name)    AutoCompleteTextView    edit_login_name;
    @Bind(R.id.icon_remove_login_name)  View            icon_remove_login_name;
    @Bind(R.id.edit_password)      EditText        edit_password;
    @Bind(R.id.icon_remove_password)    View            icon_remove_password;
    @Bind(R.id.icon_logo)   ImageView       icon_logo;
    @Bind(R.id.text_welcome)    TextView    text_welcome;

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0;

    boolean loginNameEnabled = true;
    boolean passwordEnabled = true;

    /** 当前填写的账号 */
    String loginName = "";

    /** 最近登录过的账号 */
    private ArrayList<String> recentLoginNames = new ArrayList<String>();
    /**
     * Passwords in the same order as recentLoginNames, with an empty string where a record had
     * none, so index i belongs to name i.
     */
    ArrayList<String> recentPasswords= new ArrayList<String>();

    /**
     * Registered with the base activity in onCreate through setHandler.
     */
    private Handler uiHandler = new LoginHandler(this);

    /**
     * Runs on every start, not only on creation, so any return to this screen while logged in is
     * redirected to the main screen.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 是否登陆过
        if(UserManager.getInstance().isLoggedIn()) {
            goToMainActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setPageName("yk4700");
        setHandler(uiHandler);

        // initViews must follow setContentView, because ButterKnife.bind looks views up in the
        // layout just set.
        initViews();
    }

    private void initViews() {
        // Binding runs first because every later step in initViews dereferences the bound view
        // fields.
        bindListeners();

        TopBarUtils.TopbarView topbarView = TopBarUtils.createTopbarForActivity(this);
        // 按配置显示切换内外网开关
        if(AppConfig.allowInsideRequestUrl) {
            topbarView.setRightText("切换内外网", this);
        } else {
            topbarView.setRightOrRight2Visible(false);
        }
        topbarView.setBackVisible(false).setDividerVisible(false);

        // 初始化用户名和密码缓存
        loadLoginRecords();
        // The adapter wraps recentLoginNames, so loadLoginRecords has to fill that list before
        // this line.
        edit_login_name.setAdapter(new ArrayAdapter<>(this, R.layout.item_drop_down, R.id.text, recentLoginNames));

        // 适配小屏手机
        getWindow().getDecorView().post(new AdjustLogoRunnable(this));
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Fills the @Bind fields and attaches the click listeners; the listener setup below uses
        // those fields, so it must come after.
        ButterKnife.bind(this);

        // 用户名和密码输入框
        edit_password.setOnEditorActionListener(this);
        edit_login_name.setOnEditorActionListener(this);
        // Touches on the name field can open the history dropdown; see onTouch.
        edit_login_name.setOnTouchListener(this);

        // 监听最近登陆列表的选择
        edit_login_name.setOnItemClickListener(new LoginItemClickListener(this));

        // 监听用户名
        edit_login_name.addTextChangedListener(new LoginNameWatcher(this));

        // 监听密码
        edit_password.addTextChangedListener(new PasswordWatcher(this));
        // Hides the logo while the password field has focus.
        edit_password.setOnFocusChangeListener(new PasswordFocusChangeListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled only on the first key-down (repeat count 0), so holding the key does not
        // call onBackPressed again; all other key events go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // Press-twice-to-exit: a press more than 2000 ms after the last hinted press shows a hint
        // and records the time, while a press within 2000 ms exits. For example, presses at 10000
        // and 11500 ms exit the app, but at 10000 and 12500 ms the second press only shows the
        // hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MApplication.exitApplication(this);
        }
    }

    /**
     * 校验账号和密码的输入，不合法时提示原因
     */
    boolean validateCredentials(String name, String password) {
        // Checks run in order and the first failure picks the single message shown: empty name,
        // empty password, password length against the 6 and 16 bounds, then spaces or Chinese
        // characters. For example, "doc01" with password "12345" fails the length check. Because
        // length is checked first, a too-short password containing a space gets the length
        // message.
        String errorMessage = null;
        if (TextUtils.isEmpty(name)) {
            errorMessage = "帐号或密码不能为空";
        } else if (TextUtils.isEmpty(password)) {
            errorMessage = "帐号或密码不能为空";
        } else if (StringUtils.isLengthOutOfRange(password, 6, 16)) {
            errorMessage = "帐号或密码错误，请重新输入";
        } else if (name.contains(" ") || StringUtils.containsChinese(name)
                || password.contains(" ") || StringUtils.containsChinese(password)) {
            errorMessage = "帐号或密码不能包含空格或中文";
        }
        if (errorMessage != null) {
            ToastUtils.showToast(errorMessage);
        }
        // Returns true only when no check set a message, so a toast appears exactly when false is
        // returned.
        return errorMessage == null;
    }


    // ================= 登录 =================

    /**
     * 登录操作
     */
    @OnClick({R.id.btn_login, R.id.icon_remove_login_name, R.id.icon_remove_password, R.id.btn_register, R.id.btn_find_password, R.id.top_back, R.id.btn_experience})
    @Override
    public void onClick(View v) {
        // The edit_login_name and top_right cases are not among the @OnClick ids, so they run only
        // when this object is registered as those views' click listener in some other way.
        switch (v.getId()) {
            case R.id.edit_login_name:      // 点击用户名，显示历史列表
                if (recentLoginNames.size() > 0) {
                    edit_login_name.showDropDown();
                }
                break;
            case R.id.icon_remove_login_name:       // 清除用户名
                AppUtils.clearAndShowInput(this, edit_login_name);
                break;
            case R.id.icon_remove_password:         // 清除密码
                AppUtils.clearAndShowInput(this, edit_password);
                break;
            case R.id.btn_login:        // 用户名密码登陆
                {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "登录", getPageName(), "登陆页"));

                    // 判断账号和密码
                    performLogin(false);
                }
                break;
            case R.id.btn_register:     // 注册
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "注册", getPageName(), "登陆页"));

                Intent intent = new Intent(this, RegisterMainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_experience:   // 体验账户
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "体验账号", getPageName(), "登陆页"));
                // true selects the experience-account request, which skips the name and password
                // checks.
                performLogin(true);
                break;
            case R.id.btn_find_password:    // 忘记密码
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "忘记密码", getPageName(), "登陆页"));

                Intent findPasswordIntent = new Intent(this, FindPasswordFirstActivity.class);
                String loginName = edit_login_name.getText().toString();
                // The find-password screen is prefilled only when the typed name is a mobile
                // number; otherwise it opens with no extra.
                if (!StringUtils.isEmpty(loginName) && StringUtils.isMobileNumber(loginName)) {
                    findPasswordIntent.putExtra("EXTRA_DATA", edit_login_name.getText().toString());
                }
                startActivity(findPasswordIntent);
                break;


            case R.id.top_back:         // 返回
                onBackPressed();
                break;
            case R.id.top_right:        // 切换内外网
                // Flips the inside request URL flag and stores it under IsInsideRequestUrl with
                // mode 0 (private). commit writes synchronously, so the value is on disk before
                // the case returns.
                if(AppConfig.insideRequestUrl) {
                    AppConfig.insideRequestUrl = false;
                    ToastUtils.showToast("已切换到外网");
                } else {
                    AppConfig.insideRequestUrl = true;
                    ToastUtils.showToast("已切换到内网");
                }
                // 将标识值存入缓存
                getSharedPreferences("IsInsideRequestUrl", 0).edit().putBoolean("IsInsideRequestUrl", AppConfig.insideRequestUrl).commit();
                break;

            default:
                break;
        }
    }

    /**
     * 完成登陆
     */
    private void performLogin(final boolean experience) {

        Observable<ApiResponse> observable;
        // 创建登陆任务
        if(experience) {
            observable = this.createExperienceLoginObservable();
        } else {
            observable = this.createLoginObservable();
        }

        // The response passes through LoginRequestMapper on the io scheduler, then switches back
        // to the main thread because LoginResultSubscriber changes views and starts activities.
        // The subscription is kept in the inherited subscriptions collection.
        subscriptions.add(observable
                .observeOn(Schedulers.io())
                // 映射请求
                .flatMap(new LoginRequestMapper(this, experience))
                // 切换到主线程
                .observeOn(AndroidSchedulers.mainThread())
                // 处理结果
                .subscribe(new LoginResultSubscriber(this)));
    }

    /**
     * 登陆任务-体验账号
     */
    private Observable<ApiResponse> createExperienceLoginObservable() {
        // subscribeOn(mainThread) makes subscription, and so the LoginLoadingAction in
        // doOnSubscribe, happen on the main thread before the request starts.
        return new ExperienceUserTask(this, this).request()
                .doOnSubscribe(new LoginLoadingAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * 登陆任务-账号密码，先验证登陆账号和密码输入的有效性
     */
    private Observable<ApiResponse> createLoginObservable() {
        // Validation runs on the computation scheduler. observeOn(mainThread) then moves
        // ShowLoadingFunc onto the main thread, where it changes views, before
        // UserLoginRequestMapper replaces the single true value with the request observable. If
        // validation emits nothing, neither later step runs.
        return Observable.create(new LoginValidateOnSubscribe(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                // 显示登陆加载动画
                .map(new ShowLoadingFunc(this))
                // 发起登录请求
                .flatMap(new UserLoginRequestMapper(this))
                ;
    }

    /**
     * 保存登陆名
     */
    final void saveLoginRecord(String loginName) {
        // Empty names are not stored.
        if (StringUtils.isEmpty(loginName)) {
            return;
        }

        String loginRecord = loginName;
        try {
            // Any existing record with the same text is removed before inserting, so logging in
            // again with a name does not add a duplicate. Each step has its own try, so a failed
            // delete still lets the insert run.
            InputRecordDao.deleteInputRecord(LoginActivity.class.getSimpleName(), loginRecord);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        try {
            // Only the bare name is written, so a record saved here loads back with an empty
            // password in recentPasswords.
            InputRecordDao.insert(new DropDownTip("", LoginActivity.class.getSimpleName(), loginRecord));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    // 加载历史登录账号和密码
    private void loadLoginRecords() {
        List<DropDownTip> loginNames;
        try {
            // Reads records under this class's simple name, the same key saveLoginRecord writes.
            loginNames = InputRecordDao.getInputRecords("", LoginActivity.class.getSimpleName(), 3);
            // With no records, the lists keep their current contents.
            if (loginNames == null || loginNames.size() <= 0) {
                return;
            }

            // Both lists are cleared together and appended together, keeping name i paired with
            // password i.
            recentLoginNames.clear();
            recentPasswords.clear();

            for (DropDownTip recordItem : loginNames) {
                String record = recordItem.getContent();
                // 使用&符号拼起来的带有密码
                if (record.contains("&")) {
                    // For example, "doc01&abc123" gives name doc01 and password abc123, while
                    // "doc01" gives name doc01 and an empty password.
                    String[] loginRecord = record.split("&");
                    recentLoginNames.add(loginRecord[0]);
                    recentPasswords.add(loginRecord[1]);
                } else {
                    recentLoginNames.add(recordItem.getContent());
                    recentPasswords.add("");
                }
            }
        } catch (Exception e) {
            // Errors are logged and the screen continues with whatever entries were loaded before
            // the failure.
            LogUtils.logException(e);
        }

    }

    // ================ 跳转 ================

    final void goToMainActivity() {
        // CLEAR_TOP removes activities above an existing MainActivity in the task, and finish()
        // drops this screen so it is not left behind the main screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.finish();
        startActivity(intent);
    }

    /**
     * Unlike goToMainActivity, this leaves the login screen in the back stack; 103 is passed under
     * EXTRA_DATA.
     */
    final void goToPerfectDataActivity() {
        Intent intent = new Intent(this, PerfectDataActivity.class);
        intent.putExtra("EXTRA_DATA", 103);
        startActivity(intent);
    }

    /* ********************* - 切换测试地址 - ********************* */
    @Override
    @OnLongClick({R.id.top_right})
    public boolean onLongClick(View v) {
        // Opens an input dialog prefilled with the custom test URL, or with the request_url_debug
        // string when none is set; TestUrlChangeCallback handles the entry. Returning true
        // consumes the long press so no click follows it.
        switch (v.getId()) {
            case R.id.top_right:        // 修改测试地址
                ToastUtils.showToast("清空输入框并确认恢复默认地址");
                DialogHelper.showPasswordInput(this
                        , "更改测试IP"
                        , "点击确定恢复默认测试地址"
                        , StringUtils.isEmpty(AppConfig.customTestUrl) ?
                            getResources().getString(R.string.request_url_debug)
                            : AppConfig.customTestUrl

                        , 30
                        , InputType.TYPE_CLASS_TEXT
                        , new TestUrlChangeCallback(this));
                break;
            default:
                break;
        }
        return true;
    }

    /* ********************* - 输入监听 - ********************* */
    /**
     * 处理输入监听事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME action on the name field brings up the keyboard on the password field; on the
        // password field it clicks btn_login, taking the same path as a tap. Returning false
        // leaves the default editor-action handling in place.
        switch (v.getId()) {
            case R.id.edit_login_name:
                AppUtils.showSoftInput(this, edit_password);
                break;
            case R.id.edit_password:
                btn_login.performClick();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 用户名输入框点击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch down or up on the name field, when saved names exist, opens the keyboard and the
        // history dropdown and consumes the event. Otherwise control falls into default and
        // returns false, leaving normal text-field handling.
        switch (v.getId()) {
            // 用户名列表
            case R.id.edit_login_name:
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (recentLoginNames.size() > 0) {
                        AppUtils.showSoftInput(this, edit_login_name);
                        edit_login_name.showDropDown();
                        return true;
                    }
                }
            default:
                return false;
        }
    }

}
