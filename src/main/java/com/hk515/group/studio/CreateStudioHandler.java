/*
 * Main-thread handler for the create-studio screen, switching on msg.what. A finished image pick
 * starts cropping, 188 adds the studio suffix to the name, 4102 takes the banner upload result,
 * and 1011 takes the member list and redraws the studio.
 */
package com.hk515.group.studio;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class CreateStudioHandler extends Handler {
    final CreateStudioActivity activity;

    CreateStudioHandler(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 4104://选择图片完成
                RequestHelper.dismissPopLoading();
                // Crops the picked image that is held in activity.photoFile.
                activity.startImageCrop(Uri.fromFile(activity.photoFile));
                break;

            case 188:
                activity.txtName.setVisibility(View.INVISIBLE);// 隐藏hint
                // The suffix is added to the stored name before it is shown, so a name X is
                // displayed and kept as X工作室.
                activity.nameText = activity.nameText + "工作室";
                activity.editName.setText(activity.nameText);
                activity.editName.setCursorVisible(false);// 设置光标不可见
                break;

            case 4102:
                // imageChanged is cleared whether the upload succeeded or failed.
                activity.imageChanged = false;
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // A null obj on success keeps the previous banner URL and image, but the
                        // send and update icons still switch.
                        activity.homePicUrl = (String) msg.obj;
                        ImageDisplayer.displayImage(activity.homePicUrl,activity.homeImg, R.drawable.icon_studio_default_banner);
                    }
                    activity.imgSend.setVisibility(View.GONE);
                    activity.imgUpdate.setVisibility(View.VISIBLE);

                    // submitting marks a create press made while the upload was running. Clearing
                    // it before performClick lets the create action run again now that homePicUrl
                    // is set.
                    if (activity.submitting) {
                        activity.submitting = false;
                        activity.btCreate.performClick();
                    }
                } else {
                    ToastUtils.showToast("头像上传失败，请稍后再试");
                }
                break;
            case 1011:
                RequestHelper.dismissLoadingForLoadLayout(activity);
                // fillStudio below runs on both success and failure, so the screen always redraws
                // with the current studio.
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        activity.studio.setMembers((List<DoctorInfo>) msg.obj);
                        // The first member returned is removed before display, so a list of three
                        // shows two.
                        activity.studio.getMembers().remove(0);
                    }
                } else {
                    // Shows the message carried in obj when there is one, and a generic
                    // member-load failure text otherwise.
                    ToastUtils.showToast(msg.obj != null ? msg.obj.toString() : "获取工作室成员失败");
                }
                //强制刷新一次数据
                activity.fillStudio(activity.studio);
                break;
        }
    }
}
