/*
 * Lists the doctor's patients from DoctorWorkstation/GetMyPatientList and opens a chat with the
 * patient tapped. refresh loads only when the static needsRefresh flag is set or force is true.
 * The flag is cleared before the request and set again on failure, so a failed load is retried
 * next time. A successful response refills patients, which both the adapter and the click handler
 * index by position, and show() redraws the list and the empty text.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 患者服务的「我的患者」页（DoctorWorkstation/GetMyPatientList）：点一位患者与他聊天；
 * needsRefresh 为 true 时下次显示重新加载
 */
public class MyPatientFragment extends PageBase {
    /**
     * Public and static, so every instance shares it and other classes can set it. It starts true
     * so that the first refresh loads.
     */
    public static boolean needsRefresh = true;

    private ListView listView;
    private TextView emptyText;
    /**
     * Raw JSON rows from the response. Rows and clicks read fields by name with opt* calls, so a
     * missing field reads as "" or 0.
     */
    private final List<JSONObject> patients = new ArrayList<JSONObject>();
    private final PatientAdapter adapter = new PatientAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_letter_state, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        emptyText.setText("暂无患者");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                JSONObject patient = patients.get(position);
                Intent intent = new Intent(getActivity(), PatientServiceChatActivity.class);
                // Each extra comes from the row's JSON; a missing PatientSex or Age is passed as
                // 0, and a missing name or id as "".
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_ID", patient.optString("PatientChatId"));
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_NAME", patient.optString("PatientName"));
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_SEX", patient.optInt("PatientSex"));
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_AGE", patient.optInt("Age"));
                startActivity(intent);
            }
        });
        // Draws whatever patients already holds, so a new view shows the last loaded list, or the
        // empty text if nothing has been loaded.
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
        HttpHelper.post(getActivity(), ApiUtils.buildBaseParams(), "DoctorWorkstation/GetMyPatientList",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared only on success, so a failed request keeps the previous rows on
                        // screen.
                        patients.clear();
                        JSONArray array = ApiUtils.getDataArray(response);
                        // A null data array skips the loop and leaves patients empty, so show()
                        // displays the empty text.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            patients.add(array.optJSONObject(i));
                        }
                        show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Setting the flag again makes the next refresh without force retry the
                        // request.
                        needsRefresh = true;
                        show();
                    }
                });
    }

    private void show() {
        // listView is null until onCreateView runs. A response that arrives earlier only updates
        // patients, and the next show() draws it.
        if (listView != null) {
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(patients.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class PatientAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return patients.size();
        }

        @Override
        public Object getItem(int position) {
            return patients.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled row is given; every field of a recycled row is
                // overwritten below.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.private_letter_state_item, parent, false);
            }
            JSONObject patient = patients.get(position);
            ((TextView) convertView.findViewById(R.id.tev_name)).setText(patient.optString("PatientName"));
            ((TextView) convertView.findViewById(R.id.tev_content)).setText(
                    (patient.optInt("PatientSex") == 0 ? "男" : "女") + "  " + patient.optInt("Age") + "岁");
            ((TextView) convertView.findViewById(R.id.tev_time)).setText("");
            // The shared row layout's time column and unread badge do not apply to patients, so
            // both are blanked.
            convertView.findViewById(R.id.tev_unread).setVisibility(View.GONE);
            return convertView;
        }
    }
}
