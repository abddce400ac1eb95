/*
 * UI-thread part of VcardSyncFunc: it sets the top-bar title to the new name and passes the new
 * photo URL to the conversation and, when present, the chat adapter.
 */
package com.hk515.main;

import com.hk515.utils.TopBarUtils;

class VcardUiUpdater implements Runnable {
    private final String name;
    private final String photoUrl;
    final VcardSyncFunc owner;

    VcardUiUpdater(VcardSyncFunc host, String n, String url) {
        owner = host;
        name = n;
        photoUrl = url;
    }

    @Override
    public void run() {
        TopBarUtils.createTopbarForActivity(owner.activity).setTitle(name);
        owner.activity.conversation.setPhotoUrl(photoUrl);
        // Before the chat adapter exists, only the title and the conversation change.
        if (owner.activity.adapter != null) {
            owner.activity.adapter.setOppositePhotoUrl(photoUrl);
            owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
