/*
 * Lets the user pick a free-question count from a list the server supplies. onCreate reads the
 * current count from the EXTRA_DATA extra (3 if absent) and asks PatientServiceApi for the options
 * with message code 0. It then binds FreeTimesAdapter to the list view. FreeTimesHandler stores
 * the reply in patients and refreshes the adapter. Tapping a row puts its value in selectedTimes
 * and submits it with code 66, and the handler closes the screen on success.
 */
package com.hk515.mine.patient_service;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PatientSelectCount;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

import java.util.List;

public class FreeTimesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    FreeTimesAdapter adapter;
    /**
     * Null until the load reply arrives; the adapter treats null as an empty list.
     */
    List<PatientSelectCount> patients;
    private int selectedTimes = 0;
    int requestType = 1;
    /**
     * Created when the field is initialised, so loadList, which runs before initView, already has
     * a target for its reply.
     */
    private Handler handler = new FreeTimesHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_times);
        setHandler(handler);
        setPageName("yk4410");
        selectedTimes = getIntent().getIntExtra("EXTRA_DATA", 3);
        // The request goes out before the adapter exists. Its reply comes through this handler on
        // the main thread only after onCreate returns, and by then initView has created the
        // adapter that FreeTimesHandler refreshes.
        loadList();
        initView();
    }

    private void initView() {
        TopBarUtils.createTopbarForActivity(this).setTitle("免费提问次数").setBackVisible(true);
        listView = (ListView) findViewById(R.id.listview_free_items);
        // Creates the adapter only once, so a repeated call keeps the same instance the handler
        // redraws.
        if (adapter == null) {
            adapter = new FreeTimesAdapter();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the value through the adapter. For example, a row whose entry has value 5 sets
        // selectedTimes to 5, which saveSelection then sends as the string "5".
        selectedTimes = ((PatientSelectCount) listView.getAdapter().getItem(position)).getValue();
        saveSelection();
    }

    private void loadList() {
        RequestHelper.showLoadingForLoadLayout(this);
        PatientServiceApi.getQuestionCountDataSource(this, handler, 0);
    }

    private void saveSelection() {
        RequestHelper.showPopLoading(this);
        // requestType is 1 here, and code 66 is the case FreeTimesHandler treats as the save
        // reply.
        PatientServiceApi.updateServiceConfig(this, handler, 66, true, requestType, selectedTimes + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                loadList();
                break;
        }
    }

    class FreeTimesAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public int getCount() {
            // Returning 0 while patients is null means getView and getEntry are not called before
            // data arrives.
            return patients == null ? 0 : patients.size();
        }

        public PatientSelectCount getEntry(int position) {
            return patients.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatientSelectCount item = getEntry(position);
            ViewHolder holder;
            // A recycled row keeps its ViewHolder, so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(FreeTimesActivity.this).inflate(R.layout.activity_free_times_item, null);
                holder = new ViewHolder();
                holder.timesView = (TextView) convertView.findViewById(R.id.tv_times);
                holder.checkView = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.timesView.setText(patients.get(position).getDescription());
            // Only rows whose value equals selectedTimes show the check mark; if no value matches,
            // no row is checked.
            if (selectedTimes == item.getValue()) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else
                holder.checkView.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            private TextView timesView;
            private ImageView checkView;
        }
    }
}
