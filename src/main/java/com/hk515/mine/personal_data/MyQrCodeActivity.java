/*
 * Shows the logged-in doctor's business card: avatar, name, hospital, department and title, doctor
 * number and QR code. It offers share, invite, copy-number and save-to-album actions.
 * loadDoctorInfo fills the views and starts the QR image load, and the qrLoaded flag gates saving.
 * The share and invite pickers use listener classes that receive this activity, and shareWithCache
 * fetches share settings when syncShare is absent or came from cache, and otherwise calls doShare
 * directly. doShare builds a ShareInfo from syncShare's texts or from the given content and sends
 * it by WeChat moments, SMS or WeChat chat according to shareScreen.
 */
package com.hk515.mine.personal_data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.SyncShare;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.Base64Util;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ShareManager;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import rx.android.schedulers.AndroidSchedulers;

public class MyQrCodeActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView doctorHeadView;
	TextView tipsView;
	private TextView doctorNameView;
	private TextView hospitalView;
	private TextView departmentView;
	private TextView doctorCodeView;
	ImageView qrCodeView;
	private View bitmapSaveLayout;

	private ClipboardManager clipboardManager;

	/**
	 * 二维码是否加载成功
	 */
	boolean qrLoaded;
	/**
	 * Channel names shown, in this order, by both the share picker and the invite picker.
	 */
	private String[] shareChannels = {"短信", "微信好友", "朋友圈"};
	/**
	 * 当前用户
	 */
	User user = UserManager.getInstance().getUser();

	/**
	 * Stays null until share settings are known. isFromCache marks a stored value that is fetched
	 * again before sharing.
	 */
	SyncShare syncShare = null;
	private final String cacheKey = "qr_code_share_cache_key";

	private Handler handler = new MyQrCodeHandler(this);

	@Override
	protected void onDestroy() {
		// ShareSDK is stopped before the base class tears the activity down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_two_dimension_code);
		setHandler(handler);
		setPageName("yk4111");
		loadDoctorInfo();
	}

	public void loadDoctorInfo() {
		TopBarUtils.TopbarView topbarView = TopBarUtils.createTopbarForActivity(this).setTitle("我的名片");
		topbarView.setBackVisible(true);
		findViews();

		// When logged out only the default avatar is set; the text views keep their layout
		// defaults and no QR load starts.
		if (UserManager.getInstance().isLoggedIn()) {
			User user = UserManager.getInstance().getUser();
			ImageDisplayer.displayImage(StringUtils.emptyIfNull(user.getThumbnailurl()), this.doctorHeadView, R.drawable.icon_photo_doctor_default);
			doctorNameView.setText(StringUtils.emptyIfNull(user.getName()));
			hospitalView.setText(user.getHospitalName());
			// Department and title are joined by three spaces, and null parts become empty. For
			// example "Cardiology" and null give "Cardiology   ".
			departmentView.setText(StringUtils.emptyIfNull(user.getProfessinaldepartmentname()) + "   " + StringUtils.emptyIfNull(user.getProfessionaltitlename()));
			doctorCodeView.setText("医客号:" + StringUtils.emptyIfNull(user.getDoctorNumber()));
			loadQrCode(user);
		} else {
			doctorHeadView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
					R.drawable.icon_photo_doctor_default));
		}
	}

	final void loadQrCode(User user) {
		// The options show the load-failed drawable if the image cannot load, and the listener
		// receives both the activity and the user.
		ImageLoader.getInstance().displayImage(user.getQrcode(),
				this.qrCodeView, ImageDisplayer.optionsFor(R.drawable.icon_qr_loading_failed),
				new QrCodeImageLoadListener(this, user));
	}

	private void findViews() {
		this.doctorHeadView = (CircleImageView) this.findViewById(R.id.img_doctor_head);
		this.tipsView = (TextView) findViewById(R.id.tv_tips);
		this.doctorNameView = (TextView) this.findViewById(R.id.tv_doctor_name);
		this.hospitalView = (TextView) this.findViewById(R.id.tv_hospital);
		this.departmentView = (TextView) this.findViewById(R.id.tv_department_professional);
		this.doctorCodeView = (TextView) this.findViewById(R.id.tv_doctor_code);
		this.qrCodeView = (ImageView) this.findViewById(R.id.iv_two_dimension_code);

		this.bitmapSaveLayout = this.findViewById(R.id.layout_bitmap_save);

		AppUtils.setActivityClickListenersByIds(this, this, new int[]{R.id.btn_share, R.id.btn_copy_doctor_code, R.id.btn_save_to_disk, R.id.btn_invite_peer});
	}

	/* 事件监听 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_share:// 分享
				ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "分享", getPageName(), "我的二维码"));
				if (AppUtils.checkExperience(this)) {
					DialogHelper.showOptionsDialog(this, "分享给患者", this.shareChannels, new QrCodeShareListener(this));
				}
				break;
			case R.id.btn_save_to_disk:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "保存到相册", getPageName(), "我的二维码"));
				// Saving is refused with a toast until the QR code has loaded.
				if (qrLoaded) {
					saveQrCodeToAlbum();
				} else {
					ToastUtils.showToast("二维码加载失败、请点击重试");
				}
				break;
			case R.id.btn_invite_peer://邀请同行加入
				ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "邀请同行加入", getPageName(), "我的二维码"));
				if (AppUtils.checkExperience(this)) {
					DialogHelper.showOptionsDialog(this, "分享给医生", this.shareChannels, new QrCodeInviteListener(this));
				}

				break;
			case R.id.btn_copy_doctor_code:
				ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "复制医客号", getPageName(), "我的二维码"));
				copyDoctorCode();
				break;
		}
	}

	final void shareWithCache(String content, String title, int channel,
							  int shareScreen) {
		// Three cases: cached settings are fetched again behind a loading popup, fresh settings
		// share at once, and no settings at all fall through to the request below.
		if (syncShare != null) {
			if (syncShare.isFromCache) {
				RequestHelper.showPopLoading(this);
				// The callback runs on the main thread and gets every share argument, so it can
				// finish the share once settings arrive.
				subscriptions.add(new ShareSettingRequest(this, this).request()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new ShareSettingsCallBack(this, content, title, channel, shareScreen)));
			} else {
				doShare(content, title, channel, shareScreen);
			}
			return;
		}

		RequestHelper.showPopLoading(this);
		subscriptions.add(
				new ShareSettingRequest(this, this).request()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new ShareSettingsCallBack(this, content, title, channel, shareScreen)));
	}

	final void doShare(String content, String title, int channel, int shareScreen) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setId(UserManager.getInstance().getUser().getId());
		shareInfo.setType(4);
		if (syncShare != null) {
			// Only the literal text "null" excludes a field. Channel 2 uses the p-prefixed set and
			// channel 1 the d-prefixed set, and all four fields of a set must pass for it to be
			// used.
			if (channel == 2 && !"null".equals(syncShare.pTitle) && !"null".equals(syncShare.pContent) && !"null".equals(syncShare.pImgUrl) && !"null".equals(syncShare.pLinkUrl)) {
				shareInfo.setTitle(syncShare.pTitle);
				shareInfo.setContent(syncShare.pContent);
				shareInfo.setImgUrl(syncShare.pImgUrl);
				shareInfo.setLinkUrl(syncShare.pLinkUrl);
				shareInfo.setShareUrl(syncShare.pLinkUrl);
			}
			else if (channel == 1 && !"null".equals(syncShare.dTitle) && !"null".equals(syncShare.dContent) && !"null".equals(syncShare.dImgUrl) && !"null".equals(syncShare.dLinkUrl)) {
				shareInfo.setTitle(syncShare.dTitle);
				shareInfo.setContent(syncShare.dContent);
				shareInfo.setImgUrl(syncShare.dImgUrl);
				shareInfo.setLinkUrl(syncShare.dLinkUrl);
				shareInfo.setShareUrl(syncShare.dLinkUrl);
			} else {
				// In the fallback the title argument becomes the share URL, and the title is fixed
				// text.
				shareInfo.setContent(content);
				shareInfo.setTitle("医客分享");
				shareInfo.setShareUrl(title);
			}
		} else {
			shareInfo.setContent(content);
			shareInfo.setTitle("医客分享");
			shareInfo.setShareUrl(title);
		}

		// shareScreen 2 posts to moments and 3 sends an SMS with the content alone. Any other
		// value goes to a WeChat chat.
		if (shareScreen == 2) {// 分享到微信朋友圈
			ShareManager.getInstance().shareToWeChatMoments(shareInfo, this);
		} else if (shareScreen == 3) {
			//发短信
			IntentUtils.sendSms(this, shareInfo.getContent());
		} else { // 分享到微信
			ShareManager.getInstance().shareToWeChat(shareInfo, this);
		}
	}

	private void saveQrCodeToAlbum() {
		if (ImageUtils.isExternalStorageMounted()) {
			// Captures the whole bitmapSaveLayout view, not just the QR image, so the saved
			// picture matches the card layout.
			Bitmap screenShot = ImageUtils.viewToBitmap(bitmapSaveLayout);
			// The name comes from the user id plus "qr", Base64-encoded, so repeated saves for one
			// user reuse the same file name.
			String fileName = Base64Util.encodeBase64(UserManager.getInstance().getUser().getId() + "qr") + ".png";
			String imagePath = ImageUtils.saveBitmapByName(screenShot, fileName);
			// A null path becomes empty so that insertImage and the scan URI get a string.
			if (imagePath == null)
				imagePath = "";
			try {
				// Copies the file into the system image store. A FileNotFoundException shows an
				// error toast and returns before the scan broadcast.
				MediaStore.Images.Media.insertImage(
						getContentResolver(), imagePath, null, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtils.showToast("保存图片出错");
				return;
			}
			// Asks the media scanner to index the saved file so it appears in the gallery.
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + imagePath)));
			ToastUtils.showToast("已保存到系统相册");
		} else {
			ToastUtils.showToast("请确保你的手机存在SD卡");
		}
	}

	private void copyDoctorCode() {
		// The clipboard service is looked up on the first copy and reused afterwards.
		if (clipboardManager == null) {
			clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		}
		// The doctor number is wrapped in braces inside the copied sentence.
		ClipData doctorCodeData = ClipData.newPlainText("doctor_code", "我的医客号是{" + UserManager.getInstance().getUser().getDoctorNumber() + "}");
		clipboardManager.setPrimaryClip(doctorCodeData);
		ToastUtils.showToast("已复制");
	}
}
