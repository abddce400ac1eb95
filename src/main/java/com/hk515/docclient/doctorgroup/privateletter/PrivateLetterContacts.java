/*
 * Lists the doctors the user follows, fetched from SNS/QueryAttention, and opens a private chat
 * with the tapped doctor; two buttons open the find-doctor and create-group screens. The doctor
 * list lives in the fragment rather than in the view, so a rebuilt view shows it again without a
 * new request. show() syncs the adapter and the empty text whenever the view exists.
 */
package com.hk515.docclient.doctorgroup.privateletter;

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
import com.google.gson.Gson;
import com.hk515.api.ApiUtils;
import com.hk515.base.PageBase;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信页的第二页：联系人（我关注的医生，SNS/QueryAttention），点一位医生与他私信；
 * 上方找医生、建私信群
 */
public class PrivateLetterContacts extends PageBase {
    private ListView listView;
    private TextView emptyText;
    /**
     * Shared by ContactAdapter and the row click handler, so a row position indexes straight into
     * it.
     */
    private final List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
    private final ContactAdapter adapter = new ContactAdapter();
    /**
     * Set by the first response that reaches the success listener, even one carrying a failure
     * code. A network error leaves it false, so the next view creation fetches again.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_letter_contacts, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DoctorInfo doctor = doctors.get(position);
                Intent intent = new Intent(getActivity(), PrivateLetterChatActivity.class);
                // Chat type 1 takes the sendPrivateMessage branch in SendTextRunnable rather than
                // the group room. PrivateLetterSendActivity builds the same four extras.
                intent.putExtra("INTENT_KEY_CHAT_TYPE", 1);
                intent.putExtra("INTENT_KEY_OPPOSITE_ID", doctor.getId());
                intent.putExtra("INTENT_KEY_OPPOSITE_NAME", doctor.getName());
                intent.putExtra("INTENT_KEY_OPPOSITE_AVATAR_URL", doctor.getPhotoPath());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_find_doctor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactsFindDoctorActivity.class));
            }
        });
        view.findViewById(R.id.btn_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreatePrivateLetterGroupActivity.class));
            }
        });
        // Only the first view creation fetches; after that the kept list is redrawn without a
        // request.
        if (!loaded) {
            refresh(false);
        } else {
            show();
        }
        return view;
    }

    @Override
    public void refresh(boolean force) {
        // Only the base parameters are sent. Success and error both end in show(), so the empty
        // text is updated either way.
        HttpHelper.post(getActivity(), ApiUtils.buildBaseParams(), "SNS/QueryAttention", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loaded = true;
                // Cleared before the code check, so a response with a failure code empties the
                // list and shows the empty text.
                doctors.clear();
                if (ApiUtils.getCode(response) == ApiUtils.CODE_SUCCESS) {
                    JSONArray array = ApiUtils.getDataArray(response);
                    Gson gson = new Gson();
                    // A missing data array counts as empty; each element's JSON text is mapped to
                    // DoctorInfo by Gson.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        doctors.add(gson.fromJson(array.optJSONObject(i).toString(), DoctorInfo.class));
                    }
                }
                show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error keeps the previous list and just redraws it.
                show();
            }
        });
    }

    private void show() {
        // Guards calls that come before onCreateView sets the views. The fetched data stays in
        // doctors and is shown once the view is built.
        if (listView != null) {
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(doctors.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class ContactAdapter extends BaseAdapter {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.private_letter_contacts_item, parent, false);
            }
            DoctorInfo doctor = doctors.get(position);
            ((TextView) convertView.findViewById(R.id.tev_name)).setText(doctor.getName());
            ((TextView) convertView.findViewById(R.id.tev_professional)).setText(doctor.getProfessional());
            ((TextView) convertView.findViewById(R.id.tev_hospital)).setText(doctor.getHospital() + doctor.getDepartment());
            convertView.findViewById(R.id.tev_icon_sixin).setVisibility(View.GONE);
            return convertView;
        }
    }
}
