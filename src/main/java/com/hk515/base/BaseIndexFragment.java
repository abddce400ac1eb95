/*
 * Base for tab pages hosted by MainActivity. onCreate stores the subclass's tab index, and
 * onResume and onPause report the page as shown or hidden with trigger 2 only when MainActivity's
 * current tab equals that index, so pages not on screen log no visits. Each show also calls
 * onTopBarReady when the activity has a top_bar. The host must be a MainActivity, since
 * getActivity() is cast to it without a check.
 */
package com.hk515.base;

import android.os.Bundle;

import com.hk515.docclient.R;

public abstract class BaseIndexFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // provideTabIndex is read once here; it must equal the value getCurrentTab reports for
        // this page, or the lifecycle never shows or hides it.
        setTabIndex(provideTabIndex());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null && ((MainActivity) getActivity()).getCurrentTab() == getTabIndex()) {

            // 2：随 Activity 的生命周期触发
            onPageShow(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null && ((MainActivity) getActivity()).getCurrentTab() == getTabIndex()) {

            onPageHide(2);
        }
    }

    @Override
    public void onPageShow(int trigger) {

        super.onPageShow(trigger);

        // 顶部切换
        if (getActivity() != null && getActivity().findViewById(R.id.top_bar) != null) {

            // Runs after the base show, so tracking has already started when the subclass
            // configures the activity's shared bar.
            onTopBarReady((MainActivity) getActivity());
        }
    }

    /**
     * 提供tabIndex
     *
     * @return
     */
    protected abstract int provideTabIndex();

    /**
     * 父容器顶部bar准备
     *
     * @param activity
     */
    protected abstract void onTopBarReady(MainActivity activity);

}
