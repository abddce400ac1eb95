/*
 * Gives pages of StudioMainPageActivity the same tab-aware page tracking as BaseIndexFragment. The
 * subclass's index, stored in onCreate, is compared with getCurrentPage in onResume and onPause,
 * and only the current page calls onPageShow(2) or onPageHide(2). There is no top-bar hook, and
 * the host must be a StudioMainPageActivity because of the unchecked cast.
 */
package com.hk515.base;

import android.os.Bundle;

import com.hk515.group.studio.StudioMainPageActivity;

public abstract class BaseIndexStudioFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabIndex(provideTabIndex());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null &&
                ((StudioMainPageActivity) getActivity()).getCurrentPage() == getTabIndex()) {

            // 2：随 Activity 的生命周期触发
            onPageShow(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null &&
                ((StudioMainPageActivity) getActivity()).getCurrentPage() == getTabIndex()) {

            onPageHide(2);
        }
    }

    @Override
    public void onPageShow(int trigger) {

        super.onPageShow(trigger);
    }

    /**
     * 提供tabIndex
     *
     * @return
     */
    protected abstract int provideTabIndex();
}
