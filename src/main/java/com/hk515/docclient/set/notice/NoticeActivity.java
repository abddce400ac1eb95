/*
 * Lists notices and marks them read. initView attaches an adapter over notices and requests the
 * list, with success and error callbacks that are given this activity. Tapping a row goes through
 * NoticeItemClickListener. When the opened screen returns RESULT_CANCELED, onActivityResult treats
 * requestCode as the row index, marks that notice read and redraws the list so its unread marker
 * disappears.
 */
package com.hk515.docclient.set.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.NoticeInfo;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 描述：通告
 */
public class NoticeActivity extends BaseActivity implements MListView.IXListViewListener {

    private MListView listView;

    /**
     * Created by the NoticeAdapter constructor if null. It is read by the adapter and by
     * onActivityResult.
     */
    ArrayList<NoticeInfo> notices;
    NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_notice);
        setPageCode("SZ2000");
        initView();
        bindListeners();
    }

    private void initView() {
        setTitleRes(R.string.notice);
        setRightButtonText(R.string.clear);

        listView = (MListView) findViewById(R.id.list);
        // The adapter is created before loadNotices, so notices already exists when the request
        // starts.
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        loadNotices();
    }

    public void bindListeners() {
        listView.setOnItemClickListener(new NoticeItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is what an activity returns when it closes without calling setResult,
        // for example on back.
        if (resultCode == RESULT_CANCELED) {
            // 更新查看状态
            notices.get(requestCode).setIsRead(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void loadNotices() {
        HttpHelper.requestWithErrorHandler(this, new JSONObject(), "NoticeService/GetNoticeList",
                new NoticeListCallback(this), new NoticeListErrorCallback(this));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    class NoticeAdapter extends BaseAdapter {

        public NoticeAdapter() {
            if (notices == null) {
                notices = new ArrayList<NoticeInfo>();
            }
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            NoticeInfo item = notices.get(position);
            // Only new rows are inflated and tagged; recycled rows already carry a holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.set_notice_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
                holder.stateImage = (ImageView) convertView.findViewById(R.id.img_state);
                holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);
                holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
                convertView.setTag(holder);
            }
            // Read back from the tag for both new and recycled rows, so holder is always set
            // before use.
            holder = (ViewHolder) convertView.getTag();

            holder.titleText.setText(item.getNoticeName());

            holder.timeText.setText(item.getSendDate());
            holder.contentText.setText(item.getContent());
            // Unread notices show the state image. INVISIBLE rather than GONE keeps the row layout
            // the same either way.
            if (item.isIsRead()) {
                holder.stateImage.setVisibility(View.INVISIBLE);
            } else {
                holder.stateImage.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView titleText;
        ImageView stateImage;
        TextView timeText;
        TextView contentText;
    }
}
