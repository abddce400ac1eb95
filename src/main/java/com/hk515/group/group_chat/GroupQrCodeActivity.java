/*
 * Shows a group chat's QR code card and lets the user share it or save it to the photo album.
 * onCreate takes the room from EXTRA_DATA. When the room has no QR URL it falls back to
 * ImService.chatRooms, and it asks the server (request 701, replies handled by QrHandler) if the
 * QR or share URL is still missing. showRoomInfo fills in the name, member count, avatar and QR
 * image. Saving depends on the qrLoaded flag, and sharing on a ShareInfo built from the room and
 * the logged-in user.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.ShareInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImService;
import com.hk515.view.SharePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;

public class GroupQrCodeActivity extends BaseActivity implements
        View.OnClickListener {

    ImageView qrCodeView;
    /**
     * Gate for saving: the album save proceeds only when this is true.
     */
    boolean qrLoaded;
    private TextView groupNameView;
    private ImageView headImage;
    TextView tipsView;
    private View mainLayout;

    /**
     * Request code passed with the room query, so its reply can be told apart in QrHandler.
     */
    private final int requestCode = 701;
    ChatRoom chatRoom = null;
    private SharePopupWindow shareDialog = null;
    private String[] shareItems = {"分享到云诊好友", "分享到微信好友", "分享到朋友圈"};

    private Handler handler = new QrHandler(this);


    @Override
    protected void onDestroy() {
        // ShareSDK is stopped before the base class tears down.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qr_code);
        setHandler(handler);
        setPageName("yk2621");
        initTopBar();
        if (getIntent().getSerializableExtra("EXTRA_DATA") != null) {
            chatRoom = (ChatRoom) getIntent().getSerializableExtra("EXTRA_DATA");
            // A room that already has a QR URL is used as it is, without consulting the cache or
            // the server, even if its share URL is empty.
            if (StringUtils.isEmpty(chatRoom.getRoomQrUrl())) {
                // The cached room replaces the passed one only when the cache holds an entry for
                // this id.
                if (ImService.chatRooms != null && (ImService.chatRooms.get(chatRoom.getRoomId()) != null)) {
                    chatRoom = ImService.chatRooms.get(chatRoom.getRoomId());
                }
                if (StringUtils.isEmpty(chatRoom.getRoomQrUrl()) || StringUtils.isEmpty(chatRoom.getDoctorGroupShareUrl())) {
                    loadQrCode();
                }
            }
        } else {
            // finish does not end onCreate, so the null check below keeps showRoomInfo from
            // running without a room.
            ToastUtils.showToast("请传入房间参数");
            finish();
        }
        // With no QR URL yet, the name, avatar and QR views are left unfilled here.
        if (chatRoom != null && !StringUtils.isEmpty(chatRoom.getRoomQrUrl())) {
            showRoomInfo();
        }
    }

    /**
     * 加载二维码
     */
    private void loadQrCode() {
        RequestHelper.showPopLoading(this);
        GroupChatApi.queryGroupChatById(this, handler, requestCode, chatRoom.getRoomId());
    }

    @SuppressWarnings("deprecation")
    private void initTopBar() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("群组二维码名片");
        bindViews();
    }

    private void displayQrCode() {
        // Loads the QR image with icon_qr_loading_failed as its fallback drawable and reports load
        // events to QrImageLoadingListener.
        ImageLoader.getInstance()
                .displayImage(chatRoom.getRoomQrUrl(), qrCodeView, ImageDisplayer.optionsFor(R.drawable.icon_qr_loading_failed), new QrImageLoadingListener(this));
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.home_news_detail_main_rl);
        headImage = (ImageView) findViewById(R.id.img_group_head);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        qrCodeView = (ImageView) findViewById(R.id.iv_two_dimension_code);

        AppUtils.setActivityClickListenersByIds(this, this, new int[]{R.id.btn_share, R.id.btn_save_to_disk});
    }

    final void showRoomInfo() {
        // Name and member count share one line; for example, a room named A with 12 members shows
        // A（12人）.
        groupNameView.setText(chatRoom.getRoomName() + "（" + chatRoom.getRoomMembersCount() + "人）");
        ImageDisplayer.displayImageWithDefault(chatRoom.getRoomPictrueUrl(), headImage, chatRoom.getRoomRole() == 5 ? R.drawable.icon_studio_chat_group : R.drawable.icon_doctor_group);
        displayQrCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "分享", getPageName(), "群二维码名片"));
                // Sharing needs a room. buildShareInfo returns null only when chatRoom is null.
                if (chatRoom != null) {
                    AppUtils.hideSoftInput(this);
                    ShareInfo info = buildShareInfo();
                    if (info != null) {
                        // Local share type 8 and platform ids 5, 1 and 2 are handed to
                        // SharePopupWindow unchanged, with the main layout as its mask view.
                        info.setLoaclShareType(8);
                        info.setSharePlatforms(new int[]{5, 1, 2});
                        LogUtils.logInfo("二维码：" + info.getShareUrl());
                        shareDialog = new SharePopupWindow(this, info);
                        shareDialog.setMaskViews(new View[]{mainLayout});
                        shareDialog.showAtLocation(this.getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                    } else {
                        ToastUtils.showToast(R.string.share_fail);
                    }
                } else {
                    ToastUtils.showToast("二维码信息错误");
                }
                break;
            case R.id.btn_save_to_disk:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "保存到相册", getPageName(), "群二维码名片"));
                if (qrLoaded) {
                    saveQrCodeToAlbum();
                } else {
                    ToastUtils.showToast("二维码加载失败、请点击重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 构建分享数据
     */
    private ShareInfo buildShareInfo() {
        ShareInfo shareInfo = null;
        if (chatRoom != null) {
            shareInfo = new ShareInfo();
            shareInfo.setId(chatRoom.getRoomId());
            shareInfo.setContent("快来云诊和其他医生一起交流吧");
            // The title combines the logged-in user's name with the room name, and the link is the
            // room's doctor group share URL.
            shareInfo.setTitle("我是" + UserManager.getInstance().getUser().getName() + "诚邀您加入" + chatRoom.getRoomName() + "医生交流群");
            shareInfo.setShareUrl(chatRoom.getDoctorGroupShareUrl());
            shareInfo.setImgUrl(chatRoom.getRoomPictrueUrl());
            shareInfo.setShareDataType(116);
            shareInfo.setType(5);
        }
        return shareInfo;
    }

    private void saveQrCodeToAlbum() {
        if (ImageUtils.isExternalStorageMounted()) {
            // Captures whatever qrCodeView currently draws and saves it under a fixed file name.
            String imagePath = ImageUtils.saveBitmapByName(ImageUtils.viewToBitmap(qrCodeView), "group_two_dimension_code.png");
            try {
                // On FileNotFoundException the method returns before the media scan broadcast and
                // the success toast.
                MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, null, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showToast("保存图片出错");
                return;
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
            ToastUtils.showToast("已保存到系统相册");
        } else {
            ToastUtils.showToast("请确保你的手机存在SD卡");
        }
    }
}
