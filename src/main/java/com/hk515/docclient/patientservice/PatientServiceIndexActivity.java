/*
 * Runs the patient-service home screen: three fragment pages in a swipeable pager linked to three
 * radio tabs, a login prompt layout, and a title-bar right button. On create and on every resume
 * it checks login through UserManager; when logged in, refreshUser copies the user's service
 * settings into public static fields that decide whether the right button shows and whether the
 * pager can be swiped. Swiping to a page clicks the tab with the same index, and the page held in
 * currentPage is paused together with the activity.
 */
package com.hk515.docclient.patientservice;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hk515.base.BaseActivity;
import com.hk515.base.PageBase;
import com.hk515.utils.UserManager;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.LogUtils;
import com.hk515.view.ScrollCancelableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者服务主界面
 */
public class PatientServiceIndexActivity extends BaseActivity {
    /**
     * These three statics are written by refreshUser and read here to set the right button and
     * pager scrolling; being public and static, they are visible to other classes.
     */
    public static int serviceType = 0;
    public static boolean everOpenService = false;
    public static int verifyState = 0;
    private final String TAG = PatientServiceIndexActivity.class.getSimpleName();
    Activity activity = this;
    public PageBase currentPage = null;
    List<PageBase> pages = new ArrayList<PageBase>();
    private View loginLayout;
    private Button loginButton;
    ScrollCancelableViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * Index i must stay aligned with pages index i, because onPageSelected clicks
     * tabButtons[position].
     */
    RadioButton[] tabButtons = new RadioButton[3];
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new TabCheckedListener(this);
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // currentPage starts as the first page in setupPager and is paused whenever the activity
        // pauses.
        if (currentPage != null) {
            currentPage.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs before refreshUser, so it still sees the previously stored values. The branch
        // below then sets the right button from the refreshed values.
        updateLoginState();

        if (!UserManager.getInstance(this).isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            refreshUser();
            loginLayout.setVisibility(View.GONE);

            // Same rule as updateLoginState: the button shows only when the service has been
            // opened and serviceType is not 4.
            setRightVisible(everOpenService && serviceType != 4 ? View.VISIBLE : View.GONE);
            // Swiping between pages is allowed only after the service has been opened.
            viewPager.setScrollable(everOpenService ? true : false);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // views being created.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_service_index);
        // Both fragment flags are raised before the pages are built, so fresh fragments load their
        // data.
        MyPatientFragment.needsRefresh = true;
        MyScheduleFragment.needsRefresh = true;
        initViews();
        if (!UserManager.getInstance(this).isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            // Only refreshes the stored service settings; unlike onResume, it does not recompute
            // the right button afterwards.
            refreshUser();
            loginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 找到表视图
     */
    private void findViews() {
        loginLayout = findViewById(R.id.ll_noLogin);
        loginButton = (Button) findViewById(R.id.btn_ok);
        viewPager = (ScrollCancelableViewPager) findViewById(R.id.viewpager);
        tabGroup = (RadioGroup) findViewById(R.id.radio_group);
        tabButtons[0] = (RadioButton) findViewById(R.id.radio_btn_message);
        tabButtons[1] = (RadioButton) findViewById(R.id.radio_btn_mypatient);
        tabButtons[2] = (RadioButton) findViewById(R.id.radio_btn_myschedule);
    }

    /**
     * 更新用户信息
     */
    private void refreshUser() {
        LogUtils.logInfo("initUser");
        User user = UserManager.getInstance(getApplicationContext()).getUser();
        if (null != user) {
            verifyState = user.getVerifyState();
            everOpenService = user.getEverOpenService();
            serviceType = user.getServiceType();
            // A serviceType of 4 forces everOpenService to true, so the pager becomes swipeable
            // while the right button stays hidden.
            if (serviceType == 4) {
                everOpenService = true;
            }
        }
    }

    private void initViews() {
        findViews();
        setupPager();
        updateLoginState();
        bindListeners();
    }

    /**
     * 配置页
     */
    private void setupPager() {
        // The order here sets the page indices 0 to 2 and must match the order of the three tab
        // buttons.
        pages.add(new MessageFragment());
        pages.add(new MyPatientFragment());
        pages.add(new MyScheduleFragment());

        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        // Set before the adapter is attached so that onPause has a page to pause from the start.
        currentPage = pages.get(0);  //-------------刚开始显示的页面
        viewPager.setAdapter(new IndexPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    /**
     * 刷新登录状态
     */
    private void updateLoginState() {

        setHeaderTitle(R.string.patient);
        setBackVisible(View.GONE);
        // Hidden when logged out or when serviceType is 4; otherwise the final visibility follows
        // everOpenService, and the VISIBLE set just before is overwritten by it.
        if (!UserManager.getInstance(getApplicationContext()).isLogin()) {
            setRightVisible(View.GONE);
        } else {
            if (serviceType == 4) {
                setRightVisible(View.GONE);
            } else {
                setRightVisible(View.VISIBLE);
                if (everOpenService) {
                    setRightVisible(View.VISIBLE);
                } else {
                    setRightVisible(View.GONE);
                }
            }
        }
    }

    /**
     * 加载事件
     */
    private void bindListeners() {
        loginButton.setOnClickListener(new LoginClickListener(this));
        // rightButton comes from BaseActivity and must already exist when this listener is
        // attached.
        rightButton.setOnClickListener(new IndexRightClickListener(this));
    }

    /**
     * 显示登录提示
     * @param prompt 登录提示页面
     * @param button 登录提示页面按钮
     * @param activity 当前Activity
     */
    public void showLoginPrompt(View prompt, Button button, Activity activity) {
        // Shows the prompt and routes its button to the shared buttonClickListener; the activity
        // argument is not read.
        prompt.setVisibility(View.VISIBLE);
        button.setOnClickListener(buttonClickListener);
    }

    /**
     * 界面适配器
     */
    private class IndexPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public IndexPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * 不销毁页面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * 返回指定位置的页面
         */
        @Override
        public Fragment getItem(int position) {
            // Each PageBase in pages is cast to a support Fragment here, so every entry must be
            // one.
            return (Fragment) pages.get(position);
        }

        /**
         * 页面数量
         */
        @Override
        public int getCount() {
            return pages.size();
        }

    }

    /**
     * 页改变监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * 选中页面时切换对应的标签
         */
        @Override
        public void onPageSelected(int position) {
            // Clicking the tab, rather than only checking it, fires the tab group's listener,
            // which keeps the tabs in step with swipes.
            tabButtons[position].performClick();
        }
    }
}
