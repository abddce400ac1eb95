/*
 * Hosts five tab pages in one container under a shared top bar. Users who are not logged in go to
 * the login screen before anything is built. onCreate adds all tab fragments hidden, shows the tab
 * named by EXTRA_DATA, then starts the chat service, the sync, the notice request, any pending
 * deep link and any push target. selectTab keeps currentTab and the buttons' selected state in
 * step with the shown fragment, and tells pages when they are hidden or shown. A local broadcast
 * keeps the activity-tab badge current for the screen's lifetime.
 */
package com.hk515.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.hk515.annoumcement.AnnoumcementIndexFragment;
import com.hk515.base.init.ServerRequests;
import com.hk515.base.login.LoginActivity;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.discover.DiscoverIndexFragment;
import com.hk515.discover.InformationActivity;
import com.hk515.docclient.R;
import com.hk515.group.GroupIndexFragment;
import com.hk515.main.MainIndexFragment;
import com.hk515.mine.MineIndexFragment;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ChatSyncManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.GetPopInfoRequest;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImService;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 主界面：首页、医客圈、发现、活动中心、我 五个标签页，共用顶部栏
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public TopBarUtils.TopbarView topBar;
    public View statusBarView;

    /**
     * The order matches the fragment array: index i is both a tab button and the fragment tagged
     * "tab" + i.
     */
    private final int[] tabIds = new int[]{R.id.tab_main, R.id.tab_group, R.id.tab_discover,
            R.id.tab_activity, R.id.tab_mine};
    private BaseIndexFragment[] fragments;
    /**
     * Stays -1 until the first tab is shown, so selectTab knows there is no page to hide.
     */
    private int currentTab = -1;
    private long lastBackPressTime = 0;

    private BroadcastReceiver bubbleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBubbles();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push opened by a user who is not logged in (MqttService runs for them) names this
        // screen too; its tabs need the user, so the user logs in first, as at the start.
        if (!UserManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        topBar = TopBarUtils.createTopbarForActivity(this);
        statusBarView = findViewById(R.id.status_bar);
        // The spacer is sized to the real status bar height so content starts below it.
        statusBarView.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        initFragments();
        AppUtils.registerLocalReceiver(bubbleReceiver, "action_bubble");

        int tab = getIntent().getIntExtra("EXTRA_DATA", 0);
        // Out-of-range values fall back to the first tab: an EXTRA_DATA of 7 or -1 opens tab 0.
        selectTab(tab >= 0 && tab < tabIds.length ? tab : 0);
        updateBubbles();

        if (UserManager.getInstance().isLoggedIn()) {
            startService(new Intent(this, ImService.class));
            AppConfig.checkLogin(this, null);
            ServerRequests.reportFirstLoginPush();
            new ChatSyncManager(this).syncConversations();
            requestPopInfo();
        }
        // A link waiting in DeepLinkHandler.uri is handled now that the tabs exist.
        if (DeepLinkHandler.uri != null) {
            DeepLinkHandler.handleUrl(this);
        }
        // Push targets open on top of the main screen once it is set up.
        switchActivity(getIntent());
    }

    /**
     * Every tab is added once and kept; switching only hides and shows them.
     */
    private void initFragments() {
        FragmentManager manager = getSupportFragmentManager();
        BaseIndexFragment[] created = new BaseIndexFragment[]{new MainIndexFragment(),
                new GroupIndexFragment(), new DiscoverIndexFragment(),
                new AnnoumcementIndexFragment(), new MineIndexFragment()};
        fragments = new BaseIndexFragment[created.length];
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < created.length; i++) {
            // When the system recreates the activity, the fragment manager already holds the tabs.
            // Reusing them by tag avoids adding a second copy, and the fresh instance in created
            // is dropped.
            fragments[i] = (BaseIndexFragment) manager.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = created[i];
                transaction.add(R.id.main_container, fragments[i], "tab" + i);
            }
            // Every tab starts hidden, restored ones included, so only selectTab decides which is
            // shown.
            transaction.hide(fragments[i]);
        }
        transaction.commit();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * The page left gets onPageHide(1) and the page shown onPageShow(1); the first page is shown
     * by its own onResume (2).
     */
    final void selectTab(int index) {
        // Tapping the current tab again does nothing, and no onPageShow is sent.
        if (index == currentTab) {
            return;
        }
        int previous = currentTab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (previous >= 0) {
            fragments[previous].onPageHide(1);
            transaction.hide(fragments[previous]);
            findViewById(tabIds[previous]).setSelected(false);
        }
        currentTab = index;
        // commitAllowingStateLoss lets a switch go through even after the state was saved, though
        // that switch is lost if the activity is later restored.
        transaction.show(fragments[index]).commitAllowingStateLoss();
        findViewById(tabIds[index]).setSelected(true);
        // Each switch hides the shared top bar's back and right buttons.
        topBar.setRightOrRight2Visible(false).setBackVisible(false);
        // On the first call previous is -1, so no onPageShow(1) is sent, and the first page relies
        // on its own onResume.
        if (previous >= 0) {
            fragments[index].onPageShow(1);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    public final void updateBubbles() {
        // INVISIBLE rather than GONE keeps the badge's space, so the tab layout does not shift.
        findViewById(R.id.bub_activity).setVisibility(AppConfig.activeCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * EXTRA_SIWTCH_ACTIVITY from a push: 1 the news list, 2 the case list, 3 the detail of
     * ACTIVITY_TYPE and ID.
     */
    private void switchActivity(Intent data) {
        int target = data.getIntExtra("EXTRA_SIWTCH_ACTIVITY", 0);
        Intent intent = new Intent();
        // 1 and 2 open the same list screen with a different page code, endpoint and title, and
        // the target goes along as ACTIVITY_TYPE.
        if (target == 1 || target == 2) {
            intent.setClass(this, InformationActivity.class);
            intent.putExtra("setPageCode", target == 1 ? "yk3100" : "yk3200");
            intent.putExtra("HTTP_URL", target == 1 ? "Find/QueryIndustryNewList" : "Find/SearchMedicalrecordList");
            intent.putExtra("TITLE", target == 1 ? "资讯通" : "病例帮");
            intent.putExtra("ACTIVITY_TYPE", target);
        } else if (target == 3) {
            intent.setClass(this, DiscoverDetailActivity.class);
            intent.putExtra("ACTIVITY_TYPE", data.getIntExtra("ACTIVITY_TYPE", 0));
            intent.putExtra("ID", data.getStringExtra("ID"));
            // -1 when the push carried no source.
            intent.putExtra("STATISTICS_SORCE", data.getIntExtra("STATISTICS_SORCE", -1));
        } else {
            // 0 or any other value leaves the main screen as it is.
            return;
        }
        startActivity(intent);
    }

    /**
     * Common/GetPopInfo: the server's notice for this version, shown once the main screen opens.
     */
    private void requestPopInfo() {
        subscriptions.add(new GetPopInfoRequest(this).request()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onSuccess(ApiResponse resp) {
                        JSONObject pop = resp.json.optJSONObject("ReturnData");
                        // The dialog is skipped when the answer has no ReturnData or the screen is
                        // closing; failures are ignored silently.
                        if (pop != null && !isFinishing()) {
                            DialogHelper.showAlert(MainActivity.this, 0, pop.optString("Title"),
                                    pop.optString("Content"), null);
                        }
                    }

                    @Override
                    public void onFailure(ApiResponse resp) {
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A second press 1500 ms after the first exits, while one
        // 2500 ms after shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MApplication.exitApplication(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the badge receiver before the base class tears down.
        AppUtils.unregisterLocalReceiver(bubbleReceiver);
        super.onDestroy();
    }
}
