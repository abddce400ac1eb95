/*
 * Shows a studio's home page, with a banner, a chat-group entry and two pager tabs (introduction
 * and members). onCreate reads the studio id and creator flag from the intent, sends the
 * studio-info request with code 1001 through the shared handler and looks up the views.
 * bindStudioData then fills them and builds both fragments, so it must run before any tab switch,
 * share or chat-group click uses studio, introFragment or memberFragment. The radio buttons and
 * the pager stay in step through currentPage. For creators, the banner flow runs from the photo
 * options through onActivityResult (take photo, then rotate; or pick, then crop, then upload), and
 * finish reports a reload flag when anything changed.
 */
package com.hk515.group.studio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.base.BaseActivity;
import com.hk515.base.BaseIndexStudioFragment;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.Studio;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.group.group_chat.GroupChatApi;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.FloatTabScrollView;
import com.hk515.view.MyRadioGroup;
import com.hk515.view.ScrollViewInnerViewPager;
import com.hk515.view.SharePopupWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * 工作室主页
 */
public class StudioMainPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	ImageView bannerImage;
	private ScrollViewInnerViewPager viewPager;
	private FloatTabScrollView tabScrollView;
	private RelativeLayout chatGroupLayout;
	private RelativeLayout memberGroupLayout;
	private ImageView chatGroupIcon;
	private TextView chatGroupText;
	private TextView chatGroupCount;
	private TextView memberGroupCount;
	private View divider;
	private ArrayList<BaseIndexStudioFragment> fragments = new ArrayList<>();
	private StudioMPIntroduceFragment introFragment;
	private StudioMPMemberFragment memberFragment;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private int currentPage;
	Studio studio;
	private boolean isCreator;
    private MyRadioGroup tabRadioGroup;
    private RadioButton rbIntroduce;
    private RadioButton rbMember;
    private int selectedTab;

	String studioId;
	private SharePopupWindow shareDialog=null;
	File imageFile;
	ChatRoom chatRoom = null;
	String currentPicUrl;
	private String originalPicUrl;
	private boolean shouldReload = false;
	private View newsDetailLayout;
	private View topBar;

	/**
	 * Holds the index last recorded by onPageSelected: 0 for the introduction page, 1 for members.
	 */
	public int getCurrentPage(){
		return this.currentPage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studio_main);
		// The handler field is set by its field initializer when the activity is constructed, so
		// it is already non-null here.
		setHandler(handler);

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		studioId = getIntent().getStringExtra("EXTRA_KEY_STUDIO_ID");
		isCreator = getIntent().getBooleanExtra("EXTRA_KEY_IS_STUDIO_CREATOR",false);

		// The page name chosen here is read back through getPageName() by every click-track call
		// in onClick and onChatGroupClick.
		if (isCreator){
			setPageName("yk2704");
		}else {
			setPageName("yk2705");
		}

		//加载工作室数据
		loadStudio();
		// initTopBar ends by calling initViews, so all view fields are looked up here, after the
		// studio request has been sent.
		initTopBar();
	}

    private void loadStudio() {
        RequestHelper.showLoadingForLoadLayout(this);
        // Request code 1001 tags the studio-info response so the handler can tell it apart from
        // the save (1003/1004) and upload (4102) replies.
        WorkingGroupApi.requestStudioInfo(this, handler, 1001, studioId);
    }

    /**
     * Creators get a fixed title here; for everyone else bindStudioData sets the title from the
     * room name once data is loaded.
     */
    private void initTopBar() {
		if (isCreator){
			TopBarUtils.createTopbarForActivity(this).setTitle("我的工作室主页");
		}
        // The right-hand text button uses this activity as its listener, so its clicks arrive in
        // onClick under R.id.top_right.
        TopBarUtils.createTopbarForActivity(this)
                .setRightText("分享", this)
                .setRightVisible(true);
        initViews();
    }

	private void initViews() {
		newsDetailLayout = findViewById(R.id.home_news_detail_main_rl);
		topBar = findViewById(R.id.tobar);

		bannerImage = (ImageView) findViewById(R.id.iv_banner);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		//横幅高度按屏幕宽度的160:375比例计算
		ViewGroup.LayoutParams imgParams = bannerImage.getLayoutParams();
		// Integer division truncates; for example, a 1080-pixel-wide screen gives 1080 * 160 / 375
		// = 460.8, so the banner is 460 pixels high.
		imgParams.height = width * 160 / 375;
		tabRadioGroup = (MyRadioGroup) findViewById(R.id.rg_tab);
		rbIntroduce = (RadioButton) findViewById(R.id.rb_introduce);
		rbMember = (RadioButton) findViewById(R.id.rb_member);
		rbIntroduce.setOnClickListener(this);
		rbMember.setOnClickListener(this);
		viewPager = (ScrollViewInnerViewPager) findViewById(R.id.viewpager);
		// Swipes and setCurrentItem calls both end up in onPageSelected, which keeps the radio
		// buttons and the bottom entries in step.
		viewPager.setOnPageChangeListener(this);

		tabScrollView = (FloatTabScrollView) findViewById(R.id.sl_content);

		chatGroupLayout = (RelativeLayout) findViewById(R.id.rl_studio_chat_group);
		memberGroupLayout = (RelativeLayout) findViewById(R.id.rl_studio_member_group);
		chatGroupIcon = (ImageView) findViewById(R.id.iv_studio_chat_group);
		chatGroupText = (TextView) findViewById(R.id.tv_studio_chat_group);
		chatGroupCount = (TextView) findViewById(R.id.tv_studio_chat_group_count);
		memberGroupCount = (TextView) findViewById(R.id.tv_studio_member_group_count);
		divider = findViewById(R.id.view_line);

		chatGroupLayout.setOnClickListener(this);
		memberGroupLayout.setOnClickListener(this);
	}

    /**
     * Needs studio to be set. Both fragments are added to the list before the adapter is attached,
     * so getCount already returns 2 when the pager first asks.
     */
    final void bindStudioData() {
		if(!isCreator){
			TopBarUtils.createTopbarForActivity(this).setTitle(studio.getRoomName()+"主页");
		}
		// Both URLs start equal; finish treats any difference between them as a banner change that
		// needs a reload.
		originalPicUrl = studio.getHomePagePicUrl();
		currentPicUrl = studio.getHomePagePicUrl();
		ImageDisplayer.displayImage(studio.getHomePagePicUrl(), bannerImage, R.drawable.icon_studio_default_banner);
		introFragment = new StudioMPIntroduceFragment(studioId);
		memberFragment = new StudioMPMemberFragment(tabScrollView,studioId);
		if (isCreator){
			// Only creators get a banner click listener, so only they can open the photo options.
			bannerImage.setOnClickListener(this);
		}
		//加载简介
		introFragment.loadIntro();
		updateChatGroupView();
		// Checking the introduction button matches currentPage's starting value of 0.
		rbIntroduce.setChecked(true);
		Bundle bundle = new Bundle();
		// The creator flag is written into the studio before it is serialized into the
		// introduction fragment's arguments.
		studio.setIsMyCreateStudio(isCreator);
		bundle.putSerializable("studio",studio);
		introFragment.setArguments(bundle);
		fragments.add(introFragment);
		fragments.add(memberFragment);
        viewPager.setAdapter(new StudioPagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * Status 0 shows an "open chat group" prompt, but only to creators; status 1 shows the group
	 * name and member count; status 2 hides the entry and divider. For status 0 with a
	 * non-creator, no branch matches and the visibility is left as it was.
	 */
	private void updateChatGroupView(){
		if(studio.getChatGroupStatus() == 0 && isCreator){
			//对于创建者工作室且聊天群状态为未开启，则显示聊天群
			chatGroupLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			chatGroupLayout.setBackgroundDrawable(null);
			chatGroupText.setText("开启工作室交流群");
			chatGroupText.setTextColor(getResources().getColor(R.color.text_main));
			chatGroupCount.setVisibility(View.GONE);
			chatGroupIcon.setImageResource(R.drawable.icon_studio_chat_group_unstart);
		}else if(studio.getChatGroupStatus() == 1){
			//聊天群已开启
			chatGroupLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			chatGroupLayout.setBackgroundResource(R.drawable.selector_btn_long_solid_blue_bg);
			chatGroupCount.setVisibility(View.VISIBLE);
			// Falls back to the room name when the group name is empty or is the literal text
			// "null".
			chatGroupText.setText((TextUtils.isEmpty(studio.getFansGroupName())||studio.getFansGroupName().equals("null")) ? studio.getRoomName() : studio.getFansGroupName());
			chatGroupText.setTextColor(getResources().getColor(R.color.white));
			chatGroupCount.setText("("+studio.getGroupUserCount()+")");
			chatGroupIcon.setImageResource(R.drawable.icon_studio_chat_group_tag);
		}else if(studio.getChatGroupStatus() == 2){
			//聊天群状态为已关闭
			chatGroupLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 选中页面时，为RadioGroup的相应位置的项目设为选中状态
		if (position != currentPage) {
			switch (position){
				case 0:
                    rbIntroduce.setChecked(true);
					updateChatGroupView();
					memberGroupLayout.setVisibility(View.GONE);
					tabScrollView.setStickyEnabled(false);
					break;
				case 1:
                    rbMember.setChecked(true);
					chatGroupLayout.setVisibility(View.GONE);
					memberFragment.loadMembers();
					memberGroupCount.setText("(" + studio.getWorkingMemberCount() + ")");
					if(studio.isInternalMember()){
						memberGroupLayout.setVisibility(View.VISIBLE);
					}else{
						memberGroupLayout.setVisibility(View.GONE);
					}
					tabScrollView.setStickyEnabled(true);
					break;
			}
			// The old page is hidden while currentPage still points at it; currentPage is updated
			// only after that, and then the new page is shown.
			fragments.get(currentPage).onPageHide(1);
			currentPage = position;
			fragments.get(currentPage).onPageShow(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	Handler handler = new StudioMainHandler(this);

	private class StudioPagerAdapter extends FragmentPagerAdapter {

		public StudioPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Leaving this empty keeps each page's fragment alive when it scrolls out of view, so
		 * neither page is rebuilt on return.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//保留页面，不做销毁
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	/**
	 * The chosen banner URL is copied into the studio first, so the save request carries it.
	 * Request code 1004 is used when isOpen is true and 1003 otherwise, which lets the handler
	 * tell the two saves apart.
	 */
	void saveStudio(boolean isOpen) {
		studio.setHomePagePicUrl(currentPicUrl);
		WorkingGroupApi.modifyStudioInfo(this,handler,isOpen ? 1004 : 1003,studio);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_banner:
				// The experience check gates the options dialog; PhotoPickListener handles the
				// three entries of photoOptions.
				if(AppUtils.checkExperience(this)) {
					DialogHelper.showOptionsDialog(this, "", photoOptions, new PhotoPickListener(this));
				}
				break;
			case R.id.rb_introduce:
                selectedTab=0;
                if(selectedTab != currentPage){
                    // Jumps without animation; onPageSelected then updates currentPage and the
                    // bottom entries.
                    viewPager.setCurrentItem(selectedTab, false);
                }
				break;
			case R.id.rb_member:
                selectedTab=1;
                if(selectedTab != currentPage){
                    viewPager.setCurrentItem(selectedTab, false);
                }
				break;
			case R.id.rl_studio_chat_group:
				onChatGroupClick();
				break;
			case R.id.rl_studio_member_group:
				// When the user is not logged in the click is silently ignored. The conversation
				// built below uses the room id for both id slots.
				if (!UserManager.getInstance().isLoggedIn())
					break;
				if(studio != null){
					ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "进入工作室", getPageName(), "工作室主页"));
					Conversation conversation=new Conversation(UserManager.getInstance().getUser().getId(), studio.getRoomId(), studio.getRoomId(), studio.getRoomName(), studio.getRoomPictrueUrl(), 0, "", "", 0, "", "", 6, 1);
					IntentUtils.startActivity(this, StudioChatActivity.class, "EXTRA_DATA",conversation);
				}
				break;
			case R.id.top_right:
                // The track code is B5 for creators and B1 for other users.
                ClickTrackManager.addTrack(ClickTrack.newInstance(isCreator?"B5":"B1", "右上角分享按钮", getPageName(), "工作室主页"));
                // The argument only decides between the popup and the share-failure toast, and it
                // is null until the studio has loaded. showShareDialog builds a second ShareInfo
                // for the popup itself.
                showShareDialog(buildShareInfo());
			break;
			default:
				break;
		}
	}

	/**
	 * Creators enter the group chat when its status is 1 and otherwise get a confirm dialog to
	 * create it. Other users must pass the experience check, have a fans-group id and pass doctor
	 * auth. They then enter the chat if they are already members, get a join dialog if seats are
	 * left, or see a "group full" toast. For non-creators the click is tracked before the
	 * experience check.
	 */
	private void onChatGroupClick() {
		if(isCreator){
			//创建者
			if(AppUtils.checkExperience(this)) {
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "工作室交流群按钮", getPageName(), "工作室主页"));
				if(studio.getChatGroupStatus() == 1) {
					//聊天群已开启，创建者可进群
					Conversation conversation = new Conversation(UserManager.getInstance().getUser().getId(), studio.getFansGroupId(), studio.getFansGroupId(), studio.getFansGroupName(), "", 0, "", "", 0, "", "", 5, 1);
					IntentUtils.startActivity(this, DoctorGroupChatActivity.class, "EXTRA_DATA", conversation);
				}else{
					//生成聊天群
					DialogHelper.showCancelConfirm(this, 0, "开启后，将为您自动创建医客工作室专属交流群，扩大您的影响力", new ChatGroupConfirmListener(this));
				}
			}
		}else {
			//非创建者
            ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "工作室交流群按钮", getPageName(), "工作室主页"));
            if(AppUtils.checkExperience(this)) {
				if (StringUtils.isEmpty(studio.getFansGroupId())){
					ToastUtils.showToast("粉丝群相关信息没给到");
					return;
				}
				if(AppUtils.checkDoctorAuth(this,false)) {
					if (studio.getChatGroupStatus() == 1) {
						if(studio.isChatGroupMember()){
							//如果已经是群成员
							Conversation conversation = new Conversation(UserManager.getInstance().getUser().getId(), studio.getFansGroupId(), studio.getFansGroupId(), studio.getFansGroupName(), "", 0, "", "", 0, "", "", 5, 1);
							IntentUtils.startActivity(this, DoctorGroupChatActivity.class, "EXTRA_DATA", conversation);
						}else{
							//如果不是群成员
							if (studio.getLeftGroupUserCount() > 0) {
								DialogHelper.showCancelConfirm(this, 0, "加入交流群可直接与工作室医生交流哦~", new JoinFansGroupListener(this));
							} else {
								ToastUtils.showToast("该群成员已达上限，暂时不能加入");
							}
						}
					} else {
						ToastUtils.showToast("粉丝群未开启");
					}
				}
			}
		}
	}

	/**
	 * Only the local status changes here; the entry is redrawn only when updateChatGroupView next
	 * runs.
	 */
	final void setChatGroupStarted(){
		studio.setChatGroupStatus(1);

	}

	/**
	 * 分享窗口
	 */
	private void showShareDialog(ShareInfo shareInfo){
		if(shareInfo!=null){
			AppUtils.hideSoftInput(this);
			shareDialog = new SharePopupWindow(this, buildShareInfo());
			// These two views are handed to the popup as mask views while it is shown.
			shareDialog.setMaskViews(new View[]{newsDetailLayout,tabScrollView});
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}else {
			ToastUtils.showToast(R.string.share_fail);
		}
	}

	/**
	 * Returns null until the studio is loaded. For creators the content comes from the
	 * introduction fragment's current text, which can include edits; other users share the server
	 * intro.
	 */
	public ShareInfo buildShareInfo(){
		ShareInfo shareInfo = null;
		if(studio != null) {
			shareInfo = new ShareInfo();
			if(isCreator){
				shareInfo.setContent(introFragment.getIntroText());
			}else {
				shareInfo.setContent(studio.getIntro());
			}
			shareInfo.setId(studioId);
			shareInfo.setTitle(studio.getRoomName());
			shareInfo.setShareUrl(studio.getDoctorGroupShareUrl());
			shareInfo.setLinkUrl(studio.getDoctorGroupShareUrl());
			shareInfo.setType(6);
			shareInfo.setShareDataType(122);
			//增加工作室的创建者ID
			shareInfo.setShareStudioOwnerId(studio.getCreaterUserId());
		}

		return shareInfo;
	}

	@Override
	protected void onDestroy() {
		// Stops the share SDK when the page is destroyed.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		if(isCreator){
			// The labels are compared with !=, that is by object identity, while the intro text
			// and banner URL are compared by content. shouldReload covers result code 338.
			if(studio != null
					&& (!studio.getIntro().equals(introFragment.getIntroText())
					|| studio.getGoodAtLables() != introFragment.getGoodAtLabels()
					|| !currentPicUrl.equals(originalPicUrl)
							|| shouldReload)){
				Intent data = getIntent();
				// The flag is written onto the intent that started this activity and returned as
				// the RESULT_OK data.
				data.putExtra("EXTRA_KEY_IS_STUDIO_NEED_RELOAD", true);
				setResult(RESULT_OK, data);
			}
		}

		super.finish();
	}

	private final int requestCodeOne = 8002;
	private final int requestCodeTwo = 8003;
	private final int requestCodeThree = 701;
	private final int requestCodeFour = 702;
	private final int requestCodeFive = 703;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ImageCaptureUtils.REQUEST_TAKE_PHOTO:
				// Returns when the capture was cancelled or no target file was recorded in
				// imageFile.
				if (imageFile == null || resultCode != RESULT_OK) return;
				String filePath = imageFile.getPath();
				if (StringUtils.isEmpty(filePath)) {
					return;
				}
				RequestHelper.showPopLoading(this, "正在处理，请稍后");
				// Rotation runs on a background thread while the loading popup is shown;
				// RotateImageTask reports back through the handler.
				new Thread(new RotateImageTask(filePath)).start();
				break;
			case 4100:
				if (data != null) {
					// The gallery result's Uri goes to cropping, and the crop result comes back as
					// request 4101.
					Uri uri = data.getData();
					cropPhoto(uri);
				} else {
					return;
				}
				break;
			case 4101:
				if(data != null) {
					try {
						// The cropped image is read from the Uri saved by cropPhoto, not from
						// data. It is decoded, encoded as Base64 and uploaded with code 4102; any
						// exception along the way shows the failure toast.
						Uri imageUri = cropImageUri;
						Bitmap bitmap = null;
						bitmap = ImageUtils.decodeUri(this, imageUri);
						String imgStr = ImageUtils.bitmapToBase64(bitmap);
						LogUtils.logError(imgStr.length()+"");
						GroupChatApi.uploadImage(StudioMainPageActivity.this, handler, 4102,imgStr);
					} catch (Exception e) {
						ToastUtils.showToast("操作失败，请稍后重试。");
						e.printStackTrace();
					}
				}else{
					ToastUtils.showToast("操作失败，请稍后重试。");
				}
				break;
			default:
				break;
		}
		//结果码338：标记需要重新加载并关闭页面
		if (338 == resultCode) {
			// This runs after the switch for every request code. Because shouldReload is now true,
			// finish returns the reload flag when the user is the creator and the studio is
			// loaded.
			shouldReload = true;
			finish();
		}
	}

	private Uri cropImageUri = null;

	//裁剪图片
	void cropPhoto(Uri uri) {
		// The 600 and 256 values match the banner's 160:375 proportion (600 × 160 / 375 = 256).
		// The returned Uri is kept so the 4101 result can read the cropped file.
		cropImageUri = ImageCaptureUtils.cropImageWithSize(this, uri, 4101,600,256,600,256);
	}

	/**
	 * Runs off the main thread. Only EXIF rotations of 90, 180 or 270 cause the image to be
	 * redrawn and saved back over the same path; in every other case it goes straight to the 4104
	 * message, which is sent after 300 ms.
	 */
	class RotateImageTask implements Runnable {
		private String imagePath;

		public RotateImageTask(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public void run() {
			int rotation = ImageUtils.getExifRotation(imagePath);
			if (rotation == 90 || rotation == 180 || rotation == 270) {
				Matrix m = new Matrix();
				m.postRotate(rotation);
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, option);
				option.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeFile(imagePath, option);
				bm = Bitmap.createBitmap(bm, 0, 0, option.outWidth, option.outHeight, m, true);
				String compressPath = ImageUtils.saveBitmapToPath(bm, imagePath, 30);
				if (!StringUtils.isEmpty(compressPath)) {
					handler.sendEmptyMessageDelayed(4104,300);
				}else{
					// The toast and the loading dismissal are posted to the UI thread because this
					// code runs on the worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast("读取照片失败");
							RequestHelper.dismissPopLoading();
						}
					});
				}
			}else {
				handler.sendEmptyMessageDelayed(4104,300);
			}
		}
	}

	/**
	 * Three entries, handled by PhotoPickListener when one is chosen from the banner options
	 * dialog.
	 */
	private final String photoOptions[] = new String[]{"拍照", "从相册选取", "使用默认图片"};

}
