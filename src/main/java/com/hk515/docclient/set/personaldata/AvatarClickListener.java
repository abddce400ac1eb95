/*
 * Lets the user choose where a new avatar comes from through a two-choice dialog, then starts the
 * camera or the gallery for a result. The object passes itself twice to the dialog, so both
 * choices come back to its second onClick.
 */
package com.hk515.docclient.set.personaldata;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.hk515.util.DimenUtil;

/**
 * The avatar: a new picture from the camera (written to photoUri) or from the gallery; either is
 * then cropped and uploaded (onActivityResult).
 */
class AvatarClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    private final PersonalDataActivity activity;

    AvatarClickListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DimenUtil.showChoiceDialog(activity, "更换头像", new String[]{"拍照", "从相册选择"}, this, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button means the camera; any other value of which, the negative button
        // included, opens the gallery.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its picture to photoUri rather than returning it in the result
            // intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
            activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, activity.REQUEST_GALLERY);
        }
    }
}
