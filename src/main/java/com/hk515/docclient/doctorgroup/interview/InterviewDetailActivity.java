/*
 * Shows one interview's detail page: the header, question lists and bottom input bars all depend
 * on the interview's status and on whether the current user launched it. onCreate reads the intent
 * extras and builds a cache key from them. It then tries cached detail JSON and, if there is none
 * or it fails to parse, posts a detail request instead. parseDetail fills the status, title and
 * media fields and builds the list fragments that FragmentAdapter serves to the ViewPager.
 * showContent then inflates header rows and picks the bottom bar. Photos from the camera or
 * gallery are Base64-encoded off the main thread and handed to imageHandler, while createQuestion
 * and createReply post user input to the server.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.InterviewQuestionInfo;
import com.hk515.entity.MediaModel;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.CacheUtil;
import com.hk515.util.DimenUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.AppUtils;
import com.hk515.view.ScrollCancelableViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewDetailActivity extends BaseActivity {
    /**
     * The public static refresh flags are shared by every instance and can be set from outside
     * this class; onResume reads each flag, clears it, and reloads the fragment it targets.
     */
    public static boolean shouldRefreshAll = false;
    /**
     * Read by showContent together with isOpenPhone; the advertisement row is inflated only when
     * both are true.
     */
    public static boolean showAdvertisement = true;
    public static boolean shouldRefreshReceived = false;// 刷新自己访谈的收到提问列表
    public static boolean shouldRefreshAnswered = false;// 刷新别人的界面的左1栏
    public static boolean shouldRefreshMyQuestion = false;// 刷新别人的界面的右1栏
    final String tag = InterviewDetailActivity.class.getSimpleName();
    Activity activity = this;
    String interviewId = "";
    int status = 0;// 5: 即将开始, 1: 进行中, 2: 已结束
    String title = "";
    boolean isMyInterview;
    EditText publishEdit;
    LinearLayout headerLayout;
    ScrollCancelableViewPager viewPager;
    View advertisementView;
    private View switchButtonView;
    private RadioGroup switchRadioGroup;
    RadioButton answeredButton;//左1栏
    RadioButton myQuestionButton;//右1栏
    /**
     * Set by takePhoto and read by onActivityResult for request code 1, so it must still point at
     * the camera's output file when the result arrives.
     */
    File tempImageFile;
    PopupWindow replyPopup;
    private String launchDocId = "";
    String launchDocName = "";
    private String launchDocAvatarUrl = "";
    private TextView stateText;
    private ImageView advertisementImage;
    private ImageView advertisementCloseButton;
    private View askQuestionView;
    private View publishView;
    private ImageView publicPhotoButton;
    private boolean isOpenPhone = false;
    private View noDataView;
    private Button publishSendButton;
    String showTime = "";
    /**
     * Filled by parseDetail and turned into one header row per entry by showContent; it is only
     * appended to and never cleared in this class.
     */
    private List<MediaModel> mediaList = new ArrayList<>();
    private String tempDir = "";
    /**
     * Backs FragmentAdapter and onResume; index 0 is the received-question list for one's own
     * interview or the answered list otherwise, and index 1 exists only in the second case, as the
     * my-question list.
     */
    List<DetailListFragment> fragments = new ArrayList<>();
    /**
     * Stays empty when no user is logged in, which turns off both saveAnswer and loadCachedDetail.
     */
    private String cacheKey = "";
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new SwitchCheckedChangeListener(this);
    private Handler replyHandler = new ReplyInputHandler(this);
    /**
     * Created with the activity on the main thread, so messages that sendEncodedBitmap posts from
     * worker threads are handled there.
     */
    Handler imageHandler = new ImageDataHandler(this);
    private String privateString2 = "";
    private String phoneMinImage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_detail);

        setPageCode("YSQ1210");

        // The intent must be read before loadDetailFromCache, because that is where cacheKey gets
        // built.
        loadIntentArgs(getIntent());
        tempDir = Environment.getExternalStorageDirectory() + "/hk515doc/temp";
        // Views are bound before any loading, because showContent, requestDetail and parseDetail
        // all use noDataView, headerLayout and viewPager.
        bindViews();
        setContentVisibility(View.GONE);
        loadDetailFromCache();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared even when the matching fragment does not exist, so a stale request
        // is dropped rather than kept for later.
        if (shouldRefreshReceived) {
            shouldRefreshReceived = false;
            if (isMyInterview && fragments.size() > 0) {
                fragments.get(0).loadFirstPage();
            }
        }
        if (shouldRefreshAnswered) {
            shouldRefreshAnswered = false;
            if (!isMyInterview && fragments.size() > 0) {
                fragments.get(0).loadFirstPage();
            }
        }
        if (shouldRefreshMyQuestion) {
            shouldRefreshMyQuestion = false;
            if (!isMyInterview && fragments.size() > 1) {
                fragments.get(1).loadFirstPage();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void saveAnswer(String answer) {
        // Writes only for ended interviews (status 2); it uses the same key and the same "0"
        // argument that loadCachedDetail reads with, so a saved string later comes back as detail
        // JSON.
        if ((status == 2) && !TextUtils.isEmpty(cacheKey)) {
            CacheUtil.saveCache(activity, answer, cacheKey, "0");
        }
    }

    private String loadCachedDetail() {
        if (!TextUtils.isEmpty(cacheKey)) {
            return CacheUtil.getCache(activity, cacheKey, "0", 0);
        }
        return "";
    }

    private void loadDetailFromCache() {
        // A cache hit skips the network entirely, while a string that fails to parse falls back to
        // requestDetail.
        String cacheJSON = loadCachedDetail();
        if (!TextUtils.isEmpty(cacheJSON)) {
            try {
                JSONObject responseObj = new JSONObject(cacheJSON);
                parseDetail(responseObj);
                showContent(true);
            } catch (JSONException e) {
                e.printStackTrace();
                requestDetail();
            }
        } else {
            requestDetail();
        }
    }

    private void loadIntentArgs(Intent intent) {
        if (intent != null) {
            interviewId = intent.getStringExtra("INTENT_KEY_INTERVIEW_ID");
            launchDocId = intent.getStringExtra("INTENT_KEY_INTERVIEW_LAUNCH_DOC_ID");
            launchDocName = intent.getStringExtra("INTENT_KEY_INTERVIEW_LAUNCH_DOC_NAME");
            launchDocAvatarUrl = intent.getStringExtra("INTENT_KEY_INTERVIEW_LAUNCH_DOC_AVATAR_URL");
            isMyInterview = intent.getBooleanExtra("INTENT_KEY_IS_MY_INTERVIEW", false);
            cacheKey = "";
            User user = UserManager.getInstance(getApplicationContext()).getUser();
            if (user != null) {
                // For example, interview "12" and user id "7" give the key "12_7", so each user
                // gets a separate cache entry for the same interview.
                cacheKey = interviewId + "_" + user.getId();
            }
        }
    }

    void showContent(boolean isLoadSuccess) {
        if (isLoadSuccess) {
            noDataView.setVisibility(View.GONE);
            setContentVisibility(View.VISIBLE);
            // Header rows are added in a fixed order: the optional advertisement, then the title,
            // then the media rows, then the switch buttons for someone else's interview.
            if (showAdvertisement && isOpenPhone) {
                advertisementView = getLayoutInflater().inflate(R.layout.interview_advertisement_layout, null);
                advertisementImage = (ImageView) advertisementView.findViewById(R.id.img_show);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advertisementImage.getLayoutParams();
                // The image height comes from DimenUtil.computeHeight with the argument 14, not
                // from the layout.
                lp.height = DimenUtil.computeHeight(this, 14);
                advertisementImage.setLayoutParams(lp);
                advertisementCloseButton = (ImageView) advertisementView.findViewById(R.id.img_close);
                ImageLoader.getInstance().displayImage(phoneMinImage, advertisementImage,
                        ImageDisplayer.optionsFor(R.drawable.banner));
                advertisementCloseButton.setOnClickListener(new AdvertisementCloseListener(this));
                headerLayout.addView(advertisementView);
            }
            View titleView = getLayoutInflater().inflate(R.layout.interview_name_header_layout, null);
            TextView m = (TextView) titleView.findViewById(R.id.txt_interviewtitle);
            m.setText(title);
            stateText = (TextView) titleView.findViewById(R.id.interviewtxt_state);
            // Any status other than 5, 1 or 2 leaves the state text as it is in the layout.
            if (status == 5) {
                stateText.setText("即将开始");
            } else if (status == 1) {
                stateText.setText("进行中");
            } else if (status == 2) {
                stateText.setText("已结束");
            }
            titleView.setOnClickListener(new TitleClickListener(this));
            headerLayout.addView(titleView);

            if (mediaList == null || mediaList.size() == 0) {
            } else {

                // 媒体资料开始
                for (MediaModel model : mediaList) {
                    View mediaView = getLayoutInflater().inflate(R.layout.interview_media_layout, null);
                    TextView medianameText = (TextView) mediaView.findViewById(R.id.media_name);
                    medianameText.setText(model.getMediaName());
                    mediaView.setOnClickListener(new MediaClickListener(this, model));
                    headerLayout.addView(mediaView);
                }
                // 媒体资料结束
            }

            // 调切换按钮开始
            if (!isMyInterview) {
                switchButtonView = getLayoutInflater().inflate(R.layout.interview_swicth_button_layout, null);
                switchRadioGroup = (RadioGroup) switchButtonView.findViewById(R.id.rg_interview_swicth_button);
                answeredButton = (RadioButton) switchButtonView.findViewById(R.id.btn_answered);
                myQuestionButton = (RadioButton) switchButtonView.findViewById(R.id.btn_my_question);
                // Before the interview starts, only the my-question button is shown; this matches
                // parseDetail, which opens page 1 and locks swiping for that case.
                if (status == 5) {
                    answeredButton.setVisibility(View.GONE);
                    myQuestionButton.setVisibility(View.VISIBLE);
                }
                headerLayout.addView(switchButtonView);
            }
            // 调切换按钮结束

            if (!isMyInterview) {
                if (status == 5
                        || status == 1) {
                    askQuestionView.setVisibility(View.VISIBLE);// 底部提问
                }
            } else if (status == 1) {
                publishView.setVisibility(View.VISIBLE);// 底部回复
            }
            // Listeners are bound after the header is built, so switchRadioGroup is already
            // non-null here for someone else's interview.
            bindListeners();
        } else {

            noDataView.setVisibility(View.VISIBLE);
            // On failure the no-data view stays visible and ReloadListener is handed to HttpHelper
            // for retrying.
            HttpHelper.showNoData(activity, new ReloadListener(this));
        }
    }

    public void setStatus(int status) {
        // Only a real change of status does anything. Exceptions are swallowed below, including
        // the case where stateText is still null because showContent has not run yet.
        if (this.status != status) {
            this.status = status;
            try {
                if (status == 5) {
                    stateText.setText("即将开始");
                } else if (status == 1) {
                    stateText.setText("进行中");
                    // Moving to running reveals the reply bar for one's own interview. For someone
                    // else's interview it instead unhides the answered button, unlocks swiping and
                    // selects my-question.
                    if (isMyInterview) {
                        publishView.setVisibility(View.VISIBLE);// 底部回复
                    } else {
                        answeredButton.setVisibility(View.VISIBLE);
                        myQuestionButton.setVisibility(View.VISIBLE);
                        viewPager.setScrollable(true);
                        // check "my question" without firing the listener
                        switchRadioGroup.setOnCheckedChangeListener(null);
                        myQuestionButton.setChecked(true);
                        // 设置viewPager跟tip联动
                        switchRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
                    }
                } else if (status == 2) {
                    stateText.setText("已结束");
                    askQuestionView.setVisibility(View.GONE);
                    publishView.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }
    }

    private void bindViews() {
        viewPager = (ScrollCancelableViewPager) findViewById(R.id.viewpager);
        askQuestionView = findViewById(R.id.ll_i_want_question);
        publishView = findViewById(R.id.ll_i_want_publish);
        publicPhotoButton = (ImageView) findViewById(R.id.btn_public_photo);
        publishEdit = (EditText) findViewById(R.id.edt_publish);
        publishSendButton = (Button) findViewById(R.id.btn_publish_send);
        noDataView = findViewById(R.id.ll_no_data);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
        if (switchRadioGroup != null) {
            switchRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        }
        if (askQuestionView != null) {
            askQuestionView.setOnClickListener(new AskQuestionClickListener(this));
        }
        if (publicPhotoButton != null) {
            publicPhotoButton.setOnClickListener(new PhotoClickListener(this));
        }
        if (publishSendButton != null) {
            publishSendButton.setOnClickListener(new PublishSendClickListener(this));
        }
    }

    public void showReplyPopup(final InterviewQuestionInfo question) {
        View view = LayoutInflater.from(activity).inflate(R.layout.interview_reply, null);
        // The popup spans the full width and wraps its content height. Its focusability and
        // INPUT_METHOD_NEEDED mode let its EditText take the keyboard.
        replyPopup = new PopupWindow(view, ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        final EditText edt_message = (EditText) view.findViewById(R.id.edt);
        Button btn_send = (Button) view.findViewById(R.id.btn_send);
        // The question is bound to the send listener here, so each popup replies to the question
        // it was opened for.
        btn_send.setOnClickListener(new ReplySendClickListener(this, edt_message, question));
        replyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        replyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        replyPopup.setFocusable(true);
        replyPopup.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0x7f323232);
        replyPopup.setBackgroundDrawable(cd);
        replyPopup.setAnimationStyle(android.R.style.Animation_Toast);
        replyPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The EditText reaches replyHandler 100 ms later, after showAtLocation has put the popup
        // on screen.
        Message msg = new Message();
        msg.obj = edt_message;
        replyHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply popup and hides the keyboard; only when no popup is
        // showing does it leave the activity.
        if (replyPopup != null && replyPopup.isShowing()) {
            AppUtils.hideSoftInput(activity);
            replyPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    final void pickImage() {
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        choosePictureIntent.putExtra("return-data", false);
        choosePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        choosePictureIntent.putExtra("noFaceDetection", false);
        // Request code 2 is what onActivityResult uses to recognise a gallery result.
        startActivityForResult(choosePictureIntent, 2);
    }

    final void takePhoto() {
        ensureDir(tempDir);
        tempImageFile = new File(tempDir + "temp.jpg");
        // The old file is deleted and recreated so the camera writes into a fresh empty file. If
        // creation fails, the method returns without launching the camera.
        tempImageFile.delete();
        if (!tempImageFile.exists()) {
            try {
                tempImageFile.createNewFile();
            } catch (IOException e) {
                return;
            }
        }
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
        startActivityForResult(intentFromCapture, 1);
    }

    private void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Request code 1 is the camera and 2 is the gallery; they must match takePhoto and pickImage.
     * The camera writes to tempImageFile, so its result intent is not read.
     * Decoding and encoding run on new threads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (tempImageFile != null && tempImageFile.exists()) {
                    new Thread(new CapturedPhotoTask(this)).start();
                }
            }
        }
        if (requestCode == 2) {
            // The gallery branch checks only for a non-null result intent, not resultCode.
            if (data != null && !data.equals("")) {
                new Thread(new PickedPhotoTask(this, data)).start();
            }
        }
    }

    private static String encodeBitmapToBase64(Bitmap bitmap) {
        // The initial buffer is sized to the raw pixel count times four bytes; for example, a
        // 100x50 bitmap reserves 20000 bytes. PNG output is lossless, so the quality value 100
        // passed next has no effect.
        int bitmapSize = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmapSize);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Encoding runs on the calling thread, and only the finished string is posted through
     * imageHandler.
     */
    void sendEncodedBitmap(Bitmap bitmap) {
        String bitmapStr = encodeBitmapToBase64(bitmap);
        Message message = imageHandler.obtainMessage();
        message.obj = bitmapStr;
        message.sendToTarget();
    }

    final void requestDetail() {
        // The no-data view is made visible to host the loading view until DetailResponseListener
        // or DetailErrorListener runs.
        noDataView.setVisibility(View.VISIBLE);
        HttpHelper.showLoadingView(this);
        JSONObject postbody = null;
        try {
            postbody = new JSONObject();
            postbody.put("MicroInterviewId", interviewId);
            HttpHelper.post(activity, postbody, "MicroInterview/GetMicroInterviewDetail",
                    new DetailResponseListener(this), new DetailErrorListener(this));
        } catch (JSONException e) {
        }
    }

    void parseDetail(JSONObject responseObj) throws JSONException {
        // The status, the title, IntroductionInfo and its ShowTime are required, so getInt or
        // getString throws JSONException if any of them is missing; loadDetailFromCache relies on
        // that to fall back to the network.
        status = responseObj.getInt("MicroInterviewStatus");
        title = responseObj.getString("MicroInterviewTitle");
        JSONObject introductionInfo = responseObj.getJSONObject("IntroductionInfo");
        showTime = introductionInfo.getString("ShowTime");
        // 媒体资料开始
        if (responseObj.has("AttributeData")) {
            JSONObject attributeData = responseObj.getJSONObject("AttributeData");
            isOpenPhone = attributeData.getBoolean("IsOpenPhone");
            if (isOpenPhone) {
                phoneMinImage = attributeData.getString("PhoneMinImage");
            }
            // Resources are read only when IsOpenResources is true and the key is present, and
            // each entry is appended to mediaList in array order.
            boolean isOpenResources = attributeData.getBoolean("IsOpenResources");
            if (isOpenResources) {
                if (attributeData.has("Resources")) {
                    JSONArray resourses = attributeData.getJSONArray("Resources");
                    if (resourses != null) {
                        for (int i = 0; i < resourses.length(); i++) {
                            mediaList.add(parseMedia((JSONObject) resourses.get(i)));
                        }
                    }
                }
            }
        } else {
            isOpenPhone = false;
        }

        // One's own interview gets a single received-question page. Anyone else's gets two pages,
        // answered and my-question, in that order, which onResume and PageChangeListener depend
        // on.
        if (isMyInterview) {
            fragments.add(new DetailListFragment(interviewId, DetailListFragment.ListType.RECEIVE_QUESTION, true,
                    status, activity));
            viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        } else {
            fragments.add(new DetailListFragment(interviewId, DetailListFragment.ListType.ANSWERED, false, status,
                    activity));
            fragments.add(new DetailListFragment(interviewId, DetailListFragment.ListType.MY_QUESTION, false, status,
                    activity));
            viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));

            // 非进行中或已结束（即将开始），不可滑动。
            if (status == 1
                    || status == 2) {
                viewPager.setCurrentItem(0);
                viewPager.setScrollable(true);
            } else {
                viewPager.setCurrentItem(1);
                viewPager.setScrollable(false);
            }
            viewPager.setOnPageChangeListener(new PageChangeListener());// 翻页时同步切换按钮
        }
    }

    /**
     * The request body is MicroInterviewId plus QuestionData, which holds Content and an Image
     * object made of the Base64 data and a type string.
     */
    void createQuestion(String content, String base64) {
        HttpHelper.showLoadingDialog(this);
        JSONObject imageJson = null;
        try {
            imageJson = new JSONObject();
            imageJson.put("ImageData", base64);
            imageJson.put("ImageType", "jpg");
            JSONObject questionDataJson = new JSONObject();
            questionDataJson.put("Content", content);
            questionDataJson.put("Image", imageJson);
            JSONObject postbody = new JSONObject();
            postbody.put("MicroInterviewId", interviewId);
            postbody.put("QuestionData", questionDataJson);
            HttpHelper.post(activity, postbody, "MicroInterview/CreateQuestion",
                    new QuestionResponseListener(this), new QuestionErrorListener(this));
        } catch (JSONException e) {
        }
    }

    /**
     * Replies send an empty Image string, so only text is posted. The question goes to
     * ReplyResponseListener as well as into the request.
     */
    void createReply(final InterviewQuestionInfo question, String content) {
        HttpHelper.showLoadingDialog(this);
        JSONObject replyData = null;
        try {
            replyData = new JSONObject();
            replyData.put("Content", content);
            replyData.put("Image", "");
            JSONObject postbody = new JSONObject();
            postbody.put("QuestionId", question.getID());
            postbody.put("ReplyData", replyData);
            HttpHelper.post(activity, postbody, "MicroInterview/CreateQuestionReply",
                    new ReplyResponseListener(this, question), new ReplyErrorListener(this));
        } catch (JSONException e) {
        }
    }

    private MediaModel parseMedia(JSONObject json) throws JSONException {
        MediaModel model = new MediaModel();
        // The id is always blank, because the server entry supplies only a name, a size and a
        // video path; getLong throws if MultimediaSize is not numeric.
        model.setId("");
        model.setMediaName(json.getString("MultimediaName"));
        model.setMediaSize(json.getLong("MultimediaSize"));
        model.setMediaPath(json.getString("MultimediaVideoPath"));
        return model;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // For someone else's interview, swiping to a page clicks the matching radio button so
            // the buttons stay in step with the pager. One's own interview has no switch buttons,
            // so nothing happens there.
            if (!isMyInterview) {
                if (position == 0) {
                    answeredButton.performClick();
                } else {
                    myQuestionButton.performClick();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class FragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public FragmentAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from the shared fragments list, so the adapter shows one or two
            // pages depending on what parseDetail added.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
