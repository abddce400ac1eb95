/*
 * Questionnaire list screen. initViews wires the list, refresh layout and cache; initData shows
 * the loading view, creates the questionnaires list and requests the current page, and replies
 * reach a QuestionnaireHandler bound to this activity. Each row is a QuestionnaireHolder that
 * shows the title, the deadline or an ended state, and an unread bubble. It greys the title when
 * the id is among the viewed ids kept in DiscoverCache. onResume recounts unread items into the
 * shared AppConfig.questionnaireCount.
 */
package com.hk515.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.QuestionnaireModel;
import com.hk515.utils.AppConfig;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    ListView listView;
    SwipyRefreshLayout refreshLayout;
    /**
     * Created empty in initData.
     */
    List<QuestionnaireModel> questionnaires;
    QuestionnaireAdapter adapter;
    DiscoverCache cache;
    /** QuestionnaireActivity请求页数 */
    int page = 1;
    /** 标识下拉刷新 */
    boolean refreshing = false;
    /**
     * Created together with the activity; setHandler and every list request receive this same
     * instance.
     */
    private Handler handler = new QuestionnaireHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setPageName("yk3400");
        setHandler(handler);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        // Runs only once data and an adapter exist. For example, 5 questionnaires with 2 read
        // store 3 in AppConfig.questionnaireCount, which is set before super.onResume.
        if (questionnaires!=null && questionnaires.size() > 0 && adapter != null) {// 更新调研派未读的消息数
            adapter.notifyDataSetChanged();
            int unReadCount = 0;
            for (QuestionnaireModel questionnaire : questionnaires) {
                if (!questionnaire.isRead()) {
                    unReadCount++;
                }
            }
            AppConfig.questionnaireCount = unReadCount;
        }
        super.onResume();
    }

    public void initViews() {
        TopBarUtils.createTopbarForActivity(this).setTitle("调查派");
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        // The holder also creates a cache if it finds this field still null.
        cache = new DiscoverCache();
        listView.setOnItemClickListener(new QuestionnaireItemClickListener(this));
    }

    /**
     * initData:加载数据.
     */
    final void initData() {
        // 显示LoadingLayout
        RequestHelper.showLoadingForLoadLayout(this);
        // Each call starts from a new empty list and requests whatever page is current.
        questionnaires = new ArrayList<QuestionnaireModel>();
        requestList();
    }

    private void requestList() {
        DiscoverRequests.requestQuestionnaireList(this, handler, page);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
        case BOTTOM:
            requestList();
            break;
        case TOP:
            // Pull-down resets to page 1 and sets refreshing; loading more at the bottom changes
            // neither.
            page = 1;
            refreshing = true;
            requestList();
            break;
        default:
            break;
        }
    }

    /** 自定义ViewHolder */
    private class QuestionnaireHolder extends BaseBindableView<QuestionnaireModel> {
        ImageView bubbleView;
        TextView titleView;
        TextView stateView;

        @Override
        public void onDataUpdated() {
            QuestionnaireModel questionnaire = this.getData();
            titleView.setText(questionnaire.getTitle());
            String dateTime = questionnaire.getEndTime();
            int status = questionnaire.getState();
            // States 0 to 2 show the part of the end time before its first space, e.g. "D T"
            // becomes "D  截止". States above 3 set no text, so the view keeps its earlier text.
            if (status < 3) {// 状态0、1、2都为调研中
                stateView.setText(dateTime.split(" ")[0] + "  截止");// 截止日期
            } else if (status == 3) {
                stateView.setText("已结束");
            }

            if (questionnaire.isRead()) {// 消息已读
                // INVISIBLE rather than GONE keeps the bubble's space, so the row layout does not
                // shift with read state.
                bubbleView.setVisibility(View.INVISIBLE);
            } else {// 显示未读消息
                bubbleView.setVisibility(View.VISIBLE);
            }
            // The holder is an inner class and uses the activity's cache field, creating it if a
            // bind happens before initViews.
            if (cache == null) {
                cache = new DiscoverCache();
            }
            // Viewed questionnaire ids are stored as one string under the class name. Membership
            // is a whole-entry test on that string.
            String questionnaireIds = cache.getIds(QuestionnaireActivity.class.getSimpleName(), true);
            // With stored ids "12&&3", id "2" is looked for as "&&2&&" inside "&&12&&3&&" and does
            // not match, while id "3" does.
            if (!StringUtils.isEmpty(questionnaireIds) && ("&&" + questionnaireIds + "&&").contains("&&" + questionnaire.getId() + "&&")) {
                titleView.setTextColor(Color.parseColor("#9b9b9b")); // 已查看过的标题颜色
            } else {
                titleView.setTextColor(Color.parseColor("#4c4c4c")); // 未查看过的标题颜色
            }
        }

        @Override
        public View createView() {
            // Uses the activity's inflater with no parent; the three child views are kept for
            // onDataUpdated.
            View itemView = getLayoutInflater().inflate(R.layout.item_questionnaire, null);
            bubbleView = (ImageView) itemView.findViewById(R.id.img_bubble);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            stateView = (TextView) itemView.findViewById(R.id.txt_state);
            return itemView;
        }
    }

    class QuestionnaireAdapter extends ListBaseAdapter<QuestionnaireModel> {
        public QuestionnaireAdapter(List<QuestionnaireModel> list) {
            super(list);
        }

        @Override
        public BaseBindableView<QuestionnaireModel> getHolder() {
            // A new holder is returned on each call.
            return new QuestionnaireHolder();
        }
    }

}
