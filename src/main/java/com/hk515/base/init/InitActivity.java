/*
 * Splash screen that sets up analytics and push, stores any deep link, and decides per app version
 * whether to show a five-page guide. Startup moves forward through MSG_NEXT. onCreate posts it
 * after 3000 ms on a version's first launch, or after 1000 ms otherwise. InitHandler then either
 * builds the guide or navigates away. The guide ends through the last page's start button or by
 * dragging past its right edge, and both paths call finishGuide, which stores the flag and reposts
 * MSG_NEXT. A local broadcast receiver, registered in startInit and removed in onDestroy, follows
 * database migration.
 */
package com.hk515.base.init;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.receiver.MJpushReceiver;
import com.hk515.utils.ChannelUtil;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.PackageUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.database.DatabaseManager;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InitActivity extends BaseActivity {
    /**
     * Assigned in startInit before any MSG_NEXT is posted, and read again by finishGuide when the
     * guide ends.
     */
    private SharedPreferences prefs;
    private BroadcastReceiver updateReceiver;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * The pager's right-edge glow, read by reflection. If it is still running when the scroll
     * state changes, the user is pulling past the last page. It stays null if the field cannot be
     * read.
     */
    private EdgeEffectCompat edgeEffect;

    /**
     * InitHandler switches on it and InitUpdateReceiver sends it.
     */
    static final int MSG_NEXT = 1000;
    /**
     * Built in the constructor, so it exists before onCreate hands it to setHandler and posts the
     * first MSG_NEXT.
     */
    Handler handler;

    /**
     * 是否首次启动
     */
    boolean isFirstIn = false;
    /**
     * Read by InitUpdateReceiver when a migration finishes; the receiver posts MSG_NEXT only while
     * this is true.
     */
    boolean updateFinished;
    /**
     * Static, so InitUpdateReceiver clears it on a finished or failed migration without going
     * through an instance.
     */
    public static boolean isUpdating = false;

    /**
     * Index of the indicator bar now enabled; onPageSelected disables it and then replaces it.
     */
    private int currentPage = 0;

    /**
     * Page backgrounds. The four guide arrays are read with the same page index, so they must keep
     * equal lengths. This array's length alone sets the page count and the number of indicators.
     */
    private int[] guideImages = new int[]{
            R.drawable.image_guide_one,
            R.drawable.image_guide_two,
            R.drawable.image_guide_three,
            R.drawable.image_guide_four,
            R.drawable.image_guide_five
    };

    private int[] guideCenterImages = new int[]{
            R.drawable.ic_guide_center_one,
            R.drawable.ic_guide_center_two,
            R.drawable.ic_guide_center_three,
            R.drawable.ic_guide_center_four,
            R.drawable.ic_guide_center_five
    };

    private String[] guideTitles = new String[]{
            "医客工作室",
            "患者管理",
            "用药查询",
            "资讯文献",
            "Best Practice"
    };

    /**
     * Rendered with Html.fromHtml: font tags colour the key words and br splits each description
     * into two lines.
     */
    private String[] guideDescriptions = new String[]{
            "<font color=\"#0db9df\">经营</font>属于你自己的一份事业<br/><font color=\"#0db9df\">追寻</font>作为医者的一份荣耀",
            "<font color=\"#0db9df\">分组</font>精准管理患者<br/><font color=\"#0db9df\">管理</font>号源及工作日程",
            "<font color=\"#0db9df\">最新、最全</font>的临床用药向导<br/>比你想象的更<font color=\"#0db9df\">便捷</font>",
            "<font color=\"#0db9df\">提供</font>权威临床资讯<br/>更<font color=\"#0db9df\">专业</font>的文献阅读",
            "《BMJ最佳临床实践》<br/>国际<font color=\"#0db9df\">最权威</font>的医学文库之一"
    };

    /**
     * The receiver is created here rather than in onCreate, so registerUpdateReceiver and
     * onDestroy both get the same non-null instance.
     */
    public InitActivity() {
        handler = new InitHandler(this);
        updateReceiver = new InitUpdateReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init);
        setHandler(handler);
        startInit();
    }

    /**
     * Preferences are read before MSG_NEXT is posted, because InitHandler checks isFirstIn as soon
     * as the message arrives.
     */
    private void startInit() {
        setupAnalytics();
        MJpushReceiver.notificationCount = 0;
        readIntentData();
        setupPushNotification();

        prefs = getSharedPreferences("init_data", MODE_PRIVATE);
        // Both flags are keyed by version number. For example, version 12 reads IsFirstIn12, so
        // each new version shows the guide once and reports its download once.
        isFirstIn = prefs.getBoolean("IsFirstIn" + PackageUtils.getVersionNumber(), true);
        if (prefs.getBoolean("IsFirstDownLoad" + PackageUtils.getVersionNumber(), true)) {
            requestDownloadStats();
        }

        registerUpdateReceiver();
        handler.sendEmptyMessageDelayed(MSG_NEXT, isFirstIn ? 3000 : 1000);
    }

    private void setupAnalytics() {
        // Fallback channel used if ChannelUtil throws, so analytics still starts with a channel.
        String channel = "acmehealth";
        try {
            channel = ChannelUtil.getChannel(MApplication.getAppContext());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Debug builds report under a separate app key from release builds.
        MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(
                        this,
                        getResources().getString(AppConfig.isDebug ? R.string.umeng_appkey_debug : R.string.umeng_appkey_release),
                        channel));
    }

    private void registerUpdateReceiver() {
        // One filter covers all three migration states that InitUpdateReceiver distinguishes.
        IntentFilter filter = new IntentFilter("INTENT_ACTION_DATABASE_UPDATE_START");
        filter.addAction("INTENT_ACTION_DATABASE_UPDATE_FAILED");
        filter.addAction("INTENT_ACTION_DATABASE_UPDATE_FINISHED");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);

        DatabaseManager.getInstance();
    }

    private void requestDownloadStats() {
        ServerRequests.reportAppDownload();
    }

    public void setupPushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.icon_logo_notification;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        // Registers the builder under id 1, so these notifications show the small logo and are
        // cleared when tapped.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * Called by InitHandler on a first launch. With more than one page, it adds one 20×4 dp
     * indicator bar per page with 5 dp margins, enabling only the first. It also hooks up the
     * overscroll exit and the fade transformer, then fades the indicators in. The pager itself is
     * always attached and fades in over 1000 ms.
     */
    final void setupGuidePages() {
        PagerAdapter adapter = new GuidePagerAdapter();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (guideImages.length > 1) {
            indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
            for (int i = 0, l = guideImages.length; i < l; i++) {
                View v = new View(this);
                int width = AppUtils.dpToPx(20f);
                int height = AppUtils.dpToPx(4f);
                int margin = AppUtils.dpToPx(5f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.setMargins(margin, margin, margin, margin);
                v.setLayoutParams(params);
                v.setBackgroundResource(R.drawable.selector_init_indicate);
                if (i != 0) {
                    v.setEnabled(false);
                }
                indicatorLayout.addView(v);
            }

            try {
                // Reads ViewPager's private right-edge field by name. If this fails, the exception
                // is logged, edgeEffect stays null, and only the start button can end the guide.
                Field field = viewPager.getClass().getDeclaredField("mRightEdge");
                if (field != null) {
                    field.setAccessible(true);
                    edgeEffect = (EdgeEffectCompat) field.get(viewPager);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            viewPager.addOnPageChangeListener(new GuidePageChangeListener());
            viewPager.setPageTransformer(true, new FadePageTransformer());

            indicatorLayout.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(indicatorLayout, "alpha", 0f, 1f).setDuration(1000).start();
        }
        viewPager.setAdapter(adapter);
        viewPager.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(viewPager, "alpha", 0f, 1f).setDuration(1000).start();
    }

    /**
     * Inflates every page once in the constructor and keeps the views. instantiateItem and
     * destroyItem then only add and remove these cached views.
     */
    class GuidePagerAdapter extends PagerAdapter {
        List<View> pageViews = new ArrayList<>();
        /**
         * Uses the same array the indicators were built from, so the page count and the bar count
         * match.
         */
        int[] guideImages = InitActivity.this.guideImages;
        // the owning activity, used by StartClickListener
        final InitActivity activity = InitActivity.this;

        public GuidePagerAdapter() {
            int count = getCount();
            for (int i = 0; i < count; i++) {
                pageViews.add(createPageView(i));
            }
        }

        @Override
        public int getCount() {
            return guideImages != null ? guideImages.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageView = pageViews.get(position);
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @NonNull
        private View createPageView(int position) {
            // Inflated with no parent; the pager supplies layout params when it adds the view.
            View view = getLayoutInflater().inflate(R.layout.init_page_item, null);
            ImageView imageMain = (ImageView) view.findViewById(R.id.image_main);
            TextView centerText = (TextView) view.findViewById(R.id.text_center);
            TextView mainText = (TextView) view.findViewById(R.id.text_main);
            TextView startButton = (TextView) view.findViewById(R.id.btn_start);
            TextView bottomText = (TextView) view.findViewById(R.id.text_image_bottom);

            imageMain.setImageResource(guideImages[position]);
            Drawable icon = getResources().getDrawable(guideCenterImages[position]);
            centerText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            centerText.setText(guideTitles[position]);
            mainText.setText(Html.fromHtml(guideDescriptions[position]));
            // Only the last page gets the start button, for example position 4 of five pages. On
            // the other pages the button is invisible but keeps its space.
            if (position == getCount() - 1) {
                startButton.setOnClickListener(new StartClickListener(this));
                startButton.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(View.INVISIBLE);
            }
            // The bottom text shows only on the first page and takes no space on the others.
            bottomText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    /**
     * Dims pages by their distance from the centre. A page at -0.5 or 0.5 gets alpha 0.75, and one
     * at -1 or 1 gets 0.5. Positions above 1 are left untouched.
     */
    private class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= 0) { // [-Infinity,0]
                ViewHelper.setAlpha(page, 0.5f * position + 1f);
            } else if (position <= 1) { // (0,1]
                ViewHelper.setAlpha(page, 1f - 0.5f * position);
            }
        }
    }

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Moves the enabled indicator from currentPage to the selected page. It hides all
         * indicators on the last page, where the start button appears.
         */
        @Override
        public void onPageSelected(int position) {
            indicatorLayout.getChildAt(position).setEnabled(true);
            indicatorLayout.getChildAt(currentPage).setEnabled(false);
            currentPage = position;

            indicatorLayout.setVisibility(position == guideImages.length - 1 ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * A still-running right-edge effect at a state change means the user dragged beyond the
         * last page, and this counts as finishing the guide.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (edgeEffect != null && !edgeEffect.isFinished()) {
                finishGuide();
            }
        }
    }

    /**
     * Clears isFirstIn in memory before posting MSG_NEXT, so InitHandler navigates instead of
     * rebuilding the guide. The preference write is asynchronous.
     */
    final void finishGuide() {
        prefs.edit().putBoolean("IsFirstIn" + PackageUtils.getVersionNumber(), false).apply();
        isFirstIn = false;
        handler.sendEmptyMessage(MSG_NEXT);
    }

    /**
     * Stores a launch URI in DeepLinkHandler. InitHandler checks it when deciding whether to log
     * off an experience account.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            DeepLinkHandler.uri = uri;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush lifecycle calls run only when push is enabled in AppConfig; onPause applies the
        // same rule.
        if (AppConfig.jpushEnabled) {
            JPushInterface.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppConfig.jpushEnabled) {
            JPushInterface.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in startInit, so it no longer delivers broadcasts to this
        // finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    /**
     * For a logged-in user, saves a vcard that uses the user id for both id fields, plus chat id,
     * name, avatar, age and sex. InitUpdateReceiver calls this after a migration finishes or
     * fails.
     */
    final void uploadUserCard() {
        if (UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();
            VcardDao.save(new Vcard(user.getId(), user.getId(), user.getChatId(),
                    user.getName(), user.getAvatarurl(), user.getAge(), user.getSex(), 1, ""));
        }
    }
}
