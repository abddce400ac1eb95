/*
 * Two-tab screen that pages between the user's studios and all studios. The radio buttons and
 * swipes are kept in step through currentPage. A tab tap moves the pager, and onPageSelected
 * checks the matching radio button, tells the old fragment it is hidden and the new one it is
 * shown, then records the new index.
 */
package com.hk515.group.studio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.hk515.base.BaseActivity;
import com.hk515.base.BaseFragment;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

public class StudioListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private RadioButton myWorkroomRadio;
    private RadioButton allWorkroomRadio;

    /**
     * 当前fragment的索引
     */
    private int currentPage = 0;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workroom);
        // Page name reused as the tracking page in onClick.
        setPageName("yk2700");

        this.fragmentManager = getSupportFragmentManager();

        TopBarUtils.createTopbarForActivity(this).setTitle("医客工作室").setBackVisible(true);

        initTabs();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);

        // List order is the page index used everywhere: 0 is the user's studios, 1 is all studios.
        fragments = new ArrayList<>();

        fragments.add(new MyStudioFragment());
        fragments.add(new AllSudioFragment());

        // Created after the list is filled because getItem and getCount read it.
        StudioPagerAdapter adapter = new StudioPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    public void initTabs() {
        myWorkroomRadio = (RadioButton) this.findViewById(R.id.tv_my_work_room);
        allWorkroomRadio = (RadioButton) this.findViewById(R.id.tv_all_work_room);
        AppUtils.setActivityClickListenersByIds(this, this, new int[]{R.id.tv_my_work_room, R.id.tv_all_work_room});
    }

    @Override
    public void onClick(View v) {
        // An id other than the two tabs keeps 0 and so selects the first page.
        int which = 0;
        switch (v.getId()) {
            case R.id.tv_my_work_room:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "我的工作室", getPageName(), "医客工作室"));
                which = 0;
                break;
            case R.id.tv_all_work_room:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "全部工作室", getPageName(), "医客工作室"));
                which = 1;
                break;
        }
        // Switches without animation; ViewPager then calls onPageSelected, which updates
        // currentPage and the fragment callbacks, while tapping the current tab does nothing.
        if (which != this.currentPage) {
            viewPager.setCurrentItem(which, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The radio update matters for swipes, where no tab was tapped. Hide runs before currentPage
     * changes so it reaches the outgoing fragment, e.g. swiping from 0 to 1 hides the my-studios
     * fragment, sets currentPage to 1, then shows the all-studios fragment.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != this.currentPage) {

            switch (position) {
                case 0:
                    myWorkroomRadio.setChecked(true);
                    break;
                case 1:
                    allWorkroomRadio.setChecked(true);
                    break;
            }

            fragments.get(currentPage).onPageHide(1);
            this.currentPage = position;

            fragments.get(currentPage).onPageShow(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns the fragments prebuilt in onCreate rather than creating new ones.
     */
    class StudioPagerAdapter extends FragmentPagerAdapter {
        public StudioPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
