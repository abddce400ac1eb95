package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;

/** The title bar's share button hands the meeting's link to the apps that share text. */
class AgendaDetailShareClickListener implements View.OnClickListener {
    final AgendaDetailActivity activity;

    AgendaDetailShareClickListener(AgendaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.meeting.getMeetingName() + " " + activity.shareUrl);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
