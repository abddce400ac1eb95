/*
 * Base screen class that lays common plumbing under every activity extending it. On creation it
 * locks portrait and joins MApplication.activities; on destruction it cancels registered xUtils
 * requests, clears its handler's queue, unsubscribes Rx work and leaves that list. Each
 * setContentView(int) wires the title bar and caches its buttons in alias fields, which the many
 * title and visibility setters then act on; without a top_bar view those fields stay null and the
 * setters do nothing. Between onResume and onPause it keeps one PageTrack open and reports the
 * page to Umeng under pageName, and start and finish calls add the shared transition animations.
 */
package com.hk515.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.PageTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.PageTrackManager;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends FragmentActivity {

    /**
     * Handler whose queued callbacks and messages are all dropped in onDestroy; set it through
     * setHandler so that cleanup sees it.
     */
    public Handler mainHandler;
    /**
     * Open page-visit track, created in onResume and ended in onPause; null before the first
     * resume.
     */
    protected PageTrack pageTrack = null;
    /**
     * Name used for page tracks, click tracks and Umeng page events. While it is empty, the Umeng
     * onPageStart/onPageEnd calls are skipped, but a PageTrack is still created. Set it before
     * onResume so the start and end calls, which both read it, report the same name.
     */
    protected String pageName = "";
    /**
     * xUtils requests tied to this screen; every one still running is cancelled in onDestroy.
     */
    protected List<Callback.Cancelable> cancelables = new ArrayList<Callback.Cancelable>();
    /**
     * Rx subscriptions tied to this screen, unsubscribed together in onDestroy; by RxJava's rules
     * anything added after that is unsubscribed at once.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public void addCancelable(Callback.Cancelable cancelable) {

        cancelables.add(cancelable);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Cancels each registered request that is non-null and not already cancelled, so a request
     * added twice is cancelled once. It then empties the list, so a second call has nothing to do.
     */
    public void cancelRequests() {

        for (Callback.Cancelable c : cancelables) {

            if (c != null && !c.isCancelled()) {

                c.cancel();
            }
        }

        cancelables.clear();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 固定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registered here and removed in onDestroy, so MApplication.finishAllActivities can reach
        // every live screen of this kind.
        MApplication.activities.add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Stops this screen's pending requests, queued handler messages and Rx subscriptions, then
        // drops it from the application's activity list.
        cancelRequests();
        removeHandlerCallbacks();
        subscriptions.unsubscribe();
        MApplication.activities.remove(this);
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);

        // Runs after every layout set by resource id, so a layout that includes top_bar gets its
        // buttons wired; the setContentView(View) overloads are not overridden and skip this step.
        setupTopBar();
    }

    /**
     * Precondition: a layout with top_bar must also hold top_back and top_cancel, and, for a
     * logged-in experience user, rl_experience, because those lookups are used without null
     * checks.
     */
    protected void setupTopBar() {

        View topBar = findViewById(R.id.top_bar);

        if (topBar != null) {

            ImageButton backBtn = (ImageButton) findViewById(R.id.top_back);
            Button cancelBtn = (Button) findViewById(R.id.top_cancel);

            backBtn.setOnClickListener(topBarClickListener);
            cancelBtn.setOnClickListener(topBarClickListener);

            // 显示“体验模式”
            if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUser().isExperience()) {

                View rl_experience = findViewById(R.id.rl_experience);

                rl_experience.setVisibility(View.VISIBLE);

                rl_experience.setOnClickListener(topBarClickListener);
            }

            // Generation B's names for the bar's buttons.
            rightButton = findViewById(R.id.top_right);
            // Every right-button alias, headerLoginButton included, holds this same top_right
            // view; the two second-button names hold top_right2 and the three back names hold
            // top_back. A setter acting through one alias therefore changes the view they all
            // share.
            topRightButton = rightButton;
            titleRightButton = rightButton;
            titleRightView = rightButton;
            headerRightButton = rightButton;
            moreButton = findViewById(R.id.top_right2);
            headerSearchButton = moreButton;
            backButton = backBtn;
            headerBackButton = backBtn;
            headerLeftButton = backBtn;
            headerLoginButton = rightButton;
        }
    }

    /**
     * Built by the field initializer, which runs during construction, so it already exists when
     * onCreate's setContentView reaches setupTopBar; the back, cancel and experience views share
     * it.
     */
    private View.OnClickListener topBarClickListener = new ActivityClickListener(BaseActivity.this);

    /* ------------------------------------------------------------------------------------------
     * Generation B's title-bar and tracking names (its screens extend this class). Each does the
     * work of its twin in TopBarUtils.TopbarView, or of setPageName, on the bar that setContentView
     * wired; a page without the bar ignores them.
     * ---------------------------------------------------------------------------------------- */

    /** The bar's right text button (top_right), under the names generation B's screens use. */
    protected View rightButton, topRightButton, titleRightButton, titleRightView, headerRightButton;
    /** The bar's right icon button (top_right2). */
    protected View moreButton, headerSearchButton;
    /** The bar's back button (top_back). */
    protected View backButton, headerBackButton, headerLeftButton;
    /** The news screen's login button, shown while no doctor is signed in (top_right). */
    protected View headerLoginButton;
    /** The bar's title (top_title), for a screen that looks the bar up itself. */
    protected TextView titleView;

    /**
     * Returns null when the current layout has no top_bar; otherwise it asks TopBarUtils for a
     * TopbarView of this activity, anew on each call.
     */
    private TopBarUtils.TopbarView topbar() {
        return findViewById(R.id.top_bar) == null ? null : TopBarUtils.createTopbarForActivity(this);
    }

    /**
     * No-op on a page without the bar; otherwise the title goes through TopbarView.setTitle.
     */
    public void setTitleText(String title) {
        TopBarUtils.TopbarView bar = topbar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    /**
     * Resolves the string resource, then applies it like setTitleText(String); setTitleRes,
     * setTitleResource, setTopTitle and setHeaderTitle below all end here.
     */
    public void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    public void setTitleRes(int resId) {
        setTitleText(resId);
    }

    public void setTitleResource(int resId) {
        setTitleText(resId);
    }

    public void setTopTitle(int resId) {
        setTitleText(resId);
    }

    public void setHeaderTitle(int resId) {
        setTitleText(resId);
    }

    /** Shows the right button with this text (its click listener stays as the screen set it). */
    public void setRightButtonText(int resId) {
        // Acts only when top_right is a Button; without the bar the field is null, instanceof
        // fails and nothing changes. The second right button is hidden so that one right control
        // shows at a time.
        if (rightButton instanceof Button) {
            ((Button) rightButton).setText(resId);
            rightButton.setVisibility(View.VISIBLE);
            if (moreButton != null) {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setRightText, setTitleRightText and setTopRightText are other names for setRightButtonText.
     */
    public void setRightText(int resId) {
        setRightButtonText(resId);
    }

    public void setTitleRightText(int resId) {
        setRightButtonText(resId);
    }

    public void setTopRightText(int resId) {
        setRightButtonText(resId);
    }

    /** Shows the bar's "more" text button (top_more, which the screen looked up into moreButton) with this text. */
    public void setTopMoreText(int resId) {
        // Same guard as setRightButtonText but on moreButton, which setupTopBar bound to
        // top_right2; the right button is left as it is.
        if (moreButton instanceof Button) {
            ((Button) moreButton).setText(resId);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the right button as this picture. */
    public void setRightImage(int drawableId) {
        // Empties the text first so only the drawable, set as background, shows; as with the text
        // version, the second right button is hidden.
        if (rightButton instanceof Button) {
            ((Button) rightButton).setText("");
            rightButton.setBackgroundResource(drawableId);
            rightButton.setVisibility(View.VISIBLE);
            if (moreButton != null) {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    /** The right button's visibility (View.VISIBLE, GONE...). */
    public void setRightButtonVisibility(int visibility) {
        // Null when the layout has no top_bar, so the call is then ignored; the four aliases below
        // and showTitle all delegate here.
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    public void setTopRightVisibility(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setRightVisible(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setTitleRightVisibility(int visibility) {
        setRightButtonVisibility(visibility);
    }

    /** The right button shown only while the page has something to act on. */
    public void showTitle(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setRightSecondButtonVisibility(int visibility) {
        // moreButton holds top_right2; setSearchVisibility is another name for this.
        if (moreButton != null) {
            moreButton.setVisibility(visibility);
        }
    }

    public void setSearchVisibility(int visibility) {
        setRightSecondButtonVisibility(visibility);
    }

    public void setBackVisibility(int visibility) {
        // backButton holds top_back; setBackVisible, setBackButtonVisibility and setLeftVisibility
        // all delegate here.
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    public void setBackVisible(int visibility) {
        setBackVisibility(visibility);
    }

    public void setBackButtonVisibility(int visibility) {
        setBackVisibility(visibility);
    }

    public void setLeftVisibility(int visibility) {
        setBackVisibility(visibility);
    }

    /** The bar's left text button (top_cancel). */
    public void setLeftTextVisibility(int visibility) {
        // Looks top_cancel up on each call instead of keeping a field; a missing view means no
        // change.
        View left = findViewById(R.id.top_cancel);
        if (left != null) {
            left.setVisibility(visibility);
        }
    }

    /** Everything of the page below the title bar. */
    public void setContentVisibility(int visibility) {
        // android.R.id.content holds the inflated layout as its first child. Only that root's
        // direct children change, and any child that is or contains top_bar is skipped. Example: a
        // root with children [top_bar include, ListView, empty text] given GONE hides only the
        // ListView and the text. A root that is not a ViewGroup, or an empty content frame, leaves
        // everything as it is.
        android.view.ViewGroup content = (android.view.ViewGroup) findViewById(android.R.id.content);
        View root = content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup page = (android.view.ViewGroup) root;
            for (int i = 0; i < page.getChildCount(); i++) {
                View child = page.getChildAt(i);
                if (child.findViewById(R.id.top_bar) == null) {
                    child.setVisibility(visibility);
                }
            }
        }
    }

    /** The page code sent with requests and page tracks (setPageName). */
    public void setPageCode(String pageCode) {
        // setPageCode, setPageId and trackPage only store pageName; tracking picks up the new name
        // at the next onResume.
        setPageName(pageCode);
    }

    public void setPageId(String pageId) {
        setPageName(pageId);
    }

    public void trackPage(String pageCode) {
        setPageName(pageCode);
    }

    /** A click event of this page, reported with the other click tracks. */
    public void trackEvent(String eventCode) {
        // Adds a click track with the event code, an empty second argument, this page's name and
        // the activity title as text; String.valueOf turns a null title into "null".
        ClickTrackManager.addTrack(ClickTrack.newInstance(eventCode, "", getPageName(), String.valueOf(getTitle())));
    }

    protected void setHandler(Handler handler) {
        mainHandler = handler;
    }

    protected void removeHandlerCallbacks() {

        if (mainHandler != null) {

            // A null token removes every pending callback and message of this handler, not just
            // ones posted by this class.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 跳转界面动画
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied right after the start so the slide pair replaces the default transition; starts
        // that BaseFragment forwards to a host of this class get it too.
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }


    /**
     * 跳转界面动画
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same transition pair for starts that expect a result.
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }


    /**
     * 关闭界面动画
     */
    @Override
    public void finish() {
        // The pair is set after super.finish, because overridePendingTransition takes effect only
        // right after the finish or start call.
        super.finish();
        // 进入新界面动画
        overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
    }

    /**
     * 跳转界面动画
     */
    public void startActivityWithEnterAnim(Intent intent, int anim) {
        // Calls super.startActivity directly to skip this class's default pair, so the given enter
        // animation plays while the current screen uses activity_null.
        super.startActivity(intent);
        overridePendingTransition(anim, R.anim.activity_null);
    }

    /**
     * 关闭本Activity，并播放指定离开动画
     *
     * @param anim
     */
    public void finishWithAnim(int anim) {
        // Calls super.finish directly so finish()'s default pair does not apply; this screen
        // leaves with the given animation while the one below uses activity_null.
        super.finish();
        // 离开本界面动画
        overridePendingTransition(R.anim.activity_null, anim);
    }

    /**
     * Each resume opens a new PageTrack, which onPause ends, so one page visit maps to one
     * resume-to-pause span.
     */
    protected void onResume() {
        super.onResume();

        // 创建并开始页面访问追踪
        pageTrack = PageTrackManager.createTrack(getPageName());

        // Turns off Umeng's automatic per-activity duration tracking, so pages are reported only
        // under pageName through onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);

        if (!StringUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }

        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();

        // Ends the track opened in onResume; the Umeng page end reads pageName now, so it must
        // still hold the name used at resume to match.
        PageTrackManager.endTrack(pageTrack);

        if (!StringUtils.isEmpty(pageName)) {

            MobclickAgent.onPageEnd(pageName);
        }

        MobclickAgent.onPause(this);
    }
}
