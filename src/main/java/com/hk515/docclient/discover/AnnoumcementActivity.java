/*
 * Shows a paged list of activity announcements, each row with an image, a title and a status
 * watermark. onCreate lays out the screen, creates the list and sends the first page request, then
 * wires item clicks. Each request posts the current pageIndex to SpecialNews/GetActivityList and
 * hands replies to AnnoumcementListSuccessListener or AnnoumcementListErrorListener.
 * Pull-to-refresh resets pageIndex to 1 and sets refreshing before requesting again, while
 * load-more requests with whatever pageIndex holds. The adapter reads the shared announcements
 * list and the imageHeight computed in onResume.
 */
package com.hk515.docclient.discover;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ActivityInfo;
import com.hk515.util.DimenUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnnoumcementActivity extends BaseActivity implements MListView.ListViewListener {
    MListView listView;
    List<ActivityInfo> announcements;
    ListAdapter listAdapter;

    /**
     * Row image height in pixels; it stays 0 until onResume computes it, and 0 means rows keep the
     * layout's own height.
     */
    private int imageHeight = 0;
    int pageIndex = 1;
    boolean refreshing = true;
    Handler handler = new AnnoumcementHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This generation's own layout: the current version's activity_annoumcement is another screen's.
        setContentView(R.layout.genb_activity_annoumcement);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        // DimenUtil derives this from the base value 35 on every resume, before the superclass
        // call.
        imageHeight = DimenUtil.getAdaptedHeight(this, 35);
        super.onResume();
    }

    public void initView() {
        setTitleText("活动中心");
        setRightButtonVisibility(View.GONE);
        listView = (MListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        listView.startRefresh();
    }

    public void initData() {
        // The list is created before the first request is sent, because the adapter reads it.
        announcements = new ArrayList<>();
        HttpHelper.showLoadingDialog(this);
        loadData();
    }

    public void initListener() {
        listView.setOnItemClickListener(new AnnoumcementItemClickListener(this));
    }

    public void loadData() {
        // The body is an empty JSON object; the page number travels as the separate pageIndex
        // argument.
        HttpHelper.postPageRequest(this, new JSONObject(), "SpecialNews/GetActivityList",
                pageIndex, new AnnoumcementListSuccessListener(this), new AnnoumcementListErrorListener(this));
    }


    /**
     * Status 1, 2 and 4 each pick a watermark drawable. Status 3 clears the background, so a
     * recycled row shows no watermark.
     */
    public void setStatusBackground(View view, int status) {
        int id = 4;
        if (status == 1)
            id = R.drawable.news;
        else if (status == 2)
            id = R.drawable.hot;
        else if (status == 3)
            id = 0;
        else if (status == 4)
            id = R.drawable.end;
        view.setBackgroundResource(id);
    }

    public class ListAdapter extends BaseAdapter {
        private Activity activity;

        public ListAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return announcements.size();
        }

        @Override
        public Object getItem(int position) {
            return announcements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_annoumcement, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.text_annout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_annou_img);
                holder.watermarkView = (ImageView) convertView.findViewById(R.id.img_watermaker);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // With an empty list nothing is bound, and the row is returned as it was inflated or
            // recycled.
            if (announcements.size() != 0) {
                ImageLoader.getInstance().displayImage(announcements.get(position).ImageUrl, holder.imageView, ImageDisplayer.optionsFor(R.drawable.annou_dafult));
                setStatusBackground(holder.watermarkView, announcements.get(position).Status);
                holder.titleView.setText(announcements.get(position).Title);
                // This only applies once onResume has set a height. The layout params are changed
                // in place, so a recycled row keeps the height it was given.
                if (imageHeight != 0)
                    holder.imageView.getLayoutParams().height = imageHeight;
            }
            return convertView;
        }

    }



    private class ViewHolder {
        TextView titleView;
        ImageView imageView;
        ImageView watermarkView;
    }


    @Override
    public void onRefresh() {
        // Restarts from the first page; refreshing marks this request as a refresh for whatever
        // handles the reply.
        pageIndex = 1;
        refreshing = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The footer is stopped before the request is sent, not when it completes.
        listView.stopLoadMore();
        loadData();
    }



}
