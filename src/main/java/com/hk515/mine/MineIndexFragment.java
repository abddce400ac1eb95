/*
 * Shows the signed-in doctor's profile tab, which has name, title, department and hospital,
 * avatar, certification badges, appraise and praise counts, and option bars that open other
 * screens. Each time the tab is shown, the cached user is drawn and a user-info request is
 * subscribed. On the first showing, the request waits 200 ms and may first open a one-time
 * floating guide, subscribing only when it is dismissed. The subscription is dropped when the tab
 * hides. Badges refresh on a local "action_bubble" broadcast registered for the life of the view,
 * and the scroll offset carries over when the view is recreated.
 */
package com.hk515.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseIndexFragment;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.main.DoctorAssistantActivity;
import com.hk515.mine.my_wallet.my_wallet_mvp.MyWalletActivity;
import com.hk515.mine.patient_evaluate.PatientEvaluateActivity;
import com.hk515.mine.patient_service.PatientServiceActivity;
import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.mine.personal_data.PersonalDataActivity;
import com.hk515.mine.praise.PraiseActivity;
import com.hk515.mine.set.SettingActivity;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.StationaryWebActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.view.MineOptionBar;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Views are filled by ButterKnife in bindViews; every click from the bound views arrives in the
 * single onClick switch below.
 */
public class MineIndexFragment extends BaseIndexFragment implements View.OnClickListener {

    @Bind(R.id.text_name)
    TextView text_name;
    @Bind(R.id.image_authentication)
    ImageView image_authentication;
    @Bind(R.id.image_authing)
    ImageView image_authing;
    @Bind(R.id.text_professional)
    TextView text_professional;
    @Bind(R.id.text_department_hospital)
    TextView text_department_hospital;
    @Bind(R.id.image_photo_bg_white)
    View image_photo_bg_white;
    @Bind(R.id.text_tip)
    TextView text_tip;
    @Bind(R.id.image_photo)
    ImageView image_photo;
    @Bind(R.id.rl_certificate_remind)
    View rl_certificate_remind;
    @Bind(R.id.scrollview)
    ScrollView mScrollView;

    @Bind(R.id.rl_data)
    View rl_data;
    @Bind(R.id.rl_patient_appraise)
    View rl_patient_appraise;
    @Bind(R.id.text_patient_appraise_count)
    TextView text_patient_appraise_count;
    @Bind(R.id.text_patient_praise_count)
    TextView text_patient_praise_count;
    @Bind(R.id.rl_patient_praise)
    View rl_patient_praise;
    @Bind(R.id.bar_set)
    MineOptionBar optionBar_set;

    private final int modeNormal = 0;
    private final int modeAlternate = 1;
    /**
     * Scroll offset saved in onDestroyView and applied after layout by initView's next run; 0
     * means the top, so nothing is restored.
     */
    int scrollY = 0;
    /**
     * Becomes true once showFloatingGuide passes its checks, whether or not the guide actually
     * opened. It stays false while the user is logged out or in experience mode, so later showings
     * retry.
     */
    private boolean guideShown = false;
    /**
     * The current user-info subscription. onPageHide unsubscribes it, and the next
     * subscribeUserInfo call replaces it.
     */
    private Subscription userSubscription;

    @Override
    protected void onTopBarReady(MainActivity context) {
        context.topBar.setTitle("我").setBackVisible(false);

        // From KitKat on, logged-in non-experience users get no separate status bar view; initView
        // instead pushes the white photo background down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.topBar.setRightOrRight2Visible(false).setBackVisible(false);
            context.statusBarView.setVisibility(UserManager.getInstance().isLoggedIn() && !UserManager.getInstance().getUser().isExperience() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int provideTabIndex() {
        return 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page name that getPageName returns for every click-track entry made in onClick.
        setPageName("yk4000");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout attributes do not become
        // LayoutParams here.
        rootView = inflater.inflate(R.layout.fragment_mine_index, null);
        initView();
        return rootView;
    }

    /**
     * The first showing defers the guide check by 200 ms through ShowGuideTask, which then
     * subscribes itself. Later showings subscribe at once. The cached user is drawn every time,
     * before any response arrives.
     */
    @Override
    public void onPageShow(int index) {
        super.onPageShow(index);
        if (!guideShown) {
            new Handler().postDelayed(new ShowGuideTask(this), 200);
        } else {
            subscribeUserInfo();
        }
        refreshDoctorInfo();
    }

    @Override
    public void onPageHide(int index) {
        // Stops delivery to the subscriber while the tab is hidden; onPageShow starts a new
        // request.
        if (userSubscription != null) userSubscription.unsubscribe();
        super.onPageHide(index);
    }

    /**
     * Outcomes: if the preference is unset, it is set, the guide opens, and subscribing waits for
     * GuideDismissListener. If it is already set, or the user or view is not ready,
     * subscribeUserInfo runs now. Only the first branch leaves guideOpened true.
     */
    final void showFloatingGuide() {
        boolean guideOpened = false;
        if (rootView != null && !guideShown
                && UserManager.getInstance().isLoggedIn()
                && !UserManager.getInstance().getUser().isExperience()
                && getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences("init_data", Context.MODE_PRIVATE);
            // The floating guide is shown only once; the user info is loaded after it is dismissed
            if (!prefs.getBoolean("PREFERENCES_KEY_FLOATING_MINE", false)) {
                // Saved before the guide opens, so it is never shown twice, even if the user
                // leaves without dismissing it.
                prefs.edit().putBoolean("PREFERENCES_KEY_FLOATING_MINE", true).apply();
                // The guide is anchored at the patient-service bar found in rootView, which is why
                // rootView must be non-null above.
                DialogHelper.showFloatingMenu(
                        getActivity(),
                        3,
                        0, 0,
                        rootView.findViewById(R.id.bar_patient_service),
                        new GuideDismissListener(this));
                guideOpened = true;
            }
            guideShown = true;
        }
        if (!guideOpened) subscribeUserInfo();
    }

    final void subscribeUserInfo() {
        // Builds a MinePageRequest for this fragment, observes the result on the main thread so
        // the subscriber can touch views, and keeps the Subscription for onPageHide.
        userSubscription = new MinePageRequest(this, getActivity()).request()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WorkingGroupTipSubscriber(MineIndexFragment.this));
    }

    private void initView() {
        // Must run first, because every later step reads fields that ButterKnife fills.
        bindViews();
        restoreScrollPosition();
        mScrollView.setVerticalScrollBarEnabled(false);
        // Registered for each new view and unregistered in onDestroyView, so the two calls stay
        // paired per view.
        AppUtils.registerLocalReceiver(bubbleReceiver, new String[]{"action_bubble"});
        // Shows the current counts at once instead of waiting for the next broadcast.
        refreshBadges();
        // The margin is added to a freshly inflated layout each time, so it does not stack over
        // recreated views. Example: a layout margin of 10 px and a 50 px status bar give 60 px.
        if (UserManager.getInstance().isLoggedIn() && !UserManager.getInstance().getUser().isExperience() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            ((RelativeLayout.LayoutParams) image_photo_bg_white.getLayoutParams()).topMargin += AppUtils.getStatusBarHeight(getActivity());
    }

    /**
     * Created with the fragment, so the same receiver object is registered and unregistered for
     * every view.
     */
    private BroadcastReceiver bubbleReceiver = new BubbleReceiver(this);

    /**
     * Draws from the locally cached User; a null user leaves every view as it was. Status values
     * other than 1, 2, 3 and 7 keep the badge images from before.
     */
    private void refreshDoctorInfo() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            rl_certificate_remind.setVisibility(user.isDoctorNotCertificated() ? View.VISIBLE : View.GONE);
            // 1 and 7: not certified, 2: under review, 3: certified
            switch (user.getDoctorstatus()) {
                case 1:
                case 7:
                    image_authing.setVisibility(View.GONE);
                    image_authentication.setVisibility(View.VISIBLE);
                    image_authentication.setImageResource(R.drawable.ic_not_auth);
                    break;
                case 2:
                    image_authentication.setVisibility(View.GONE);
                    image_authing.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    image_authentication.setVisibility(View.VISIBLE);
                    image_authing.setVisibility(View.GONE);
                    image_authentication.setImageResource(R.drawable.ic_auth);
                    break;
            }

            text_name.setText(user.getName());
            text_professional.setText(user.getProfessionaltitlename());
            // Example: department "Cardiology" and hospital "City" give "  Cardiology | City". An
            // empty department gives " | City".
            text_department_hospital.setText((StringUtils.isEmpty(user.getProfessinaldepartmentname()) ?
                    "" : ("  " + user.getProfessinaldepartmentname()))
                    + " | " + user.getHospitalName());
            ImageDisplayer.displayImageWithDefault(user.getAvatarurl(), image_photo, R.drawable.icon_photo_doctor_default);
        }
    }

    private void bindViews() {
        ButterKnife.bind(this, rootView);
    }

    /**
     * A scroll offset applied before layout would be dropped, so ScrollRestoreListener applies
     * scrollY once the layout pass has run.
     */
    private void restoreScrollPosition() {
        if (scrollY != 0)
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollRestoreListener(this));
    }

    @Override
    public void onDestroyView() {
        // Read before super.onDestroyView, while the bound ScrollView still exists.
        scrollY = mScrollView.getScrollY();
        AppUtils.unregisterLocalReceiver(bubbleReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({R.id.rl_data, R.id.btn_qrcode, R.id.rl_certificate_remind, R.id.rl_patient_appraise,
            R.id.rl_patient_praise,
            R.id.bar_my_page, R.id.bar_contact_service, R.id.bar_my_right, R.id.bar_patient_service, R.id.bar_set, R.id.bar_my_income})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_data:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "个人资料", getPageName(), "我"));
                Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_qrcode:
                Intent myQrCodeIntent = new Intent(getActivity(), MyQrCodeActivity.class);
                startActivity(myQrCodeIntent);
                break;
            case R.id.rl_certificate_remind:
                Intent doctorAuthenticateIntent = new Intent(getActivity(), DoctorAuthenticateActivity.class);
                startActivity(doctorAuthenticateIntent);
                break;
            case R.id.rl_patient_appraise:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "患者评价", getPageName(), "我"));
                IntentUtils.startActivity(getActivity(), PatientEvaluateActivity.class, null);
                break;
            case R.id.rl_patient_praise:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "患者点赞", getPageName(), "我"));
                IntentUtils.startActivity(getActivity(), PraiseActivity.class, null);
                break;
            case R.id.bar_my_page:
                // Stops quietly here when checkDoctorAuth rejects, without checking login.
                if (!AppUtils.checkDoctorAuth(getActivity(), false))
                    return;
                if (UserManager.getInstance().isLoggedIn()) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B10", "我的主页", getPageName(), "我"));
                    // Passes the current user's id as "EXTRA_DATA", so the page opened is the
                    // doctor's own.
                    IntentUtils.startActivity(getActivity(), DoctorPageActivity.class, "EXTRA_DATA", UserManager.getInstance().getUser().getId());
                } else {
                    ToastUtils.showToast("抱歉，找不到用户信息");
                }
                break;
            case R.id.bar_patient_service:
                // Opens only when checkAuthenticated returns true; otherwise that method has
                // already shown a dialog, or nothing if logged out.
                if (checkAuthenticated())
                    startActivity(new Intent(getActivity(), PatientServiceActivity.class));

                break;
            case R.id.bar_my_income:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "我的钱包", getPageName(), "我"));
                if (checkAuthenticated())
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.bar_my_right:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "我的权益", getPageName(), "我"));
                // Checked before checkExperience because both that check and the Intent need a
                // live activity.
                if (getActivity() == null) return;
                if (!AppUtils.checkExperience(getActivity())) {
                    return;
                }
                Intent myRightsIntent = new Intent(getActivity(), StationaryWebActivity.class);
                myRightsIntent.putExtra("EXTRA_DATA", com.hk515.app.AppConfig.WebUrl.MY_RIGHTS);
                myRightsIntent.putExtra(StationaryWebActivity.titleExtraKey, "我的权益");
                myRightsIntent.putExtra(StationaryWebActivity.addUserParamsExtraKey, true);
                startActivity(myRightsIntent);
                break;
            case R.id.bar_contact_service:
                // A logged-out user gets no feedback; an experience-mode user gets an alert with
                // the service phone number instead.
                if (!UserManager.getInstance().isLoggedIn()) return;
                if (!AppUtils.checkExperienceAllowed(getActivity(), false)) {
                    DialogHelper.showAlert(getActivity(),
                            0,
                            "联系客服", "您正处于体验模式中，如有疑问请拨打客服电话\n" + getResources().getString(R.string.service_phone),
                            null);
                    return;
                }
                ClickTrackManager.addTrack(ClickTrack.newInstance("B9", "联系客服", getPageName(), "我"));
                User user = UserManager.getInstance().getUser();
                // When no Vcard is stored for this user and "101", the conversation falls back to
                // a fixed display name and an empty avatar URL.
                Vcard vcard = VcardDao.getVcard(user.getId(), "101");
                String vcardName = vcard == null ? "医客小助手" : vcard.getName();
                String avatarUrl = vcard == null ? "" : vcard.getAvatarUrl();
                Conversation conversation = new Conversation(user.getId(), "101", "", vcardName, avatarUrl, 0, "", "", 0, "", "", 101, 1);
                Intent assistantIntent = new Intent(getActivity(), DoctorAssistantActivity.class);
                assistantIntent.putExtra("EXTRA_IS_FROM_MINE_PAGE", true);
                assistantIntent.putExtra("EXTRA_DATA", conversation);
                startActivity(assistantIntent);
                break;
            case R.id.bar_set:
                // Clears the settings bubble before the screen opens; refreshBadges will hide it
                // only when AppConfig.hasNewVersion reflects that.
                AppConfig.clearSettingBubble();
                ClickTrackManager.addTrack(ClickTrack.newInstance("B7", "设置", getPageName(), "我"));
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * Reads the static AppConfig values and can be called again at any time. The "" + prefix turns
     * each count into a String, because setText(int) would treat the number as a resource id.
     */
    final void refreshBadges() {
        optionBar_set.setBubbleVisiable(AppConfig.hasNewVersion);
        text_patient_appraise_count.setText("" + AppConfig.appraiseCount);
        text_patient_praise_count.setText("" + AppConfig.praiseCount);
    }

    /**
     * Returns true only for a logged-in user with status 3. Statuses 1 and 7 show the two-button
     * certify prompt, and 2 shows the under-review notice. Any other status, or being logged out,
     * returns false with no dialog.
     */
    private boolean checkAuthenticated() {
        boolean result = false;
        if (UserManager.getInstance().isLoggedIn()) {
            switch (UserManager.getInstance().getUser().getDoctorstatus()) {
                case 1:
                    DialogHelper.showActionDialog(getActivity(), 0,
                            "亲！您还未认证，请先认证后再来吧。", "下次再说", "马上去认证", authDialogListener);
                    break;
                case 7:
                    DialogHelper.showActionDialog(getActivity(), 0,
                            "亲！您还未认证，请先认证后再来吧。", "下次再说", "马上去认证", authDialogListener);
                    break;
                case 2:
                    DialogHelper.showSingleButtonDialog(getActivity(), 1,
                            "亲爱的大夫，您的资料正在审核中，该功能需要审核通过后才能使用！", "好的",
                            authDialogListener);
                    break;
                case 3:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Receives the button choice from both dialogs that checkAuthenticated shows.
     */
    private DialogHelper.ChoiceCallback authDialogListener = new AuthenticateResultListener(this);
}
