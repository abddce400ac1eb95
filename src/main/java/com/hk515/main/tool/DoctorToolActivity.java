/*
 * Shows the doctor tools menu, where each entry records a click-track event and then opens its
 * screen. The Best Practice entry is visible only when AppConfig.url is non-empty. On create, the
 * activity either shows that entry at once or hands a DoctorToolRefreshCallback to
 * AppConfig.checkLogin. The floating-tools guide is a one-time dialog guarded both per instance
 * and in SharedPreferences.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseActivity;
import com.hk515.bp.BpWebActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.main.AddPatientActivity;
import com.hk515.main.tool.web_pharmacy.PharmacyWebActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.AppConfig;
import com.hk515.utils.UserManager;

public class DoctorToolActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.rl_best_practice)
    View rl_best_practice;
    /**
     * Becomes true once the guide check has run for a logged-in, non-experience user, so later
     * calls on this instance do nothing.
     */
    private boolean floatingToolsShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_tool);
        setPageName("yk1300");

        // Binding has to come before checkBestPractice, because showBestPractice uses
        // rl_best_practice.
        ButterKnife.bind(this);
        TopBarUtils.createTopbarForActivity(this).setTitle("医生工具");


        checkBestPractice();
    }

    private void checkBestPractice() {//检查Best Practice入口
        // The login check is skipped only when both the login flag is set and the URL is
        // non-empty.
        if (AppConfig.isLoggedIn && !StringUtils.isEmpty(AppConfig.url)) {
            showBestPractice();
        } else {
            AppConfig.checkLogin(this, new DoctorToolRefreshCallback(this));
        }
    }

    final void showBestPractice() {//显示Best Practice入口
        // An empty URL hides the entry with GONE, so it takes no layout space.
        rl_best_practice.setVisibility(StringUtils.isEmpty(AppConfig.url) ? View.GONE : View.VISIBLE);
        // post runs DoctorToolDelayedRunnable later on the UI thread instead of inside this call.
        rl_best_practice.post(new DoctorToolDelayedRunnable(this));
    }

    final void showFloatingToolsGuide() {//显示快捷工具的提示
        if (!floatingToolsShown && UserManager.getInstance().isLoggedIn() && !UserManager.getInstance().getUser().isExperience()) {
            SharedPreferences sp = getSharedPreferences("init_data", MODE_PRIVATE);
            // The flag is written before the dialog is shown, so the guide appears at most once
            // while the init_data preferences persist.
            if (!sp.getBoolean("PREFERENCES_KEY_FLOATING_TOOLS", false)) {
                sp.edit().putBoolean("PREFERENCES_KEY_FLOATING_TOOLS", true).apply();
                DialogHelper.showFloatingMenu(this, 4, 0, 0, null, null);
            }
            // Logged-out or experience users leave floatingToolsShown false, so a later call
            // checks the conditions again.
            floatingToolsShown = true;
        }
    }

    @Override
    @OnClick({R.id.rl_best_practice, R.id.toll_add, R.id.vsitstencil, R.id.visitplan, R.id.pharmacy,  R.id.sendsinformation})
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.rl_best_practice:
                // The Best Practice page opens only when checkExperience returns true, and it
                // receives the configured URL as EXTRA_DATA.
                if (AppUtils.checkExperience(this)) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "Best Practice", getPageName(), "医生工具"));
                    i = new Intent(this, BpWebActivity.class);
                    i.putExtra("EXTRA_DATA", AppConfig.url);
                    startActivity(i);
                }
                break;
            case R.id.sendsinformation: // 群发消息
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "群发消息", getPageName(), "医生工具"));
                i = new Intent(this, AddPatientActivity.class);
                // This entry and the appointment entry both open AddPatientActivity. The only
                // difference is IS_PLUS_SELECT, false here and true below.
                i.putExtra("IS_PLUS_SELECT", false);
                startActivity(i);
                break;
            case R.id.toll_add: // 预约
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "预约", getPageName(), "医生工具"));
                i = new Intent(this, AddPatientActivity.class);
                i.putExtra("IS_PLUS_SELECT", true);
                startActivity(i);
                break;
            case R.id.vsitstencil: // 随访模板
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "随访模板", getPageName(), "医生工具"));
                startActivity(new Intent(this, VisitTemplateActivity.class));
                break;
            case R.id.visitplan: // 随访计划
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "随访计划", getPageName(), "医生工具"));
                startActivity(new Intent(this, VisitPlanActivity.class));
                break;
            case R.id.pharmacy: // 用药查询
                ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "用药查询", getPageName(), "医生工具"));
                startActivity(new Intent(this, PharmacyWebActivity.class));
                break;

            default:
                break;
        }
    }
}
