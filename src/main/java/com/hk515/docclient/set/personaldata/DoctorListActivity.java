/*
 * Shows a list of doctors fetched from the server: either the doctor's fans or the doctors they
 * follow, chosen by the integer extra under KEY_TYPE. onCreate builds the list view and its
 * adapter first. Only then does it read the type, adjust the title and start the request, so the
 * adapter exists before any response can arrive. The request is posted with the current pageIndex
 * and handled by separate response and error listener objects that receive this activity. The
 * adapter reads rows from the shared doctors list and binds each row through a cached ViewHolder.
 */
package com.hk515.docclient.set.personaldata;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DoctorListActivity extends BaseActivity implements MListView.ListViewListener {
    /**
     * Intent extra key for the list type: 1 selects fans, 2 selects followed doctors, and a
     * missing extra yields 0.
     */
    public static String KEY_TYPE = "key_type";
    MListView listView;
    List<DoctorInfo> doctors;
    DoctorAdapter adapter;
    /**
     * Page number sent with every request; it starts at 1 and nothing in this class changes it.
     */
    int pageIndex = 1;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        setPageId("SZ1120");
        initViews();
        type = this.getIntent().getIntExtra(KEY_TYPE, 0);
        // initViews has already set the followed-list title, so only type 1 needs to replace it
        // with the fans title.
        if (type == 1) {
            setTitleText("粉丝列表");
        }
        loadData(type);

    }

    public void initViews() {
        setTitleText("关注列表");
        setRightButtonVisibility(View.GONE);
        listView = (MListView) findViewById(R.id.list);
        listView.setup();
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new DoctorAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DoctorItemClickListener(this));

    }

    // type 1 loads the fans, type 2 the followed doctors
    public void loadData(int type) {
        String url = null;
        if (type == 1) {
            url = "SNS/QueryFans";
        } else if (type == 2) {
            url = "SNS/QueryAttention";
        }
        HttpHelper.showProgress(this);
        HttpHelper.postPage(this, new JSONObject(), url, pageIndex, new DoctorListResponseListener(this), new DoctorListErrorListener(this));
    }

    @Override
    public void onRefresh() {
        // Stops the refresh indicator and then repeats the first request unchanged, with the same
        // type and pageIndex.
        listView.stopRefresh();
        loadData(type);
    }

    @Override
    public void onLoadMore() {

    }

    private class ViewHolder {
        TextView title;
        TextView department;
        TextView docName;
        ImageView photo;
    }

    class DoctorAdapter extends BaseAdapter {

        public DoctorAdapter() {
            // Creates the backing list only when none exists, so an existing list is kept and
            // getCount never sees null.
            if (doctors == null) {
                doctors = new ArrayList<DoctorInfo>();
            }
        }

        @Override
        public int getCount() {
            return doctors.size();
        }

        @Override
        public Object getItem(int position) {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DoctorInfo model = doctors.get(position);
            ViewHolder holder = null;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.doc_list_fans_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.department = (TextView) convertView.findViewById(R.id.txt_depName);
                holder.docName = (TextView) convertView.findViewById(R.id.txt_docName);
                holder.photo = (ImageView) convertView.findViewById(R.id.img_doc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(model.getProfessional());
            holder.docName.setText(model.getName());
            // Hospital and department are joined with no separator, so "A" and "B" show as "AB".
            holder.department.setText(model.getHospital() + model.getDepartment());
            String path = model.getPhotoPath();
            // With no photo path, any pending load on this recycled ImageView is cancelled first,
            // so an image meant for an earlier row cannot replace the default avatar afterwards.
            if (path == null || path.equals("")) {
                ImageLoader.getInstance().cancelDisplayTask(holder.photo);
                holder.photo.setImageResource(R.drawable.pic_avatar_l);
            } else {
                holder.photo.setTag(path);
                ImageLoader.getInstance().displayImage(path, (holder.photo),
                        ImageDisplayer.optionsFor(R.drawable.pic_avatar_l));
            }
            return convertView;
        }
    }
}
