/*
 * When the dossier request fails, tells the dossier activity showContent(false, false), the same
 * call made for an unsuccessful reply.
 */
package com.hk515.docclient.patientservice;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 病历取不到：网络错误页，可重试
 */
class RecordLoadErrorListener implements Response.ErrorListener {
    private final PatientServiceDossierActivity activity;

    RecordLoadErrorListener(PatientServiceDossierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showContent(false, false);
    }
}
