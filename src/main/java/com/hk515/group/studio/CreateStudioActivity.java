/*
 * Runs a screen that creates a new studio, or edits an existing one passed in the intent, from a
 * name, banner picture, member grid, intro text and good-at labels. Labels and intro are edited in
 * child activities, and their results come back through onActivityResult. The banner comes from
 * the camera or a crop and is uploaded through the handler. The create button runs submitStudio,
 * an Rx chain whose steps are helper classes holding this activity; an empty roomId sends it down
 * a longer create path than the update path. onLayoutChange infers soft-keyboard show and hide
 * from changes in the root view's bottom.
 */
package com.hk515.group.studio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.Studio;
import com.hk515.group.group_chat.DoctorGroupAdapter;
import com.hk515.group.group_chat.GroupChatApi;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.GroupMemberGridHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.im.ImService;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultCheckMapper;
import com.hk515.view.lableview.LableViewGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateStudioActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Passed with handler to requestStudioMembers when an existing studio is loaded from the
     * intent.
     */
    private final int loadStudioRequestCode = 1011;
    EditText editName;
    GridView mGridView;
    private LableViewGroup lableGroup;
    private Intent intent;
    ArrayList<DoctorInfo> members;
    File photoFile;
    /**
     * Option labels shown by showPhotoDialog; StudioBannerChooser receives the chosen option.
     */
    private final String[] monitorCameraList = {"拍照", "从相册选取", "使用默认图片"};
    ImageView homeImg;
    TextView txtName;
    private TextView studioSynopsisTxt;
    private View rlStudio_synopsis;
    View imgSend;
    View btCreate;
    View imgUpdate;
    private View sendLable;
    private View rootView;
    /**
     * Set in the 4101 crop result once the banner upload has been started, and read by the create
     * button.
     */
    boolean imageChanged = false;
    /**
     * Set when create is pressed while imageChanged is true, instead of calling submitStudio
     * there.
     */
    boolean submitting = false;
    private TextView countTxt;
    private ScrollView scrollView;

    private final int memberSelectRequestCode = 102;
    private final int softKeyboardHideMessage = 188;

    Studio studio;
    DoctorGroupAdapter memberAdapter;
    GroupMemberGridHelper memberHelper;

    private Uri imageUri = null;

    private int screenHeight = 0;//屏幕高度
    private int keyboardHeightThreshold = 0;//键盘高度门限值

    /**
     * Sent to the label editor, replaced wholesale by its result, and appended to by fillStudio.
     */
    private ArrayList<String> goodAtLabels = new ArrayList<>();
    private String intro = "";
    /**
     * Empty means a new studio; initStudioFromIntent fills it for an existing one, which switches
     * submitStudio to the update branch.
     */
    private String roomId = "";
    String homePicUrl;
    String nameText;

    /**
     * Receives delayed messages 4104 and softKeyboardHideMessage, and is handed to the member-load
     * and image-upload API calls.
     */
    private Handler handler = new CreateStudioHandler(this);

    /**
     * Tells the user that review takes one to three working days; ResultFinisher is given the
     * dialog's callback.
     */
    final void showReviewDialog() {
        DialogHelper.showChoiceDialogWithDismiss(this, 0, "创建医客工作室",
                "医客工作室审核需要1-3个工作日，\n请耐心等待，保持手机畅通。",
                "我知道了", false, new ResultFinisher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keyboard detection in onLayoutChange depends on this listener on the root view.
        rootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_create);
        setPageName("yk2701");

        // initViews must run first, because bindListeners uses mGridView and scrollView, and a
        // loaded studio is later drawn into these views.
        initViews();
        bindListeners();
        initStudioFromIntent();
    }

    private void initViews() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("创建医客工作室");

        lableGroup = (LableViewGroup) findViewById(R.id.lable_group);
        homeImg = (ImageView) findViewById(R.id.studio_home_img);
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // The banner keeps a 375:160 ratio to the screen width, e.g. a width of 1080 gives
        // 1080*160/375 = 460 px with integer division.
        homeImg.getLayoutParams().height = screenWidth * 160 / 375;
        // homePicUrl is still unset here; fillStudio displays the banner again once an existing
        // studio is known.
        ImageDisplayer.displayImage(homePicUrl, homeImg, R.drawable.icon_studio_default_banner);

        imgSend = findViewById(R.id.studio_send_img);
        imgUpdate = findViewById(R.id.studio_updata_img);
        // Only imgSend shows for a new studio; fillStudio swaps the two once a studio is loaded.
        imgUpdate.setVisibility(View.GONE);
        rlStudio_synopsis = findViewById(R.id.studio_synopsis_rl);
        btCreate = findViewById(R.id.studio_create_bt);
        editName = (EditText) findViewById(R.id.studio_name);
        txtName = (TextView) findViewById(R.id.studio_txt_name);
        mGridView = (GridView) findViewById(R.id.gridview);
        studioSynopsisTxt = (TextView) findViewById(R.id.studio_synopsis_txt);
        sendLable = findViewById(R.id.send_lable);
        countTxt = (TextView) findViewById(R.id.studio_count);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        rootView = findViewById(R.id.activityRoot);

        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        // A display height of 1920 px gives a threshold of 640 px.
        screenHeight = display.getHeight();
        keyboardHeightThreshold = screenHeight / 3;//软键盘高度，此高度为手机屏幕像素高度的1/3

        memberHelper = new GroupMemberGridHelper(mGridView, true, true);
        // The list the helper returns is handed to the adapter and is the one updateMemberCount
        // checks for null.
        members = (ArrayList<DoctorInfo>) memberHelper.getDoctors();
        memberAdapter = new DoctorGroupAdapter(this, members);
        memberHelper.setAdapter(memberAdapter);
        mGridView.setAdapter(memberAdapter);
        updateMemberCount();

        // editName is included so that tapping the name field also leaves member remove mode
        // through onClick.
        AppUtils.setClickListeners(this, new View[]{lableGroup, imgSend, imgUpdate, rlStudio_synopsis, btCreate, sendLable, editName});
    }

    private void bindListeners() {
        mGridView.setOnItemClickListener(new MemberListListener(this));
        scrollView.setOnTouchListener(new TouchDismissListener(this));
    }

    @Override
    public void onClick(View view) {
        // While members are in remove mode, any click only leaves that mode and is otherwise
        // ignored.
        if (memberEditMode) {
            setMemberEditMode(false);
            return;
        }
        switch (view.getId()) {
            case R.id.send_lable:
            case R.id.lable_group:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "工作室标签", getPageName(), "创建工作室"));
                intent = new Intent(this, Studio_LableCompileActivity.class);
                intent.putStringArrayListExtra("STUDIO_LABLE_CEDE", goodAtLabels);
                // 127 is the label request code handled in onActivityResult.
                startActivityForResult(intent, 127);
                break;
            case R.id.studio_send_img://选择工作室图片
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "点击团队照片", getPageName(), "创建工作室"));
                showPhotoDialog();
                break;
            case R.id.studio_updata_img:
                showPhotoDialog();
                break;
            case R.id.studio_synopsis_rl://跳转到简介编辑业务
                intent = new Intent(this, UpdateStudioIntroduceActivity.class);
                intent.putExtra("EXTRA_KEY_STUDIO_INTRODUCTION", intro);
                // 121 is the intro request code handled in onActivityResult.
                startActivityForResult(intent, 121);
                break;
            case R.id.studio_create_bt://创建工作室
                // With a new banner picked, this only marks the submission and shows loading, and
                // submitStudio is not called here.
                if (imageChanged) {
                    submitting = true;//标记提交中
                    RequestHelper.showPopLoading(this);
                } else {
                    submitStudio();
                }
                break;
        }
    }

    private void submitStudio() {
        // LoadStudioOnSubscribe runs on a computation thread. The later subscribeOn puts the
        // ShowLoadingAction on the main thread, and CreateStudioFunc runs on io.
        Observable<ApiResponse> submitObservable = Observable
                .create(new LoadStudioOnSubscribe(this))
                .subscribeOn(Schedulers.computation())
                .doOnSubscribe(new ShowLoadingAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new CreateStudioFunc(this));

        RequestDoneAction resultAction = new RequestDoneAction(this);
        StudioErrorAction errorAction = new StudioErrorAction(this);

        // A known roomId means an update: the response goes straight to ResultCheckMapper(2).
        if (!StringUtils.isEmpty(roomId)) {//更新的网络请求
            subscriptions.add(submitObservable
                    .flatMap(new ResultCheckMapper(2))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultAction, errorAction));
        } else {//新建的网络请求
            // Each observeOn moves the next step. The response func runs on computation and room
            // creation on the ImService executor. The request func runs on io, and its result is
            // checked with ResultCheckMapper(3).
            subscriptions.add(submitObservable
                    .observeOn(Schedulers.computation())
                    .flatMap(new CreateStudioResponseFunc(this))
                    .observeOn(Schedulers.from(ImService.executor))
                    .flatMap(new CreateRoomObservableFunc(this))
                    .observeOn(Schedulers.io())
                    .flatMap(new CreateStudioRequestFunc(this))
                    .flatMap(new ResultCheckMapper(3))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultAction, errorAction));
        }
    }

    final Studio buildStudio() {
        String name = editName.getText().toString().trim();
        Studio studio = new Studio();
        studio.setRoomId(roomId);
        // The suffix is added only if the name lacks it, e.g. "心内科" becomes "心内科医客工作室", while a
        // name containing "工作室" is kept as typed.
        studio.setRoomName(name.contains("工作室") ? name : (name + "医客工作室"));
        studio.setHomePagePicUrl(homePicUrl);
        // Placeholder cells of the grid are excluded from the submitted members.
        studio.setMembers(memberHelper.getMembersWithoutPlaceholders());
        studio.setIntro(intro);
        studio.setGoodAtLables(goodAtLabels);
        return studio;
    }

    /**
     * Returns an empty string when the input is valid; otherwise the first failing check's message
     * wins. A name needs more than three characters after trimming, so "abc" fails and "abcd"
     * passes. At least two members are needed, and the intro must be non-empty.
     */
    final String validateInput() {
        String errorMsg = "";
        String name = editName.getText().toString().trim();
        if (StringUtils.isEmpty(name) || name.trim().length() <= 3) {
            errorMsg = "给您的工作室取一个名字吧";
        } else if (memberHelper.getMemberCount() < 2) {
            errorMsg = "您的医客工作室还没有成员哦，添加一个试试吧";
        } else if (StringUtils.isEmpty(intro)) {
            errorMsg = "给您的医客工作室写一些简介吧";
        }
        return errorMsg;
    }

    private void showPhotoDialog() {
        DialogHelper.showOptionsDialog(this, "", monitorCameraList, new StudioBannerChooser(this));
    }

    /**
     * True while the grid shows remove controls; onClick and onBackPressed leave this mode first.
     */
    boolean memberEditMode = false;

    /**
     * When fewer than two members remain, the flag is cleared directly, so a later
     * setMemberEditMode(false) sees no change.
     */
    final void updateMemberCount() {
        if (members != null) {
            int memberCount = memberHelper.getMemberCount();
            if (memberCount < 2) {
                memberEditMode = false;
            }
            countTxt.setText("医客工作室成员(" + memberCount + "人)");
        }
    }

    void setMemberEditMode(boolean editMode) {
        // The helper is only told when the mode actually changes.
        if (editMode != memberEditMode) {
            memberHelper.setRemoveMode(memberAdapter, editMode);
        }
        memberEditMode = editMode;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves remove mode and only closes the screen when not in it.
        if (memberEditMode) {
            setMemberEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void initStudioFromIntent() {
        // A studio extra means editing: roomId is taken from it, so submission later uses the
        // update branch.
        Serializable dataStudio = getIntent().getSerializableExtra("REQUEST_STUDIO_STUDIO");
        if (dataStudio != null) {
            studio = (Studio) dataStudio;
            roomId = studio.getRoomId();
            RequestHelper.showLoadingForLoadLayout(this);
            // Members of the room are requested with loadStudioRequestCode, and the reply goes to
            // handler.
            WorkingGroupApi.requestStudioMembers(this, handler, loadStudioRequestCode, roomId);
        }
    }

    void fillStudio(Studio studio) {
        if (studio == null) {
            return;
        }
        String name = studio.getRoomName();
        // Strips the suffix for editing, e.g. "心内科医客工作室" becomes "心内科", which buildStudio adds
        // back; a name with "工作室" but not "医客工作室" is left unchanged.
        name = (!StringUtils.isEmpty(name) && name.length() > 3 && name.contains("工作室")) ? name.replace("医客工作室", "") : name;
        editName.setText(name);
        intro = studio.getIntro();
        studioSynopsisTxt.setText(intro);
        if (studio.getGoodAtLables() != null) {
            // Appends rather than replaces, so labels already in the list stay.
            goodAtLabels.addAll(studio.getGoodAtLables());
        }
        homePicUrl = studio.getHomePagePicUrl();
        ImageDisplayer.displayImage(homePicUrl, homeImg, R.drawable.icon_studio_default_banner);
        // Editing an existing studio shows the update icon instead of the send icon.
        imgSend.setVisibility(View.GONE);
        imgUpdate.setVisibility(View.VISIBLE);
        if (goodAtLabels.size() > 0) {
            LogUtils.logError("lableList:" + goodAtLabels.size());
            lableGroup.setVisibility(View.VISIBLE);
            sendLable.setVisibility(View.GONE);
            lableGroup.setLabels(goodAtLabels, false, 14);
        } else {
            lableGroup.setVisibility(View.GONE);
            sendLable.setVisibility(View.VISIBLE);
        }

        if (studio.getMembers() != null) {
            memberHelper.addDoctors(studio.getMembers());
            updateMemberCount();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // Picked doctors are added to those already in the helper, not swapped in.
            case memberSelectRequestCode:
                if (resultCode == BaseActivity.RESULT_OK && data != null) {
                    Serializable dataMember = data.getSerializableExtra("EXTRA_DATA");
                    if (dataMember != null) {
                        memberHelper.addDoctors((List<DoctorInfo>) dataMember);
                        updateMemberCount();
                    }
                }
                // falls through to the label handling below

            case 127:
                // The returned labels replace the current list; an empty list hides the label
                // group and shows the add prompt again.
                if (data != null && data.getStringArrayListExtra("STUDIO_LABLE_CEDE") != null) {
                    goodAtLabels.clear();
                    goodAtLabels.addAll(data.getStringArrayListExtra("STUDIO_LABLE_CEDE"));
                    if (goodAtLabels.size() > 0) {
                        LogUtils.logError("lableList:" + goodAtLabels.size());
                        lableGroup.setVisibility(View.VISIBLE);
                        sendLable.setVisibility(View.GONE);
                        lableGroup.setLabels(goodAtLabels, false, 14);
                    } else {
                        lableGroup.setVisibility(View.GONE);
                        sendLable.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 121:
                if (data != null && data.getStringExtra("EXTRA_KEY_STUDIO_INTRODUCTION") != null) {
                    intro = data.getStringExtra("EXTRA_KEY_STUDIO_INTRODUCTION");
                    studioSynopsisTxt.setText(intro);
                }
                break;

            // The EXIF rotation fix runs on a new thread, with a loading popup shown meanwhile.
            case ImageCaptureUtils.REQUEST_TAKE_PHOTO:
                if (photoFile != null && resultCode == RESULT_OK) {
                    String picPath = photoFile.getPath();
                    if (!StringUtils.isEmpty(picPath)) {
                        RequestHelper.showPopLoading(this, "正在处理，请稍后");
                        new Thread(new RotateImageTask(picPath)).start();
                    }
                }
                break;
            // A returned URI is passed on to cropping, whose result comes back as 4101.
            case 4100:
                if (data != null) {
                    startImageCrop(data.getData());
                }
                break;
            case 4101:
                try {
                    if (data != null) {
                        // The cropped image is read from imageUri, which startImageCrop stored,
                        // not from data; it is Base64-encoded and uploaded with reply code 4102.
                        Bitmap bitmap = ImageUtils.decodeUri(this, imageUri);
                        String pic = ImageUtils.bitmapToBase64(bitmap);
                        LogUtils.logError("" + pic.length());
                        GroupChatApi.uploadImage(this, handler, 4102, pic);
                        imageChanged = true;
                    } else {
                        ToastUtils.showToast("操作失败，请稍后重试。");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("操作失败，请稍后重试。");
                    e.printStackTrace();
                }
                break;
        }
    }

    void startImageCrop(Uri uri) {
        // Asks for a 600x256 crop and keeps the returned URI for the 4101 result.
        imageUri = ImageCaptureUtils.cropImageWithSize(this, uri, 4101, 600, 256, 600, 256);
    }

    class RotateImageTask implements Runnable {

        private String path;

        public RotateImageTask(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // Only 90, 180 or 270 degrees cause a re-encode; any other value goes straight to the
            // 4104 message.
            int rotation = ImageUtils.getExifRotation(path);
            if (rotation == 90 || rotation == 180 || rotation == 270) {//需要旋转
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);

                BitmapFactory.Options optionsTemp = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight, which the createBitmap call
                // below uses to take the whole image.
                optionsTemp.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, optionsTemp);
                optionsTemp.inJustDecodeBounds = false;

                Bitmap src = BitmapFactory.decodeFile(path, optionsTemp);

                Bitmap crop = Bitmap.createBitmap(src, 0, 0, optionsTemp.outWidth, optionsTemp.outHeight, matrix, true);
                // The rotated bitmap is written back over the same path; an empty returned path is
                // treated as failure.
                String savedPath = ImageUtils.saveBitmapToPath(crop, path, 30);

                if (StringUtils.isEmpty(savedPath)) {
                    runOnUiThread(new PhotoErrorRunnable(this));
                } else {
                    // Both branches post 4104 after 300 ms, so the handler carries on from the
                    // photo either way.
                    handler.sendEmptyMessageDelayed(4104, 300);
                }
            } else {
                handler.sendEmptyMessageDelayed(4104, 300);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        LogUtils.logError("create1:fuck");
        // nameText is refreshed on every layout change of the root view.
        nameText = editName.getText().toString().trim();
        // A bottom that shrinks by more than the threshold means the keyboard opened, e.g. with a
        // threshold of 640, going from 1920 to 1100 (820 px) counts. Zero bottoms are skipped.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeightThreshold)) {
            editName.setCursorVisible(true);
            txtName.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(nameText) && nameText.length() > 2) {
                // "工作室" is removed while typing, e.g. "心内科医客工作室" becomes "心内科医客"; names of one or
                // two characters are left alone.
                editName.setText(nameText.replace("工作室", ""));
                String reqContent = editName.getText().toString().trim();
                // Puts the cursor at the end of the shortened text.
                editName.setSelection(!StringUtils.isEmpty(reqContent) ? reqContent.length() : 0);
                LogUtils.logError("软键盘弹起");
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeightThreshold)) {
            LogUtils.logError("软件盘关闭");
            handler.sendEmptyMessageDelayed(softKeyboardHideMessage, 500);
        }
    }
}
