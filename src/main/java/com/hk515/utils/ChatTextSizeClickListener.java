/*
 * Handles a tap on one row of the chat text size dialog. When the row differs from the current
 * one, it hides the previous check mark held in DialogHelper.viewClick and shows this row's check
 * mark. It then stores the index and textSizes[clickedIndex] in preferences, and DismissDialogTask
 * closes the dialog 200 ms later.
 */
package com.hk515.utils;

import android.app.Dialog;
import android.view.View;

import com.hk515.docclient.R;

import java.util.Timer;

final class ChatTextSizeClickListener implements View.OnClickListener {
    final int currentIndex;
    final int clickedIndex;
    final float[] textSizes;
    final Dialog dialog;

    ChatTextSizeClickListener(int currentIndex, int clickedIndex, float[] textSizes, Dialog dialog) {
        this.currentIndex = currentIndex;
        this.clickedIndex = clickedIndex;
        this.textSizes = textSizes;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row that is already selected changes nothing and leaves the dialog open.
        if (currentIndex != clickedIndex) {
            DialogHelper.viewClick.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.image_checked).setVisibility(View.VISIBLE);
            PreferenceUtils.putInt("CHAT_TEXT_SIZE_POSITION", clickedIndex);
            PreferenceUtils.putFloat("CHAT_TEXT_SIZE", textSizes[clickedIndex]);
            new Timer().schedule(new DismissDialogTask(this), 200);
        }
    }
}
