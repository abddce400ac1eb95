/*
 * Base fragment that ties pending xUtils requests and one Handler to the view's lifetime,
 * cancelling both in onDestroyView. It tracks page visits on explicit onPageShow and onPageHide
 * calls rather than on its own lifecycle. onPageShow opens a PageTrack and a Umeng page under
 * pageName and, for a logged-in experience user, shows the rl_experience banner in rootView;
 * onPageHide closes both. Subclasses decide when those two are called, and they set rootView.
 */
package com.hk515.base;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.PageTrack;
import com.hk515.utils.PageTrackManager;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class BaseFragment extends Fragment {

    protected Handler handler;

    /**
     * Set by subclasses; onPageShow looks rl_experience up in it and skips the banner while it is
     * null.
     */
    public View rootView;

    protected String pageName = "";

    /**
     * True between onPageShow and onPageHide, not between the fragment's own onResume and onPause.
     */
    public boolean resumed = false;

    protected PageTrack pageTrack = null;

    /**
     * -1 until setTabIndex runs, which BaseIndexFragment and BaseIndexStudioFragment do in
     * onCreate.
     */
    private int tabIndex = -1;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getPageName() {
        return pageName;
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * trigger is not read here; it is passed on for subclasses. Each call opens a new PageTrack,
     * so it should be paired with exactly one onPageHide.
     */
    public void onPageShow(int trigger) {

        resumed = true;

        // 创建并开始页面访问追踪
        pageTrack = PageTrackManager.createTrack(getPageName());

        if (!StringUtils.isEmpty(pageName)) {

            MobclickAgent.onPageStart(pageName);
        }

        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUser().isExperience() && rootView != null) {

            View rl_experience = rootView.findViewById(R.id.rl_experience);

            if (rl_experience != null) {

                rl_experience.setVisibility(View.VISIBLE);

                rl_experience.setOnClickListener(new FragmentLogoutListener(BaseFragment.this));
            }
        }
    }

    public void onPageHide(int trigger) {

        resumed = false;

        // 结束当前页面访问跟踪
        PageTrackManager.endTrack(pageTrack);

        if (!StringUtils.isEmpty(pageName)) {

            MobclickAgent.onPageEnd(pageName);
        }
    }

    protected List<Callback.Cancelable> cancelables = new ArrayList<Callback.Cancelable>();

    public void addCancelable(Callback.Cancelable cancelable) {

        cancelables.add(cancelable);
    }

    public void cancelRequests() {

        for (Callback.Cancelable c : cancelables) {

            if (c != null && !c.isCancelled()) {

                c.cancel();
            }
        }

        cancelables.clear();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup follows the view, not the fragment, so requests added for one view do not
        // outlive it; a recreated view must register its own.
        cancelRequests();

        removeHandlerCallbacks();
    }

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected void removeHandlerCallbacks() {

        if (handler != null) {

            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Forwards to the host so a BaseActivity host adds its transition; a detached fragment
        // drops the intent.
        if (getActivity() != null) {

            getActivity().startActivity(intent);
        }
    }

}
