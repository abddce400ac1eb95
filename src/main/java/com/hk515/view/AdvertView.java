package com.hk515.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AdvertView extends RelativeLayout {

    public interface OnAdvertClickListener {
        void onAdvertClick(int position);
    }

    /**
     * The what code that autoPlayHandler reacts to; startAutoPlay posts it and stopAutoPlay
     * removes it.
     */
    private final int autoPlayMessage = 1001;
    /**
     * Raw pager index that only grows, set by onPageSelected and advanced by autoPlayHandler;
     * readers take it modulo imageUrls.size(), so with 3 URLs index 7 maps to image 1.
     */
    int currentPosition = 0;

    /**
     * Delay between auto-play steps; startAutoPlay multiplies it by 1000, giving 3000 ms.
     */
    private final int autoPlayIntervalSeconds = 3;

    /**
     * 广告列表被点击的监听器
     */
    OnAdvertClickListener advertClickListener;
    /**
     * 图片列表
     */
    ArrayList<String> imageUrls;
    ViewPager viewPager;
    //标识圆点容器
    LinearLayout pointContainer;

    //是否绑定了监听
    private boolean pageListenerAttached = false;
    /**
     * Passed to AppUtils.getPercentWidth in initView, whose result becomes the pager's layout
     * height in pixels.
     */
    private int imageHeightDp = 40;
    private Activity activity;

    /**
     * @param imageUrls         图片列表
     * @param onClickListener 广告列表栏被点击的监听器
     * @param imageHeightDp   轮播图高度
     */
    public AdvertView(ArrayList<String> imageUrls, OnAdvertClickListener onClickListener, int imageHeightDp, Activity activity) {
        super(activity);
        this.advertClickListener = onClickListener;
        // A null or empty list becomes a one-item list, so refreshPoints and refreshPager always
        // have at least one page; a non-empty list is kept by reference.
        if (imageUrls == null || imageUrls.size() == 0) {
            imageUrls = new ArrayList<>();
            imageUrls.add("file://");
        }
        this.imageUrls = imageUrls;
        this.imageHeightDp = imageHeightDp;
        this.activity = activity;
        // Must run after activity is assigned, because initView inflates and sizes through it; the
        // constructor does not start auto-play, so callers call startAutoPlay themselves.
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(activity).inflate(R.layout.advert_view, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pointContainer = (LinearLayout) findViewById(R.id.ll_point);

        RelativeLayout.LayoutParams vpLayout = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        vpLayout.height = AppUtils.getPercentWidth(activity, imageHeightDp);
        viewPager.setLayoutParams(vpLayout);

        // Dots are built before the pager, so the page listener has children to index when
        // setCurrentItem fires.
        refreshPoints();
        refreshPager();
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        if (imageUrls == null || imageUrls.size() == 0) {
            imageUrls = new ArrayList<>();
            imageUrls.add("file://");
        }
        this.imageUrls = imageUrls;
        refreshPoints();
        refreshPager();
        // Calling startAutoPlay clears any pending step first, so repeated calls here never stack
        // timers.
        startAutoPlay();
    }

    //创建底部点
    private void refreshPoints() {
        if (imageUrls != null) {
            // With fewer than two images the dots are only hidden; the views from an earlier list
            // are left in the container.
            if (imageUrls.size() < 2) {
                pointContainer.setVisibility(INVISIBLE);
            } else {
                pointContainer.removeAllViews();
                pointContainer.setVisibility(VISIBLE);
                for (int i = 0; i < imageUrls.size(); i++) {
                    View point = new View(activity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            AppUtils.dpToPx(7.0F), AppUtils.dpToPx(7.0F));
                    // The margin is in raw pixels, while the dot size is converted from 7 dp.
                    layoutParams.leftMargin = 13;
                    point.setLayoutParams(layoutParams);
                    point.setBackgroundResource(R.drawable.selector_advert_point);
                    // Every dot starts disabled; the enabled state marks the current page through
                    // the selector drawable, and the first dot is enabled below to match
                    // currentPosition 0.
                    point.setEnabled(false);
                    pointContainer.addView(point);
                }
                pointContainer.getChildAt(0).setEnabled(true);
            }
        }
    }

    public void refreshPager() {
        if (imageUrls == null || viewPager == null || pointContainer == null)
            return;
        if (imageUrls.size() > 0) {
            List<View> pagerViews = new ArrayList<View>();
            fillPagerViews(pagerViews);
            // 只有两页时再填充一组页面
            if (pagerViews.size() == 2) {
                fillPagerViews(pagerViews);
            }

            // A new adapter is built on every refresh, replacing the previous pages.
            MViewPagerAdapter pagerAdapter = new MViewPagerAdapter(pagerViews);
            viewPager.setAdapter(pagerAdapter);
            // The listener is attached once; it reads imageUrls and pointContainer at call time,
            // so it also serves lists set later.
            if (!pageListenerAttached) {
                pageListenerAttached = true;
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    public void onPageSelected(int position) {
                        currentPosition = position;
                        // The raw position is kept in currentPosition for auto-play, then reduced
                        // to a dot index; for example, page 5 with 3 URLs lights dot 2.
                        position = position % imageUrls.size();
                        for (int j = 0; j < pointContainer.getChildCount(); j++) {
                            pointContainer.getChildAt(j).setEnabled(false);
                        }
                        pointContainer.getChildAt(position).setEnabled(true);
                    }

                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            // Each refresh restarts at item 0; setCurrentItem is only called when the adapter has
            // more than one page.
            currentPosition = 0;
            if (pagerViews.size() > 1) {
                viewPager.setCurrentItem(currentPosition);
            }
        } else {
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * 填充上下文的viewpager页图
     */
    public void fillPagerViews(List<View> dataSource) {
        for (int i = 0; i < imageUrls.size(); i++) {
            String imgUrl = imageUrls.get(i);
            if (StringUtils.isEmpty(imgUrl)) {
                imgUrl = "file://";
            }
            View imageLayout = LayoutInflater.from(activity).inflate(R.layout.advert_pager_item, null);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // Every page shares one listener, which reports currentPosition modulo the URL count
            // rather than an index stored on the tapped view.
            imageView.setOnClickListener(imageClickListener);
            ImageLoader.getInstance().displayImage(imgUrl, imageView, ImageDisplayer.optionsFor(R.drawable.ic_default_image), imageLoadingListener);
            dataSource.add(imageLayout);
        }
    }

    public class MViewPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public MViewPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        /**
         * Pages are never removed from the container, so a View handed out again by
         * instantiateItem may already be attached.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public int getCount() {
            // More than one page gives an effectively endless forward count; a single page reports
            // 1, so it cannot be swiped.
            return pageViews.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are reused cyclically; with 4 pages, position 10 maps to page 2. When the view
            // already has a parent, addView throws IllegalStateException, which the catch below
            // swallows, leaving the view where it is.
            View view = pageViews.get(position % pageViews.size());
            ViewPager viewPager = ((ViewPager) container);
            try {
                viewPager.addView(view, 0);
            } catch (Exception ignored) {
            }
            return view;
        }
    }

    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (advertClickListener != null) {
                advertClickListener.onAdvertClick(currentPosition % imageUrls.size());
            }
        }
    };

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so messages
     * run on that thread.
     */
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == autoPlayMessage) {
                // When the view is not shown, no step is taken and nothing is rescheduled, so
                // auto-play stays stopped until startAutoPlay is called again.
                if (AdvertView.this.isShown()) {
                    currentPosition++;

                    viewPager.setCurrentItem(currentPosition);
                    // Each step schedules the next, forming the three-second loop.
                    startAutoPlay();
                }
            }
        }
    };

    /**
     * 停止自动轮播
     */
    public void stopAutoPlay() {
        autoPlayHandler.removeMessages(autoPlayMessage);
    }

    /**
     * 开始自动轮播，会首先停止上次开启的轮播
     */
    public void startAutoPlay() {
        // Auto-play needs at least two URLs; the pending message is removed first so at most one
        // step is queued.
        if (imageUrls != null && imageUrls.size() > 1) {
            stopAutoPlay();
            // 延时自动轮播

            autoPlayHandler.sendEmptyMessageDelayed(autoPlayMessage, autoPlayIntervalSeconds * 1000);
        }
    }

    public void setOnAdvertClickListener(OnAdvertClickListener advertClickListener) {
        this.advertClickListener = advertClickListener;
    }


}
