/*
 * Landing screen for the literature library. onCreate builds the views and the advert banner,
 * starts the ad request and then titles the top bar. Six tiles share onClick. Each tap logs a
 * click track and opens search, the newest list, the department picker, journal or history
 * retrieval, or an external journal app. The intent field is reused across clicks. Ad results come
 * back through adHandler, a DocumentHandler. The banner auto-plays from creation, stops in onStop
 * and restarts in onRestart.
 */
package com.hk515.discover.document;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Advertisement;
import com.hk515.entity.ClickTrack;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.AdvertView;

import java.util.ArrayList;
import java.util.List;

public class DocumentActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llLayout;
	private Intent intent;
	AdvertView advertView;
	/**
	 * Starts empty. initAdvert builds the banner from this list before loadAds is called, so the
	 * banner begins with no image URLs.
	 */
	ArrayList<Advertisement> advertImages = new ArrayList<Advertisement>();
	private View simpleSearchView;
	private View newestIssueView;
	private View keshiSortView;
	private View downloadView;
	private View magazineSortView;
	private View historyRetrievalView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document);
		setPageName("yk3300");
		initViews();
		loadAds();
		initTopBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume, the banner height is set to AppUtils.getPercentWidth(this, 34) in its
		// existing layout params object.
		android.view.ViewGroup.LayoutParams para = advertView.getLayoutParams();
		para.height = AppUtils.getPercentWidth(this, 34);
	}

	@Override
	protected void onStop() {
		if (advertView != null) {
			// Auto-play stops while the screen is hidden. It is started in initAdvert and again in onRestart.
			advertView.stopAutoPlay();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (advertView != null) {
			advertView.startAutoPlay();
		}
	}

	private void initViews() {
		// llLayout must be found before initAdvert, because the banner is inserted into it at
		// child index 1.
		llLayout = (LinearLayout) findViewById(R.id.ll);
		initAdvert();
		simpleSearchView = findViewById(R.id.simpleid);
		newestIssueView = findViewById(R.id.newest_issue);
		keshiSortView = findViewById(R.id.keshi_sort);
		magazineSortView = findViewById(R.id.magazine_sort);
		historyRetrievalView = findViewById(R.id.history_retrieval);
		downloadView = findViewById(R.id.download);

		simpleSearchView.setOnClickListener(this);
		newestIssueView.setOnClickListener(this);
		keshiSortView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		magazineSortView.setOnClickListener(this);
		historyRetrievalView.setOnClickListener(this);
	}

	private void initTopBar() {
		// 初始化标题栏
		TopBarUtils.TopbarView tb = TopBarUtils.createTopbarForActivity(this);
		tb.setTitle("文献库");
	}


	private void loadAds() {
		// Results go to adHandler. It is a field initialised with the instance, so it already
		// exists when onCreate calls this method.
		FollowUpRequests.loadHomeInfo(this, null, adHandler, 0, 3);
	}

	private Handler adHandler = new DocumentHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.simpleid:
			// 搜索框
			ClickTrackManager.addTrack(ClickTrack.newInstance("B2",
					"搜索框", getPageName(), "文献库"));
			// Search opens with a bottom-to-top enter animation instead of the usual start
			// transition.
			startActivityWithEnterAnim(new Intent(this, DocumentListDetailsActivity.class),
					R.anim.activity_in_bottom_to_top);
			break;
		case R.id.newest_issue:
			// 最新发表
			ClickTrackManager.addTrack(ClickTrack.newInstance("B3",
					"最新发表", getPageName(), "文献库"));
			intent = new Intent(this, DocumentListDetailsActivity.class);
			// The list and retrieval screens receive a RETRIEVAL_FLAG and a title. This activity
			// sends 123, 125 and 126, and the department picker sends 124.
			intent.putExtra("RETRIEVAL_FLAG", 123);
			intent.putExtra("TITLE","最新发表");
			startActivity(intent);
			break;
		case R.id.keshi_sort:
			// 科室分类
			ClickTrackManager.addTrack(ClickTrack.newInstance("B4",
					"科室分类", getPageName(), "文献库"));
			intent = new Intent(this, DocumentChooseDepartmentFirstActivity.class);
			startActivity(intent);
			break;
		case R.id.magazine_sort:
			// 期刊分类
			ClickTrackManager.addTrack(ClickTrack.newInstance("B5",
					"期刊分类", getPageName(), "文献库"));
			intent = new Intent(this, RetrievalActivity.class);
			intent.putExtra("RETRIEVAL_FLAG", 125);
			intent.putExtra("TITEL", "期刊分类");
			startActivity(intent);
			break;
		case R.id.history_retrieval:
			// 检索历史
			ClickTrackManager.addTrack(ClickTrack.newInstance("B6",
					"检索历史", getPageName(), "文献库"));
			intent = new Intent(this, RetrievalActivity.class);
			intent.putExtra("RETRIEVAL_FLAG", 126);
			intent.putExtra("TITEL", "检索历史");
			startActivity(intent);
			break;
		case R.id.download:
			// 跳转中华医学会系列杂志应用，未安装时提示安装
			if (isPackageInstalled(this, "com.hk515.cnbook")) {
				// Both branches only show a confirm dialog, and the listener passed in decides
				// what happens on confirm.
				DialogHelper.showCancelConfirm(this, 0,
						"立即跳转至应用“中华医学会系列杂志”？",
						new CnBookDialogListener(this));
			} else {
				DialogHelper.showCancelConfirm(this, 0,
						"您尚未安装应用“中华医学会系列杂志”。立即安装？",
						new ApkDownloadDialogListener(this));
			}
			break;

		default:
			break;
		}

	}

	private void initAdvert() {
		AdvertClickListener clickListener = new AdvertClickListener(this);
		// The banner gets the ad image URLs in list order, and 42 and this activity are passed
		// straight to AdvertView.
		advertView = new AdvertView(extractAdImageUrls(advertImages),
				clickListener, 42, this);
		llLayout.addView(advertView, 1);
		advertView.startAutoPlay();
	}
	ArrayList<String> extractAdImageUrls(
			ArrayList<Advertisement> advertImages) {
		// Copies each ad's AdvertImg in order. An empty list gives an empty list.
		ArrayList<String> images = new ArrayList<String>();
		for (Advertisement ad : advertImages) {
			images.add(ad.AdvertImg);
		}
		return images;
	}

	/**
	 * Only packages that are currently installed are found; apps removed with their data kept
	 * report false.
	 */
	public boolean isPackageInstalled(Context context, String name) {
		try {
			context.getPackageManager().getApplicationInfo(
					name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 直接启动应用程序
	 *
	 * @param packagename
	 *            包名，如微信（com.tencent.mm）
	 */
	 final void launchInstalledApp(String packagename) {
		// If the package is not found, the error is printed and pi stays null, so nothing is
		// launched.
		PackageInfo pi = null;// 包的信息
		try {
			pi = getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi != null) {
			// Asks the package manager for the package's launcher activities and starts the first
			// one by explicit component name.
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> ris = getPackageManager().queryIntentActivities(
					resolveIntent, 0);

			ResolveInfo ri = ris.iterator().next();
			if (ri != null) {
				String pkName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;// 类名

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(pkName, className);

				intent.setComponent(cn);
				startActivity(intent);
			}

		}
	}

}
