/*
 * Builds a row of date tabs from the meeting passed in the launching Intent under "Model", and
 * shows the first date's agenda in an AgendaFragment. initViews must run before initData, because
 * initData adds every tab to tabLayout. Each tab carries its index as a tag and gets a click
 * listener built with this activity, so that listener can reach selectedIndex, agendaFragment and
 * dateList.
 */
package com.hk515.docclient.information;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.information.fragment.AgendaFragment;
import com.hk515.entity.LiveMeetingModel;
import com.hk515.entity.MeetingDateModel;

import java.util.ArrayList;
import java.util.List;

public class AgendaActivity extends BaseActivity {

    List<MeetingDateModel> dateList;
    LinearLayout tabLayout;

    int selectedIndex = 0;
    AgendaFragment agendaFragment;
    private int screenWidth;

    String meetingName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);
        setPageCode("YXZX1410");

        initViews();
        initData();
    }

    public void initViews() {
        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
        setTitleText(R.string.agenda);
        setTitleRightVisibility(View.GONE);
    }

    public void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        LiveMeetingModel fatherMeeting = (LiveMeetingModel) getIntent().getSerializableExtra("Model");
        if (fatherMeeting != null) {
            dateList = fatherMeeting.getDateList();
            meetingName = fatherMeeting.getMeetingName();
        }
        // Covers both a missing "Model" extra and a model whose date list is null, so the code
        // below never sees a null list.
        if (dateList == null) {
            dateList = new ArrayList<MeetingDateModel>();
        }

        // 最多按4个标签平分屏幕宽度
        int dateCount = dateList.size();
        for (int i = 0; i < dateList.size(); i++) {
            TextView tab = new TextView(this);
            LinearLayout.LayoutParams paramsTab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Capping at 4 makes tabs share the screen width at most four ways. For example, a
            // 1080 px screen with 6 dates gives dateCount 4, so each tab is 270 px; with 2 dates
            // each tab is 540 px.
            if (dateCount > 4)
                dateCount = 4;
            tab.setLayoutParams(paramsTab);
            // The loop body only runs when the list has items, so dateCount is at least 1 here and
            // the division never divides by zero.
            tab.setWidth(screenWidth / dateCount);
            tab.setText(dateList.get(i).getShortDate());
            tab.setTextSize(15);

            // The first tab starts selected with blue text. It gets the segmented background only
            // when there is more than one tab; a lone tab and the unselected tabs use segmented2.
            if (i == 0) {
                tab.setTextColor(getResources().getColor(R.color.blue));
                if (dateCount > 1)
                    tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.segmented));
                else
                    tab.setBackgroundDrawable((getResources().getDrawable(R.drawable.segmented2)));
            } else {
                tab.setTextColor(getResources().getColor(R.color.light_steelblue));
                tab.setBackgroundDrawable((getResources().getDrawable(R.drawable.segmented2)));
            }
            tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // The index tag lets the shared listener tell which date was tapped.
            tab.setTag(i);
            tab.setOnClickListener(new AgendaTabClickListener(this));

            tabLayout.addView(tab);
        }

        // With no dates, no fragment is added and agendaFragment stays null.
        if (dateList.size() > 0) {
            agendaFragment = new AgendaFragment(meetingName, dateList.get(0));
            getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, agendaFragment).commit();
        }
    }
}
