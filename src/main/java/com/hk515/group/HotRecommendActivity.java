/*
 * Shows recommended studios in a paged carousel with dot indicators and recommended doctors in a
 * row of equal-width cells. onCreate builds the views and sends one request through DoctorRequests
 * with code 4097 on handler. showRecommendData then fills both sections, or switches each empty
 * section to its own no-data view. onPageSelected keeps the dots in pointContainer in step with
 * the pager, relying on currentPage and on studioFragments holding one entry per studio.
 */
package com.hk515.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.Studio;
import com.hk515.group.studio.RecommendStudioActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager pager;
    private LinearLayout doctorContainer;
    /**
     * One fragment per studio; onPageSelected uses only its size, while the pager adapter gets the
     * studio list instead.
     */
    List<StudioPagerFragment> studioFragments;
    private View doctorScrollView;
    private View studioNoDataView;
    private View doctorNoDataView;
    private LinearLayout pointContainer;
    /**
     * The last selected page, starting at 0; onPageSelected disables the dot at this index before
     * enabling the new one.
     */
    private int currentPage;
    private Handler handler = new HotRecommendHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);
        initViews();
        loadRecommend();
    }

    private void initViews() {
        TopBarUtils.createTopbarForActivity(this).setTitle("热门推荐");
        pager = (ViewPager) findViewById(R.id.pager_recommend_status);
        doctorContainer = (LinearLayout) findViewById(R.id.container_recommend_doctor);
        doctorScrollView = findViewById(R.id.horizontal_scroll_recommend_doctor);
        studioNoDataView = findViewById(R.id.layout_studio_no_data);
        doctorNoDataView = findViewById(R.id.layout_doctor_no_data);
        pointContainer = (LinearLayout) findViewById(R.id.ll_point_group);
        // Keeps up to three pages on each side of the current one alive. The gap between pages is
        // 10dp converted for this screen's density, so at density 2.0 the margin is 20 px.
        pager.setOffscreenPageLimit(3);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setOnPageChangeListener(this);
        // Both section bars lead to the full recommendation lists in onClick.
        AppUtils.setActivityClickListenersByIds(this, this, new int[]{R.id.bar_recommend_doctor, R.id.bar_recommend_studio});
    }

    /**
     * 加载推荐
     */
    final void loadRecommend() {
        RequestHelper.showLoadingForLoadLayout(this);
        DoctorRequests.loadRecommendGroupsAndDoctors(this, handler,
                4097);
    }

    /**
     * 刷新数据
     */
    final void showRecommendData(List<DoctorInfo> doctorInfos, List<Studio> workingGroups) {
        RequestHelper.dismissLoadingForLoadLayout(this);
        // When both lists are empty the shared no-data view is shown, yet the steps below still
        // run and switch each section to its own empty view.
        if (doctorInfos.size() == 0 && workingGroups.size() == 0) {
            RequestHelper.showNoData(this);
        }

        // 工作室
        if (workingGroups.size() > 0) {
            // 初始化含有数据的fragment
            studioFragments = new ArrayList<StudioPagerFragment>();
            for (Studio studio : workingGroups) {
                studioFragments.add(StudioPagerFragment.newInstance(studio));
            }

            StudioPagerAdapter studioPagerAdapter = new StudioPagerAdapter(this,
                    getSupportFragmentManager(), workingGroups);
            pager.setAdapter(studioPagerAdapter);
            buildPagePoints(workingGroups);

        } else {
            pager.setVisibility(View.GONE);
            studioNoDataView.setVisibility(View.VISIBLE);
        }

        // 医生
        if (doctorInfos.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (DoctorInfo doctor : doctorInfos) {
                View view = inflater.inflate(R.layout.item_hot_recommend_doctor, null);
                // The doctor is stored as the view's tag and also handed to its click listener.
                view.setTag(doctor);
                ImageView doctorIconIv = (ImageView) view.findViewById(R.id.image_doctor_icon);
                TextView doctorNameTV = (TextView) view.findViewById(R.id.text_doctor_name);
                TextView departmentTv = (TextView) view.findViewById(R.id.text_doctor_department);
                TextView professionaltitleTv = (TextView) view.findViewById(R.id.text_professionaltitle);
                ImageDisplayer.displayImageWithDefault(doctor.getPhotoUrl(), doctorIconIv,
                        R.drawable.icon_photo_doctor_default);
                doctorNameTV.setText(doctor.getName());
                departmentTv.setText(doctor.getDepartment());
                professionaltitleTv.setText(doctor.getProfessional());
                view.setOnClickListener(new DoctorItemClickListener(this, doctor));
                // Each doctor cell is one third of the screen width, so three cells span the
                // screen; a 1080 px screen gives 360 px cells.
                doctorContainer.addView(view, new LinearLayout.LayoutParams(AppUtils.getScreenWidth(this) * 1 / 3,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            doctorScrollView.setVisibility(View.GONE);
            doctorNoDataView.setVisibility(View.VISIBLE);
        }
    }

    private void buildPagePoints(List<Studio> workingGroups) {
        // The dot size doubles as the gap. Each dot is point_size square, and every dot after the
        // first gets a left margin of the same size, so an 8 px size puts dots at 0, 16 and 32 px.
        int margin = (int) getResources().getDimension(R.dimen.point_size);

        for (int i = 0; i < workingGroups.size(); i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.selector_hot_studio_point);
            // All dots start disabled; the first is then enabled to mark page 0, which matches
            // currentPage's initial value.
            point.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, margin);
            if (i > 0) {
                params.leftMargin = margin;
            }
            point.setLayoutParams(params);
            pointContainer.addView(point);
        }
        pointContainer.getChildAt(0).setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        /**
         * 更多工作室
         */
            case R.id.bar_recommend_studio:
                startActivity(new Intent(this, RecommendStudioActivity.class));
                break;
            case R.id.bar_recommend_doctor:
                startActivity(new Intent(this, RecommendDoctorActivity.class));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Taking each index modulo the studio count keeps it within the dot range; with 3 studios,
        // moving from page 2 to page 0 disables dot 2 and enables dot 0.
        pointContainer.getChildAt(currentPage % studioFragments.size()).setEnabled(false);
        pointContainer.getChildAt(position % studioFragments.size()).setEnabled(true);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
