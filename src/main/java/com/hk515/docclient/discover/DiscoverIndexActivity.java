package com.hk515.docclient.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hk515.base.BaseActivity;
import com.hk515.common.Constants;
import com.hk515.docclient.R;
import com.hk515.entity.CarouselInfo;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.util.DimenUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * Discover tab: an auto-scrolling activity carousel, entry points to announcements and informs,
 * and unread bubbles refreshed by broadcast.
 */
public class DiscoverIndexActivity extends BaseActivity  {
	ViewPager pager;
	LinearLayout pointsLayout;
	private ImageView annouBubble;
	private ImageView     informBubble;
	private RelativeLayout informLayout;
	private RelativeLayout announcementLayout;
	private ImageView         informImage;
	
	List<CarouselInfo> carousels;
	CarouselAdapter   carouselAdapter;
	ScheduledExecutorService scheduler;
	
	/**
	 * This is false only after the network check fails. onResume then retries loadCarousel when
	 * the user comes back.
	 */
	boolean loaded               = true;
	Boolean autoPlay             = true;
	int     currentIndex         = 0;
	int     scrollPosition       = 0;
	private final int pageOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_index);
		initView();
		checkNetwork();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Requires initData to have registered the receiver. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		// The scheduler is null when auto-scroll never started.
		if(scheduler != null){
			scheduler.shutdown();
		}
		super.onDestroy();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		pager.getLayoutParams().height = DimenUtil.getAdaptedHeight(this, 36);
		if(!loaded)
			loadCarousel();
	}

	public void initView() {
		setTitleText("发现");
		setRightButtonVisibility(View.GONE);
		setBackButtonVisibility(View.GONE);
		pager = (ViewPager) findViewById(R.id.pager_Annoumcement);
		informLayout = (RelativeLayout) findViewById(R.id.inform);

		pointsLayout = (LinearLayout) findViewById(R.id.ll_poit);
		annouBubble = (ImageView) findViewById(R.id.bubble_annou);
		informBubble = (ImageView) findViewById(R.id.bubble_inform);
		informImage = (ImageView) findViewById(R.id.inform_img);
		announcementLayout = (RelativeLayout) findViewById(R.id.Annoumcement);

		carousels = new ArrayList<>();
		refreshBubbles();
	}

	public void initListener() {
		announcementLayout.setOnClickListener(new AnnouncementEntryClickListener(this));
		informLayout.setOnClickListener(new InformEntryClickListener(this));
		
		informImage.setOnClickListener(new InformImageClickListener(this));

	}

	public void initData() {
		pager.setOnPageChangeListener(new CarouselPageChangeListener(this));
		// Starts far from 0 so the user can swipe left from the start. With 3 items this is page
		// 3000, and 3000 % 3 = 0 is the first image. ViewPager clamps to count - 1 when fewer than
		// 2 items make the count 1. Call this only after carousels is filled.
		pager.setCurrentItem(carousels.size() * 1000);
		IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_HOME_REFRESH);
        registerReceiver(receiver, filter);	
	}
	
	 public void checkNetwork() {
		if (HttpHelper.isNetworkUnavailable(this)){
				ToastUtils.showToast("无法连接网络,请检查您的手机网络设置");
					loaded = false;
		}
		else 
			loadCarousel();
	 }
	 
	 public void loadCarousel(){
			// Set before the request is sent, so onResume does not send a second one while this
			// one is pending.
			loaded = true;		
			HttpHelper.postRequest(this, new JSONObject(),
		    		"SpecialNews/GetActivityCarousel", new CarouselSuccessListener(this), new CarouselErrorListener(this));
	 }
	
	 /**
	  * Dots are only appended here, never removed. With fewer than 2 items the indicator is
	  * hidden.
	  */
	 public void setupPoints(){
			if(carousels.size() < 2)
				pointsLayout.setVisibility(View.INVISIBLE);
			else{
				pointsLayout.setVisibility(View.VISIBLE);
				for(int i = 0; i < carousels.size(); i++){
					View point = new View(this);
					LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(20.0F), AppUtils.dpToPx(20.0F));
					// This margin is in pixels, while the dot size is converted from dp.
					pointLayoutParams.leftMargin = 35;
					point.setLayoutParams(pointLayoutParams);
					point.setBackgroundResource(R.drawable.bg_annou_poit);
					point.setEnabled(false);
					pointsLayout.addView(point);
				}
				// The enabled dot marks the current page. Page 0 starts as the current one.
				pointsLayout.getChildAt(0).setEnabled(true);
			}
		}
	 
	 /**
 	 * 广播接收者
 	 */
 	BroadcastReceiver receiver = new BubbleRefreshReceiver(this);
 	
 	protected void refreshBubbles(){
 		// Zero or negative unread counts hide the bubble.
 		if(AppConfig.questionnaireCount <= 0)
 			informBubble.setVisibility(View.INVISIBLE);
 		else
 			informBubble.setVisibility(View.VISIBLE);
 		if(AppConfig.activeCount <= 0)
 			annouBubble.setVisibility(View.INVISIBLE);
 		else
 			annouBubble.setVisibility(View.VISIBLE);
 	}
	 
	
	Handler                    handler    = new DiscoverHandler(this);

	 class CarouselAdapter extends PagerAdapter {
		 
		 Context context;
		 
		 CarouselAdapter(Context context){
			this.context = context; 
		 }
		 
		@Override
		public int getCount() {
			// A huge count makes swiping look endless when there are 2 or more items. A single
			// item gives one page that cannot be swiped.
			return carousels.size() > 1? Integer.MAX_VALUE:1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// position % carousels.size() divides by the size, so carousels must be non-empty
			// whenever a page is built.
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageLoader.getInstance().displayImage(carousels.get(position % carousels.size()).
					ImageUrl, imageView,ImageDisplayer.optionsFor(R.drawable.annou_dafult));
			// Turns the virtual position into a real index, for example 3001 % 3 = 1 is the second
			// item.
			final int currentPage = position % carousels.size();
			imageView.setOnClickListener(new CarouselItemClickListener(this, currentPage));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

	}
	Runnable scrollTask = new CarouselScrollTask(this);
	
}
