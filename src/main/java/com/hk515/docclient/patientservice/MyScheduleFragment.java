/*
 * Shows today's schedule from DoctorWorkstation/GetMySchedule and follows the same refresh rule as
 * the patient list: the static needsRefresh flag or force starts a load, and a failure sets the
 * flag again. ReturnData supplies Schedules for the rows and AppointmentStatus for the text shown
 * when there are none. show() redraws only once the view exists.
 */
package com.hk515.docclient.patientservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.api.ApiUtils;
import com.hk515.base.PageBase;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者服务的「我的日程」页（DoctorWorkstation/GetMySchedule）：今天的预约情况和随访日程；
 * needsRefresh 为 true 时下次显示重新加载
 */
public class MyScheduleFragment extends PageBase {
    /**
     * Public and static, so every instance shares it and other classes can set it; it starts true
     * so the first refresh loads.
     */
    public static boolean needsRefresh = true;

    private ListView listView;
    private TextView emptyText;
    private final List<JSONObject> schedules = new ArrayList<JSONObject>();
    private final ScheduleAdapter adapter = new ScheduleAdapter();
    /**
     * Starts empty, so the default empty text is shown until a successful response sets a status.
     * A failed load keeps the last status.
     */
    private String appointment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_letter_state, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        // No item click listener is set, so rows are for display only.
        listView.setAdapter(adapter);
        // Draws any rows and status already held, so a recreated view shows the last successful
        // load.
        show();
        return view;
    }

    @Override
    public void refresh(boolean force) {
        // Skips the request only when no refresh is pending and the caller did not force one.
        if (!needsRefresh && !force) {
            return;
        }
        // Cleared before the request, so calls without force made while it is still running start
        // no new request.
        needsRefresh = false;
        HttpHelper.post(getActivity(), ApiUtils.buildBaseParams(), "DoctorWorkstation/GetMySchedule",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        schedules.clear();
                        // A missing ReturnData leaves both no rows and an empty status, so the
                        // page shows 今天没有日程.
                        JSONObject data = response.optJSONObject("ReturnData");
                        JSONArray array = data == null ? null : data.optJSONArray("Schedules");
                        // optString gives "" when AppointmentStatus is absent, and show() treats
                        // "" as no status.
                        appointment = data == null ? "" : data.optString("AppointmentStatus");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            schedules.add(array.optJSONObject(i));
                        }
                        show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Setting the flag again makes the next refresh without force retry; the
                        // old rows and status stay.
                        needsRefresh = true;
                        show();
                    }
                });
    }

    private void show() {
        if (listView != null) {
            adapter.notifyDataSetChanged();
            // The status text is seen only when there are no rows, because the empty text is
            // hidden otherwise. With zero rows and an empty status, it falls back to 今天没有日程.
            emptyText.setText(appointment.length() > 0 ? appointment : "今天没有日程");
            emptyText.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class ScheduleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return schedules.size();
        }

        @Override
        public Object getItem(int position) {
            return schedules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.private_letter_state_item, parent, false);
            }
            JSONObject schedule = schedules.get(position);
            ((TextView) convertView.findViewById(R.id.tev_name)).setText(schedule.optString("PatientName"));
            ((TextView) convertView.findViewById(R.id.tev_content)).setText(schedule.optString("Title"));
            ((TextView) convertView.findViewById(R.id.tev_time)).setText(schedule.optString("ScheduleTime"));
            // The unread badge of the shared row layout does not apply to schedules, so it is
            // always hidden.
            convertView.findViewById(R.id.tev_unread).setVisibility(View.GONE);
            return convertView;
        }
    }
}
