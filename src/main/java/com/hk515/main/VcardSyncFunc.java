/*
 * map step for DoctorAssistantActivity that brings the assistant's stored vcard in line with the
 * alias and avatar UserInfoParseFunc put in r.data and r.extra.
 */
package com.hk515.main;

import com.hk515.entity.Vcard;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

class VcardSyncFunc implements Func1<ApiResponse, ApiResponse> {
    final DoctorAssistantActivity activity;

    VcardSyncFunc(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public ApiResponse call(ApiResponse r) {
        if (UserManager.getInstance().isLoggedIn()) {
            // The vcard is looked up under opposite id "101" for the logged-in user. When none is
            // found, nothing changes.
            Vcard vcard = VcardDao.getVcard(UserManager.getInstance().getUser().getId(),
                    "101");
            if (vcard != null) {
                final String name = (String) r.data;
                final String photoUrl = (String) r.extra;
                // Only a changed name or avatar triggers the save, the conversation update and the
                // UI refresh. r is returned unchanged either way, so later steps keep the
                // response.
                if (!name.equals(vcard.getName()) || !photoUrl.equals(vcard.getAvatarUrl())) {
                    vcard.setName(name);
                    vcard.setAvatarUrl(photoUrl);
                    VcardDao.save(vcard);
                    activity.conversation.setName(name);
                    activity.conversation.setPhotoUrl(photoUrl);
                    // View changes are posted to the UI thread through runOnUiThread.
                    activity.runOnUiThread(new VcardUiUpdater(this, name, photoUrl));
                }
            }
        }
        return r;
    }
}
