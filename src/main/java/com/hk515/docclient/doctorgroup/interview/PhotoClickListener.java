/*
 * Serves two screens, chosen by constructor: exactly one of detail and introduce is set. On the
 * introduction page a tap opens ImagePagerActivity with a one-element list holding the doctor's
 * image URL. On the detail page it offers a choice between camera and gallery and calls the
 * matching activity method.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.hk515.utils.image_pager.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 详情页发布栏的图片按钮：拍照或从相册选；介绍页的医生照片：看大图
 */
class PhotoClickListener implements View.OnClickListener {
    private final InterviewDetailActivity detail;
    private final InterviewsIntroduceActivity introduce;

    PhotoClickListener(InterviewDetailActivity activity) {
        this.detail = activity;
        this.introduce = null;
    }

    PhotoClickListener(InterviewsIntroduceActivity activity) {
        this.detail = null;
        this.introduce = activity;
    }

    @Override
    public void onClick(View v) {
        if (introduce != null) {
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(introduce.imageUrl);
            Intent intent = new Intent(introduce, ImagePagerActivity.class);
            // ImagePagerActivity reads the list under image_urls, the same key
            // PictureClickListener uses.
            intent.putStringArrayListExtra("image_urls", urls);
            introduce.startActivity(intent);
            return;
        }
        new AlertDialog.Builder(detail).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 takes a photo; any other index picks from the gallery.
                if (which == 0) {
                    detail.takePhoto();
                } else {
                    detail.pickImage();
                }
            }
        }).show();
    }
}
