/*
 * Opens the full-screen image pager for one image message. The pager gets a one-item list holding
 * the message's local file path, and starts at index 0.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.utils.image_pager.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 点击图片消息：大图查看
 */
class ImageBubbleClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;
    /**
     * The message this bubble was bound to when the listener was created; its path is read only
     * when the bubble is clicked.
     */
    private final XmppCommonChatMessage message;

    ImageBubbleClickListener(PatientServiceChatActivity.MessageAdapter adapter, XmppCommonChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(message.getFileDataLocalPath());
        Intent intent = new Intent(adapter.context, ImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        // Index 0 picks the only entry in the single-item list.
        intent.putExtra("image_index", 0);
        adapter.context.startActivity(intent);
    }
}
