/*
 * Shows a doctor's profile page, either the user's own or another doctor's. It is one list whose
 * headers hold base info, intro, specialty labels and articles, and whose rows are appraisals.
 * onCreate checks the doctor id and account, inflates the headers, binds their holders and calls
 * loadData, which merges a home-page request and an appraisal request into one subscriber.
 * refreshPage pushes doctorInfo, introData, specialData, articleData and appraises into the views.
 * isSelf and isFriend decide which buttons, menus and texts appear, and intro and label edits made
 * on other screens come back through onActivityResult as post requests.
 */
package com.hk515.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.TopMenu;
import com.hk515.group.DoctorChatActivity;
import com.hk515.group.SendValidateMessageActivity;
import com.hk515.group.studio.ArticleListActivity;
import com.hk515.group.studio.Studio_LableCompileActivity;
import com.hk515.mine.personal_data.PersonalIntroductionActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.RatingBarView;
import com.hk515.view.SharePopupWindow;
import com.hk515.view.lableview.LableViewGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorPageActivity extends BaseActivity implements View.OnClickListener {
    TopBarUtils.TopbarView topBar;
    /**
     * Header and footer roots inflated in onCreate; the holders bind into them, and refreshPage
     * may take articleView out of the list again.
     */
    View baseInfoView, introView, specialView, articleView, appraiseTitleView, appraiseBottomView;
    @Bind(R.id.list)
    ListView listView;
    LayoutInflater inflater;
    @Bind(R.id.rl_add_friend)
    View rl_add_friend;
    @Bind(R.id.btn_add_friend_blue)
    View btn_add_friend_blue;
    BaseInfoHolder baseInfoHolder;
    @Bind(R.id.view_share_mask)
    View view_share_mask;

    IntroHolder introHolder;
    private SpecialHolder specialHolder;
    private ArticleHolder articleHolder;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell an intro edit
     * from a label edit or add, and the two label codes share one path.
     */
    private final int requestLabelEdit = 901;
    private final int requestLabelAdd = 902;
    private final int requestIntroEdit = 903;
    /**
     * Backing list for appraiseAdapter; refreshPage reads its size to choose between the
     * empty-state text and the bottom footer.
     */
    List<AppraiseItem> appraises = new ArrayList<>();
    /**
     * Data objects start out filled with empty defaults, so refreshPage can read them before any
     * load without null checks on the objects themselves.
     */
    DoctorInfo doctorInfo = new DoctorInfo();
    IntroData introData = new IntroData();
    SpecialData specialData = new SpecialData();
    ArticleData articleData = new ArticleData();
    String doctorId = "";
    /**
     * isSelf is set once in onCreate; isFriend starts true, so the friend layout of menus and
     * buttons is used until it is changed.
     */
    boolean isSelf = false;
    boolean isFriend = true;
    boolean immersiveStatusBar = true;
    /**
     * Starts true so that the first updateTitleBar(false), made by loadData, really applies the
     * white bar; afterwards it records which bar style is showing.
     */
    private boolean titleBarColorless = true;
    @Bind(R.id.bg_state_bar)
    View bg_state_bar;
    private int normalTitleColor, scrolledBarColor;
    /**
     * Both flags are cleared at the start of each loadData, before the two merged requests are
     * sent.
     */
    boolean articleLoaded = false, appraiseLoaded = false;
    /**
     * chatWithDoctor reads this to finish back to that screen instead of opening another chat.
     */
    private boolean fromDoctorChat = false;//是从医生对话页面进来的
    String pageSource = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);
        // Binding must follow setContentView, because the required lookups search the layout it
        // installs.
        ButterKnife.bind(this);

        // A missing or empty doctor id ends the activity at once; the return keeps the rest of
        // onCreate from running on an activity that is finishing.
        doctorId = getIntent().getStringExtra("EXTRA_DATA");
        if (StringUtils.isEmpty(doctorId)) {
            ToastUtils.showToast("没有传入医生Id");
            finish();
            return;
        }
        // When checkExperience returns false the activity finishes before any setup is done.
        if (!AppUtils.checkExperience(this)) {
            finish();
            return;
        }
        // When this check fails nothing below runs: no headers, listeners or data request are set
        // up.
        if (AppUtils.checkDoctorAuth(this, true)) {
            // The page is the user's own only when someone is logged in and their id equals the
            // passed doctor id. That choice drives the page name, the tracking source and every
            // owner-only control.
            isSelf = UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUser().getId().equals(doctorId);
            setPageName(isSelf ? "yk4701" : "yk4702");
            pageSource = isSelf ? "个人主页" : "访问其他医生主页";
            // fromDoctorChat is false when the extra is absent.
            fromDoctorChat = getIntent().getBooleanExtra("IS_FROM_DOCTOR_CHAT_ACTIVITY", false);
            inflater = LayoutInflater.from(this);
            baseInfoView = inflater.inflate(R.layout.layout_my_page_base_info, null);
            introView = inflater.inflate(R.layout.layout_my_page_intro, null);
            articleView = inflater.inflate(R.layout.layout_my_page_article, null);
            appraiseTitleView = inflater.inflate(R.layout.layout_my_page_appraise_title, null);
            appraiseBottomView = inflater.inflate(R.layout.layout_my_page_appraise_bottom, null);
            specialView = inflater.inflate(R.layout.layout_my_page_special, null);
            topBar = TopBarUtils.createTopbarForActivity(this);
            baseInfoHolder = new BaseInfoHolder(baseInfoView);
            introHolder = new IntroHolder(introView);
            specialHolder = new SpecialHolder(specialView);
            articleHolder = new ArticleHolder(articleView);
            // The intro container gets 15 dp left and right and 20 dp top padding, with no bottom
            // padding; dpToPx turns the dp values into pixels for this screen.
            introHolder.rl_container.setPadding(AppUtils.dpToPx(15.0F), AppUtils.dpToPx(20.0F), AppUtils.dpToPx(15.0F), 0);
            // Every control handled in onClick is registered here except top_right and
            // btn_refresh; top_right gets this listener through setRightText in refreshPage.
            AppUtils.setClickListeners(this, new View[]{baseInfoHolder.btn_base_bottom_fun,
                    introHolder.btn_edit_intro, introHolder.btn_intro_more,
                    specialHolder.btn_add_special, specialHolder.btn_edit_special,
                    articleHolder.btn_article_more, btn_add_friend_blue, articleHolder.btn_upload_article,
            articleHolder.rl_article_one,articleHolder.rl_article_two});
            // Immersive mode needs API 19 or higher and a logged-in user whose account is not an
            // experience account; the && chain stops early, so getUser is only called when someone
            // is logged in.
            immersiveStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && UserManager.getInstance().isLoggedIn() && !UserManager.getInstance().getUser().isExperience();
            if (immersiveStatusBar) {
                // Translucent status bar
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // With a translucent status bar the content is drawn beneath it, so bg_state_bar
                // is shown and sized to exactly the status bar height to fill that strip.
                bg_state_bar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams bg_state_bar_params = (RelativeLayout.LayoutParams) bg_state_bar.getLayoutParams();
                bg_state_bar_params.height = AppUtils.getStatusBarHeight(this);
                bg_state_bar.setLayoutParams(bg_state_bar_params);
                topBar.setDividerVisible(false).setRightTextColor(R.color.white);

                // Colours kept for updateTitleBar: black for the strip behind the status bar in
                // the normal state, colorless once the page is scrolled.
                normalTitleColor = MApplication.resources.getColor(R.color.black);
                scrolledBarColor = MApplication.resources.getColor(R.color.colorless);
            } else {
                topBar.setRightTextColor(R.color.text_title);
            }

            listView.setOnScrollListener(new DoctorPageScrollListener(this));

            // Posting to the decor view runs PhotoMarginRunnable on a later turn of the UI thread,
            // after the window has been laid out and view sizes are known.
            getWindow().getDecorView().post(new PhotoMarginRunnable(this));

            // Headers are added before any adapter is set, because setAdapter happens only in
            // refreshPage, and older Android versions reject addHeaderView once an adapter is
            // attached. Passing false makes each header unselectable, and the order of these calls
            // is their top-to-bottom order.
            listView.addHeaderView(baseInfoView, null, false);
            listView.addHeaderView(introView, null, false);
            listView.addHeaderView(specialView, null, false);
            listView.addHeaderView(articleView, null, false);
            listView.addHeaderView(appraiseTitleView, null, false);
            listView.addFooterView(appraiseBottomView, null, false);
            loadData();
        }
    }

    private void loadData() {
        // Puts the bar back to the non-scrolled style before the loading layout is shown.
        updateTitleBar(false);
        RequestHelper.showLoadingForLoadLayout(this);
        articleLoaded = false;
        appraiseLoaded = false;

        // merge passes on each request's emissions as they arrive. DoctorPageDataMapper runs on
        // the computation scheduler, off the main thread, and only the subscriber, which touches
        // views, runs on the main thread. Adding to subscriptions ties the work to the activity's
        // subscription set.
        subscriptions.add(Observable.merge(new DoctorHomePageRequest(DoctorPageActivity.this,
                DoctorPageActivity.this, 1).request(), new AppraiseListRequest(DoctorPageActivity.this,
                DoctorPageActivity.this, 2).request()).observeOn(Schedulers.computation()).map(new DoctorPageDataMapper(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new DoctorPageLoadSubscriber(this)));
    }

    final void refreshPage() {
        // A visitor sees the doctor's name in the title. A friend gets a two-item overflow menu
        // and a non-friend a share text button, while the owner always gets the share text and a
        // fixed title; setRight2Background clears the second right slot's background when no menu
        // is used.
        if (!isSelf) {
            topBar.setTitle(doctorInfo.name + "的个人主页");
            if (isFriend) {
                ArrayList<TopMenu> actionList = new ArrayList<>();
                actionList.add(new TopMenu(R.drawable.ic_scan_qr, "分享好友"));
                actionList.add(new TopMenu(R.drawable.ic_my_card, "删除好友"));
                topBar.setMenu(0, actionList, topMenuListener, R.drawable.selector_top_menu_item_my_page).setClickListener(new TopBarMoreListener(this));
            } else {
                topBar.setRightText("分享", this).setRight2Background(R.color.colorless);
            }
        } else {
            topBar.setRightText("分享", this).setTitle("我的个人主页").setRight2Background(R.color.colorless);
        }
        //显示当前医生的信息
        ImageDisplayer.displayImageWithDefault(doctorInfo.photoUrl, baseInfoHolder.image_photo, R.drawable.icon_photo_doctor_default);
        baseInfoHolder.text_name.setText(doctorInfo.name);
        baseInfoHolder.text_professional.setText(doctorInfo.professional);
        // Department and hospital are always joined with a bar, so values A and B give "A | B" and
        // an empty hospital gives "A | ".
        baseInfoHolder.text_department_hospital.setText(doctorInfo.department + " | " + doctorInfo.hospital);
        baseInfoHolder.text_tip.setText(doctorInfo.tip);
        // The tip line is GONE when the tip is empty, so it takes no space.
        baseInfoHolder.text_tip.setVisibility(StringUtils.isEmpty(doctorInfo.tip) ? View.GONE : View.VISIBLE);
        if (!isSelf) {//下面是联系医生或者加好友按钮。用户自己的主页不显示
            baseInfoHolder.btn_base_bottom_fun.setVisibility(View.VISIBLE);
            // A friend sees a send-message action and anyone else an add-friend action, the same
            // split onClick makes for this button; for the owner its visibility is left as the
            // layout sets it.
            if (isFriend) {
                baseInfoHolder.btn_base_bottom_fun.setText("发消息");
                baseInfoHolder.btn_base_bottom_fun.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_page_send_msg, 0, 0, 0);
            } else {
                baseInfoHolder.btn_base_bottom_fun.setText("加为好友");
                baseInfoHolder.btn_base_bottom_fun.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_page_add_friends, 0, 0, 0);
            }
        }
        baseInfoHolder.image_authentication.setImageResource(doctorInfo.isAuthenticated ? R.drawable.ic_auth : R.drawable.ic_not_auth);
        //显示简介
        bindIntro();

        bindSpecial();

        // At most two articles are shown. With one, the more button is hidden; with two or more,
        // it shows only when hasMore is set, and any items past the second are not shown here.
        if (articleData.articles != null && articleData.articles.size() > 0) {
            ArticleData.ArticleItem article1 = articleData.articles.get(0);
            articleHolder.rl_article_one.setVisibility(View.VISIBLE);
            articleHolder.text_article_one_title.setText(article1.title);
            articleHolder.text_article_one_read_count.setText(article1.readCount);

            if (articleData.articles.size() > 1) {
                ArticleData.ArticleItem article2 = articleData.articles.get(1);
                articleHolder.rl_article_two.setVisibility(View.VISIBLE);
                articleHolder.text_article_two_title.setText(article2.title);
                articleHolder.text_article_two_read_count.setText(article2.readCount);
                articleHolder.btn_article_more.setVisibility(articleData.hasMore ? View.VISIBLE : View.GONE);
            } else
                articleHolder.btn_article_more.setVisibility(View.GONE);
        } else {
            // With no articles, a visitor loses the whole article header, while the owner keeps it
            // with the upload button and the empty text. Both slots and the more button are hidden
            // so rows from an earlier load do not stay on screen.
            if (!isSelf)
                listView.removeHeaderView(articleView);
            articleHolder.btn_upload_article.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            articleHolder.text_no_article.setVisibility(View.VISIBLE);
            articleHolder.btn_article_more.setVisibility(View.GONE);

            articleHolder.rl_article_two.setVisibility(View.GONE);
            articleHolder.rl_article_one.setVisibility(View.GONE);
        }

        // text_no_appraise sits in the title header, so it is looked up there rather than through
        // a holder.
        View text_no_appraise = appraiseTitleView.findViewById(R.id.text_no_appraise);
        if (appraises == null || appraises.size() == 0) {
            appraiseBottomView.setVisibility(View.GONE);
            text_no_appraise.setVisibility(View.VISIBLE);
        } else {
            text_no_appraise.setVisibility(View.GONE);
            // The bottom footer shows only when exactly 20 appraisals are loaded; 19 or 21 both
            // hide it.
            appraiseBottomView.setVisibility(appraises.size() == 20 ? View.VISIBLE : View.GONE);
        }

        // The adapter is attached on the first refresh and only notified after that, so the
        // headers added in onCreate are always in place before it.
        if (listView.getAdapter() == null)
            listView.setAdapter(appraiseAdapter);
        else
            appraiseAdapter.notifyDataSetChanged();
    }

    final void bindIntro() {
        // Removes any earlier three-line clamp, so the text is laid out in full before
        // IntroButtonVisibilityRunnable runs.
        introHolder.text_intro_content.setMaxLines(100);
        if (StringUtils.isEmpty(introData.content)) {
            // A null or empty intro becomes an empty string, which is what postIntro later
            // compares a new intro against.
            introData.content = "";
            if (isSelf)
                introHolder.text_intro_content.setHint("点击编辑您的个人简介");
            else
                introHolder.text_intro_content.setHint("暂无简介");
            introHolder.text_intro_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            introHolder.text_intro_content.setHintTextColor(getResources().getColor(R.color.text_hint));
        } else {
            introHolder.text_intro_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            introHolder.text_intro_content.setTextColor(getResources().getColor(R.color.text_title));
        }
        introHolder.text_intro_content.setText(introData.content);
        // Posting to the text view runs the runnable after the view has been laid out with the new
        // text.
        introHolder.text_intro_content.post(new IntroButtonVisibilityRunnable(this));

        introHolder.btn_edit_intro.setVisibility(isSelf ? View.VISIBLE : View.GONE);
    }

    final void bindSpecial() {
        // hasSpecials treats a null list like an empty one. With labels, the owner also gets the
        // edit button; without them, the owner gets the add button and a visitor the empty-state
        // text, never both at once.
        boolean hasSpecials = specialData.labels != null && specialData.labels.size() > 0;
        specialHolder.btn_edit_special.setVisibility(isSelf && hasSpecials ? View.VISIBLE : View.GONE);
        if (hasSpecials) {
            specialHolder.text_no_special.setVisibility(View.GONE);
            specialHolder.btn_add_special.setVisibility(View.GONE);
            specialHolder.lable_group_special.setLabels(specialData.labels, false, 14);
            specialHolder.lable_group_special.setVisibility(View.VISIBLE);
        } else {
            if (isSelf) {
                specialHolder.text_no_special.setVisibility(View.GONE);
                specialHolder.btn_add_special.setVisibility(View.VISIBLE);
            } else {
                specialHolder.text_no_special.setVisibility(View.VISIBLE);
                specialHolder.btn_add_special.setVisibility(View.GONE);
            }
            specialHolder.lable_group_special.setVisibility(View.GONE);
        }
    }

    /**
     * scrolled=true gives the colorless bar with white icons and hides the add-friend strip. false
     * gives the white bar and, for a non-friend visitor, shows the strip. The titleBarColorless
     * checks skip the work when the requested style is already in place, so repeated scroll calls
     * change nothing.
     */
    final void updateTitleBar(boolean scrolled) {
        LogUtils.logInfo(scrolled ? "true" : "false");
        if (immersiveStatusBar) {//接受沉浸式状态栏
            if (scrolled) {
                if (!titleBarColorless) {
                    topBar.setColorless().setRightTextColor(R.color.white).
                            setTitleVisible(false).
                            setBackIcon(R.drawable.ic_top_back_white);
                    // top_right2 holds the overflow menu that refreshPage sets only for friend
                    // visitors, so its icon is switched only in that case.
                    ImageButton imgBtn = topBar.holder.top_right2;
                    if (!isSelf && isFriend) {
                        imgBtn.setBackgroundResource(R.drawable.selector_top_menu_bg_my_page_colorless);
                        imgBtn.setImageResource(R.drawable.ic_top_bar_menu_white);
                    }
                    bg_state_bar.setBackgroundColor(scrolledBarColor);
                    rl_add_friend.setVisibility(View.INVISIBLE);
                    titleBarColorless = true;
                }
            } else {
                if (titleBarColorless) {
                    topBar.setRightTextColor(R.color.text_title).
                            setTitleVisible(true).
                            setWhite().
                            setBackIcon(R.drawable.icon_back);
                    ImageButton imgBtn = topBar.holder.top_right2;
                    if (!isSelf && isFriend) {
                        imgBtn.setBackgroundResource(R.drawable.selector_top_menu_bg_my_page_colorless);
                        imgBtn.setImageResource(R.drawable.selector_top_menu_my_page_un_colorless);
                    }
                    bg_state_bar.setBackgroundColor(normalTitleColor);
                    // The add-friend strip appears only for a visitor who is not a friend; for the
                    // owner or a friend it keeps whatever visibility it had.
                    if (!isSelf && !isFriend) {
                        rl_add_friend.setVisibility(View.VISIBLE);
                        topBar.setDividerVisible(false);
                    }
                    titleBarColorless = false;
                }
            }
        } else {
            // Without immersive mode only a non-friend visitor's add-friend strip reacts, and
            // titleBarColorless just records whether that strip is hidden.
            if (!isSelf && !isFriend) {
                if (scrolled) {
                    if (!titleBarColorless) {
                        rl_add_friend.setVisibility(View.INVISIBLE);
                        titleBarColorless = true;
                    }
                } else {
                    if (titleBarColorless) {
                        rl_add_friend.setVisibility(View.VISIBLE);
                        topBar.setDividerVisible(false);
                        titleBarColorless = false;
                    }
                }
            }
        }
    }

    /**
     * Created with the activity instance while the activity is constructed; refreshPage hands it
     * to the top bar's friend menu.
     */
    private TopBarUtils.MenuItemListener topMenuListener = new TopBarMenuListener(this);

    /**
     * Attached to the list by the first refreshPage; it draws its rows from appraises.
     */
    private BaseAdapter appraiseAdapter = new AppraiseAdapter(this);

    final void toggleIntro() {
        // Reads introData.expanded after onClick has flipped it. false collapses the text to 3
        // lines with a down arrow and pulls the arrow up 18 dp with a negative top margin; true
        // restores 100 lines, an up arrow and a zero margin.
        if (!introData.expanded) {
            introHolder.text_intro_content.setMaxLines(3);
            introHolder.btn_intro_more.setImageResource(R.drawable.icon_arrow_down);
            // IntroLayoutRunnable is posted so it runs once the 3-line clamp has been laid out.
            introHolder.text_intro_content.post(new IntroLayoutRunnable(this));
            RelativeLayout.LayoutParams btn_intro_more_params = (RelativeLayout.LayoutParams) introHolder.btn_intro_more.getLayoutParams();
            btn_intro_more_params.topMargin = -AppUtils.dpToPx(18.0F);
            introHolder.btn_intro_more.setLayoutParams(btn_intro_more_params);
        } else {
            introHolder.text_intro_content.setMaxLines(100);
            introHolder.btn_intro_more.setImageResource(R.drawable.icon_arrow_top);

            RelativeLayout.LayoutParams btn_intro_more_params = (RelativeLayout.LayoutParams) introHolder.btn_intro_more.getLayoutParams();
            btn_intro_more_params.topMargin = 0;
            introHolder.btn_intro_more.setLayoutParams(btn_intro_more_params);
        }
    }

    /**
     * hasMore defaults to true, but refreshPage reads it only when at least two articles exist.
     */
    static class ArticleData {
        List<ArticleItem> articles = new ArrayList<ArticleItem>();
        boolean hasMore = true;

        static class ArticleItem {
            String title = "";
            /**
             * The read count is kept as a string and set on its TextView as it is.
             */
            String readCount = "";
            String articleId = "";
            int activityType = 0;
            /**
             * isWebPage picks the target on click: true opens url in the common web screen, false
             * opens articleId with activityType in the detail screen.
             */
            boolean isWebPage = false;
            String url = "";

            public ArticleItem(String title, String readCount, String articleId, int activityType, boolean isWebPage, String url) {
                this.title = title;
                this.readCount = readCount;
                this.articleId = articleId;
                this.activityType = activityType;
                this.isWebPage = isWebPage;
                this.url = url;
            }
        }
    }

    class BaseInfoHolder {
        @Bind(R.id.image_photo_bg_white)
        View image_photo_bg_white;
        @Bind(R.id.image_photo)
        ImageView image_photo;
        @Bind(R.id.text_name)
        TextView text_name;
        @Bind(R.id.text_professional)
        TextView text_professional;
        @Bind(R.id.text_department_hospital)
        TextView text_department_hospital;
        @Bind(R.id.text_tip)
        TextView text_tip;
        @Bind(R.id.btn_qrcode)
        View btn_qrcode;
        @Bind(R.id.image_authentication)
        ImageView image_authentication;
        @Bind(R.id.btn_base_bottom_fun)
        TextView btn_base_bottom_fun;

        /**
         * Binds against rootView, not the activity, so ids shared with other rows, such as
         * image_photo and text_name, resolve inside this header only.
         */
        public BaseInfoHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class IntroHolder {
        @Bind(R.id.rl_container)
        RelativeLayout rl_container;
        @Bind(R.id.text_intro_content)
        TextView text_intro_content;
        @Bind(R.id.btn_edit_intro)
        View btn_edit_intro;
        @Bind(R.id.btn_intro_more)
        ImageView btn_intro_more;

        public IntroHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class ArticleHolder {
        @Bind(R.id.btn_article_more)
        View btn_article_more;
        @Bind(R.id.rl_article_one)
        View rl_article_one;
        @Bind(R.id.text_article_one_title)
        TextView text_article_one_title;
        @Bind(R.id.text_article_one_read_count)
        TextView text_article_one_read_count;
        @Bind(R.id.rl_article_two)
        View rl_article_two;
        @Bind(R.id.text_article_two_title)
        TextView text_article_two_title;
        @Bind(R.id.text_article_two_read_count)
        TextView text_article_two_read_count;
        @Bind(R.id.btn_upload_article)
        View btn_upload_article;
        @Bind(R.id.text_no_article)
        View text_no_article;

        public ArticleHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class SpecialHolder {
        @Bind(R.id.btn_edit_special)
        View btn_edit_special;
        @Bind(R.id.btn_add_special)
        View btn_add_special;
        @Bind(R.id.text_no_special)
        View text_no_special;
        @Bind(R.id.lable_group_special)
        LableViewGroup lable_group_special;

        public SpecialHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class SpecialData {
        ArrayList<String> labels = new ArrayList<>();
    }

    class IntroData {
        String content = "";
        /**
         * Flipped by the intro more button before toggleIntro runs; false means the collapsed
         * three-line view.
         */
        boolean expanded = false;
    }

    class AppraiseHolder {
        @Bind(R.id.image_photo)
        ImageView image_photo;
        @Bind(R.id.text_name)
        TextView text_name;
        @Bind(R.id.text_evaluate_time)
        TextView text_evaluate_time;
        @Bind(R.id.ratingBar)
        RatingBarView ratingBar;
        @Bind(R.id.text_evaluate_content)
        TextView text_evaluate_content;

        public AppraiseHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    class AppraiseItem {
        String photoUrl = "";
        int sex = 0;
        String maskedName = "";
        String mobilePhone = "";
        String time = "";
        int star = 0;
        String content = "";

        public AppraiseItem(String photoUrl, int sex, String name, String mobilePhone, String time, int star, String content) {
            this.photoUrl = photoUrl;
            this.sex = sex;
            this.mobilePhone = mobilePhone;
            this.time = time;
            this.star = star;
            this.content = content;
            // The name itself is never stored, only its masked form: the first character is kept
            // and each remaining one becomes a star, so "Abcd" gives "A***". A null or empty name
            // leaves maskedName empty.
            if (!TextUtils.isEmpty(name)) {
                // keep the first character and mask the rest
                String maskedString = name.substring(0, 1);
                // Runs length minus one times, so a one-character name gets no stars at all.
                for (int i = 0; i < name.length() - 1; i++)
                    maskedString = maskedString + "*";
                this.maskedName = maskedString;
            }
        }
    }

    class DoctorInfo {
        String photoUrl = "";
        String name = "";
        String professional = "";
        String department = "";
        String hospital = "";
        String tip = "";
        int sex = 0;
        String imId = "";
        /**
         * share() uses this one address for both the share URL and the link URL.
         */
        String shareUrl = "";
        boolean isAuthenticated = false;
    }

    //***************************view逻辑**************************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // top_right is the share text button that refreshPage sets with this activity as its
            // listener.
            case R.id.top_right:
                share();
                break;
            case R.id.btn_edit_special:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "擅长疾病标签编辑", getPageName(), pageSource));
                // false picks the edit request code, so onActivityResult later compares the old
                // and new labels instead of treating them as an add.
                openLabelEditor(false);
                break;
            // Runs both requests again, the same way onCreate's first load does.
            case R.id.btn_refresh:
                loadData();
                break;
            case R.id.btn_add_special:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "添加擅长疾病", getPageName(), pageSource));
                openLabelEditor(true);
                break;
            // The more and upload buttons both open the full article list and record the same
            // tracking event.
            case R.id.btn_article_more:
            case R.id.btn_upload_article:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "学术文章更多", getPageName(), pageSource));
                openArticleList();
                break;
            case R.id.rl_article_one:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "学术文章模块内任意文章", getPageName(), pageSource));
                Intent articleOneIntent;
                // Slot one is visible only when articles is non-empty, so index 0 exists whenever
                // this row can be clicked.
                if (articleData.articles.get(0).isWebPage) {
                    articleOneIntent=new Intent(this, CommonWebActivity.class);
                    articleOneIntent.putExtra("EXTRA_DATA",articleData.articles.get(0).url);
                }else {
                    articleOneIntent = new Intent(this, DiscoverDetailActivity.class);
                    articleOneIntent.putExtra("ID", articleData.articles.get(0).articleId);
                    articleOneIntent.putExtra("ACTIVITY_TYPE", articleData.articles.get(0).activityType);
                }
                startActivity(articleOneIntent);
                break;
            case R.id.rl_article_two:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "学术文章模块内任意文章", getPageName(), pageSource));
                Intent articleTwoIntent;
                // Slot two shows only when there are two or more articles, so index 1 is present
                // whenever this row is visible.
                if (articleData.articles.get(1).isWebPage) {
                    articleTwoIntent=new Intent(this, CommonWebActivity.class);
                    articleTwoIntent.putExtra("EXTRA_DATA",articleData.articles.get(1).url);
                }else {
                    articleTwoIntent = new Intent(this, DiscoverDetailActivity.class);
                    articleTwoIntent.putExtra("ID", articleData.articles.get(1).articleId);
                    articleTwoIntent.putExtra("ACTIVITY_TYPE", articleData.articles.get(1).activityType);
                }
                startActivity(articleTwoIntent);
                break;
            case R.id.btn_edit_intro:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "编辑简介", getPageName(), pageSource));
                // requestIntroEdit is the code onActivityResult checks before it posts the edited
                // text.
                if (AppUtils.checkExperience(this))
                    IntentUtils.startActivity(this, PersonalIntroductionActivity.class, "EXTRA_KEY_PERSONAL_INTRODUCTION", introData.content, requestIntroEdit);
                break;
            case R.id.btn_intro_more:
                // The flag is flipped and the full text set again before toggleIntro reads the new
                // state to clamp or expand.
                introData.expanded = !introData.expanded;
                introHolder.text_intro_content.setText(introData.content);
                toggleIntro();
                break;
            case R.id.btn_add_friend_blue:
                addFriend();
                break;
            case R.id.btn_base_bottom_fun:
                // Follows the label refreshPage gave this button: a friend opens the chat, anyone
                // else goes to the add-friend request.
                if (isFriend)
                    chatWithDoctor();
                else
                    addFriend();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestIntroEdit:
                // Only a confirmed edit is posted, and postIntro then drops empty or unchanged
                // text.
                if (resultCode == RESULT_OK)
                    postIntro(data.getStringExtra("EXTRA_KEY_PERSONAL_INTRODUCTION"));
                break;
            case requestLabelAdd:
            case requestLabelEdit:
                if (resultCode == RESULT_OK) {
                    // Null or empty label lists are ignored, so nothing is sent when the editor
                    // returns none; the request code tells postLabelChange whether this was an
                    // add.
                    ArrayList<String> labels = data.getStringArrayListExtra("STUDIO_LABLE_CEDE");
                    if (labels != null && labels.size() > 0)
                        postLabelChange(labels, requestCode == requestLabelAdd);
                }
                break;
        }
    }

    final void deleteFriend() {
        // The click is tracked before the experience check, so it is counted even when no dialog
        // appears; DeleteDoctorClickListener handles the dialog's buttons.
        ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "扩展—删除好友", getPageName(), pageSource));
        if (AppUtils.checkExperience(this)) {
            DialogHelper.showActionDialog(DoctorPageActivity.this, 0,
                    "您确定与" + doctorInfo.name + "医生解除好友关系吗？",
                    "取消", "确定", new DeleteDoctorClickListener(this));
        }
    }


    private void chatWithDoctor() {
        // When the page was opened from a doctor chat it just finishes, so the user returns to
        // that chat instead of a new one being stacked on top.
        if (fromDoctorChat)
            finish();
        else if (AppUtils.checkExperience(this)) {
            Intent intentConversation = new Intent(DoctorPageActivity.this, DoctorChatActivity.class);
            String userId = UserManager.getInstance().getUser().getId();
            // The conversation uses the logged-in user's id, this page's doctorId, and the imId,
            // name, photo and sex from doctorInfo.
            Conversation conversation = new Conversation(userId, doctorId, doctorInfo.imId, doctorInfo.name, doctorInfo.photoUrl, doctorInfo.sex, "", "", 0, "", "", 1, 1);
            intentConversation.putExtra("EXTRA_DATA", conversation);
            intentConversation.putExtra("EXTRA_IS_FROM_DOCTOR_DETAIL_ACTIVITY",true);
            startActivity(intentConversation);
        }
    }

    private void addFriend() {
        if (AppUtils.checkExperience(this)) {
            // Passes only doctorId to the validation message screen.
            Intent sendMessageIntent = new Intent(DoctorPageActivity.this, SendValidateMessageActivity.class);
            sendMessageIntent.putExtra("EXTRA_DATA", doctorId);
            startActivity(sendMessageIntent);
        }
    }

    final void share() {
        // The tracking code depends on the viewer: B5 for the owner, B3 for a friend and B4 for
        // any other visitor.
        ClickTrackManager.addTrack(ClickTrack.newInstance(isSelf ? "B5" : (isFriend ? "B3" : "B4"), "分享按钮", getPageName(), pageSource));
        if (AppUtils.checkExperience(this)) {
            ShareInfo mShareInfo = new ShareInfo();
            mShareInfo.setImgUrl(doctorInfo.photoUrl);
            mShareInfo.setShareUrl(doctorInfo.shareUrl);
            mShareInfo.setLinkUrl(doctorInfo.shareUrl);
            mShareInfo.setId(doctorId);
            mShareInfo.setSharePlatforms(new int[]{5, 1, 2, 4});
            mShareInfo.setShareDataType(123);
            mShareInfo.setLoaclShareType(5);
            SharePopupWindow sharePopupWindow = new SharePopupWindow(DoctorPageActivity.this, mShareInfo);
            // view_share_mask is given to the popup as its mask view, and ShareListener receives
            // the popup's share callbacks.
            sharePopupWindow.setMaskViews(new View[]{view_share_mask});
            sharePopupWindow.showAtLocation(DoctorPageActivity.this.getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
            sharePopupWindow.setShareListener(new ShareListener(this));
        }
    }

    private void openLabelEditor(boolean isAdd) {
        if (AppUtils.checkExperience(this)) {
            Intent labelEditorIntent = new Intent(this, Studio_LableCompileActivity.class);
            // The editor gets the current labels under STUDIO_LABLE_CEDE, the same key
            // onActivityResult reads the returned list from.
            labelEditorIntent.putStringArrayListExtra("STUDIO_LABLE_CEDE", specialData.labels);
            labelEditorIntent.putExtra("STUDIO_LABLE_SERVICE", false);
            startActivityForResult(labelEditorIntent, isAdd ? requestLabelAdd : requestLabelEdit);
        }
    }

    private void openArticleList() {
        // The list screen gets the doctor id and whether this is the owner's own page.
        Intent articleListIntent = new Intent(DoctorPageActivity.this, ArticleListActivity.class);
        articleListIntent.putExtra("EXTRA_KEY_ID", doctorId);
        articleListIntent.putExtra("EXTRA_KEY_ISMYPAGE", isSelf);
        startActivity(articleListIntent);
    }

    private void postLabelChange(final ArrayList<String> labels, final boolean isAdd) {
        boolean changed = false;
        if (isAdd) {
            // An add counts as a change whenever any labels came back, and onActivityResult has
            // already filtered out empty lists.
            changed = labels.size() > 0;
        } else {
            // For an edit, the lists count as changed when their sizes differ or any position
            // holds a different label, so order matters: [a, b] against [b, a] is a change, while
            // [a, b] against [a, b] is not and sends nothing.
            if (specialData.labels.size() != labels.size())
                changed = true;
            else {//判断两次选择的是否一致
                for (int i = 0; i < specialData.labels.size(); i++) {
                    if (!specialData.labels.get(i).equals(labels.get(i))) {
                        changed = true;
                        break;
                    }
                }
            }
        }
        if (changed) {
            RequestHelper.showPopLoading(DoctorPageActivity.this);
            // The request's result is observed on the main thread, and ExpertiseTagsSubscriber
            // receives the submitted labels.
            subscriptions.add(new ExpertiseTagsRequest(this, DoctorPageActivity.this, labels).request().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ExpertiseTagsSubscriber(this, labels)));
        }
    }

    private void postIntro(final String intro) {
        // Nothing is sent and no loading popup is shown when the text is empty or equal to the
        // current introData.content.
        if (!StringUtils.isEmpty(intro) && !intro.equals(introData.content)) {
            RequestHelper.showPopLoading(DoctorPageActivity.this);
            subscriptions.add(new UserDescribeRequest(this, DoctorPageActivity.this, intro).request().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UserDescribeSubscriber(this, intro)));
        }
    }
}
