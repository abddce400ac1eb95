/*
 * Lists questionnaires with a title, an end-date or finished label and an unread bubble, loading
 * pages from SpecialNews/GetQuestionnaireList. Pull-to-refresh is switched off, so onRefresh does
 * nothing and data comes only from the first load in onCreate and from load-more. Each request
 * shows a loading dialog and sends the current pageIndex, with replies going to
 * QuestionnaireListSuccessListener or QuestionnaireListErrorListener. The adapter reads the shared
 * questionnaires list, which its constructor creates before the first request.
 */
package com.hk515.docclient.discover;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.QuestionnaireModel;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionnaireActivity extends BaseActivity implements MListView.ListViewListener{
    MListView listView;
    QuestionnaireAdapter adapter;
    List<QuestionnaireModel> questionnaires;
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        initView();
        loadData();
    }

    public void initView() {
        setTitleText("问卷调查");
        setRightButtonVisibility(View.GONE);
        listView = (MListView) findViewById(R.id.list);
        listView.setPullRefreshEnable(false);
        // Building the adapter here also creates the questionnaires list, so getCount never sees
        // null.
        adapter = new QuestionnaireAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new QuestionnaireItemClickListener(this));
    }

    class QuestionnaireAdapter extends BaseAdapter {

        @SuppressLint("SimpleDateFormat")
        public QuestionnaireAdapter() {
            if (questionnaires == null)
                questionnaires = new ArrayList<QuestionnaireModel>();
        }

        @Override
        public int getCount() {
            return questionnaires.size();
        }

        @Override
        public Object getItem(int position) {
            return questionnaires.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionnaireModel model = questionnaires.get(position);
            ItemHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.questionnaire_list_item, null);
                holder = new ItemHolder();
                holder.bubbleView = (ImageView) convertView.findViewById(R.id.img_bubble);
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                holder.stateView = (TextView) convertView.findViewById(R.id.txt_state);
                convertView.setTag(holder);
            }
            // The holder is read back in both branches, because a new row has just stored it as
            // its tag.
            holder = (ItemHolder) convertView.getTag();

            holder.titleView.setText(model.getTitle());
            String endTime = model.getEndTime();
            int state = model.getState();
            //未结束
            if (state < 3) {
                // Keeps only the text before the first space, so an end time "d t" shows "d  截止";
                // with no space the whole string is kept. State values above 3 set no label here.
                holder.stateView.setText(endTime.split(" ")[0] + "  " + "截止");
            }
            //已结束
            else if (state == 3) {
                holder.stateView.setText("已结束");
            }

            // Read items hide the bubble with INVISIBLE, so the row keeps its layout space.
            if (model.isRead()) {
                holder.bubbleView.setVisibility(View.INVISIBLE);
            } else {
                holder.bubbleView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Unlike the announcements screen, the request is sent before the footer is stopped.
        loadData();
        listView.stopLoadMore();
    }

    private class ItemHolder {
        public TextView titleView;
        public TextView stateView;
        public ImageView bubbleView;
    }

    public void loadData() {
        JSONObject object = new JSONObject();
        HttpHelper.showLoadingDialog(this);
        HttpHelper.postPageRequest(this, object, "SpecialNews/GetQuestionnaireList", pageIndex,
                new QuestionnaireListSuccessListener(this), new QuestionnaireListErrorListener(this));
    }
}
