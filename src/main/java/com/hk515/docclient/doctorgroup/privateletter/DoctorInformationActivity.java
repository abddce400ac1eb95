/*
 * Loads one doctor's profile by id and offers a private chat with that doctor. onCreate reads the
 * id, wires the chat button and calls load. load posts the request and, on success, stores the
 * doctor and fills the name, title and hospital views. The chat button does nothing until doctor
 * is set, and a failure shows an error state whose retry calls load again.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hk515.api.ApiUtils;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生资料（DoctorCommon/GetUserByIDs）："INTENT_KEY_DOCTOR_ID" 为医生；可与他私信
 */
public class DoctorInformationActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is absent.
     */
    private String doctorId = "";
    /**
     * Null until a successful response is parsed; the chat button checks it to know the profile
     * has loaded.
     */
    private DoctorInfo doctor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_information);
        setTitleText(R.string.doctor_information);
        // Read before load runs, because load sends this id as the only element of UserIDs.
        doctorId = getIntent().getStringExtra("INTENT_KEY_DOCTOR_ID");
        findViewById(R.id.btn_private_letter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctor == null) {
                    return;
                }
                Intent intent = new Intent(DoctorInformationActivity.this, PrivateLetterChatActivity.class);
                // Chat type 1 plus the doctor's id, name and photo opens a one-to-one
                // conversation.
                intent.putExtra("INTENT_KEY_CHAT_TYPE", 1);
                intent.putExtra("INTENT_KEY_OPPOSITE_ID", doctor.getId());
                intent.putExtra("INTENT_KEY_OPPOSITE_NAME", doctor.getName());
                intent.putExtra("INTENT_KEY_OPPOSITE_AVATAR_URL", doctor.getPhotoPath());
                startActivity(intent);
            }
        });
        load();
    }

    private void load() {
        HttpHelper.showLoading(this);
        try {
            JSONObject params = ApiUtils.buildBaseParams();
            // The API takes an array of ids, so the single id is wrapped in a one-element array.
            params.put("UserIDs", new JSONArray().put(doctorId));
            HttpHelper.post(this, params, "DoctorCommon/GetUserByIDs", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray array = ApiUtils.getDataArray(response);
                    // A non-success code, a missing array or an empty array each show the empty
                    // state; otherwise only the first element is used.
                    if (ApiUtils.getCode(response) != ApiUtils.CODE_SUCCESS || array == null || array.length() == 0) {
                        HttpHelper.showEmpty(DoctorInformationActivity.this);
                        return;
                    }
                    doctor = new Gson().fromJson(array.optJSONObject(0).toString(), DoctorInfo.class);
                    ((TextView) findViewById(R.id.tev_name)).setText(doctor.getName());
                    ((TextView) findViewById(R.id.tev_professional)).setText(doctor.getProfessional());
                    ((TextView) findViewById(R.id.tev_hospital)).setText(doctor.getHospital() + doctor.getDepartment());
                    HttpHelper.showContent(DoctorInformationActivity.this);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Retry calls load, which shows the loading state again before resending.
                    HttpHelper.showError(DoctorInformationActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            load();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A failure while building or posting the request is only printed, and nothing else
            // changes on screen.
            e.printStackTrace();
        }
    }
}
