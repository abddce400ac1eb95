/*
 * Hosts a four-tab information index made of a RadioGroup of tabs and a ViewPager whose pages come
 * from FragmentCache. AgendaTabClickListener and IndexPageChangeListener keep the tabs and pages
 * in step, and selectTab updates the buttons' colors and checked state. On each resume the header
 * login button follows the login state. A change in that state, or an OK result from a started
 * activity, refreshes the first cached page through contentRefresher. onPause clears the image
 * loader's memory cache, and onDestroy empties the shared fragment cache.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hk515.utils.UserManager;
import com.hk515.base.BaseActivity;
import com.hk515.base.PageBase;
import com.hk515.docclient.FragmentCache;
import com.hk515.docclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationIndexActivity extends BaseActivity {

	ViewPager viewPager;

	private RadioGroup tabGroup;

	private TabPagerAdapter pagerAdapter;

	/**
	 * The page at index 0 of FragmentCache, taken in initViews and refreshed when the login state
	 * changes.
	 */
	PageBase contentRefresher;

	private int checkedTabId;

	int[] tabIds;

	/**
	 * Login state at the last successful refresh, compared against the current state on each
	 * resume.
	 */
	private boolean loggedIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_index);
		initViews();
		initData();
		initClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		UserManager userManager = UserManager.getInstance(getApplicationContext());
		boolean loginStatus = userManager.isLoggedIn();
		if(loginStatus) {
			headerLoginButton.setVisibility(View.GONE);
		} else {
			headerLoginButton.setVisibility(View.VISIBLE);
		}

		// loggedIn is updated only after refresh returns. If contentRefresher is null, the
		// exception is swallowed and the next resume tries again.
		if (loginStatus != loggedIn) {
			try {
				contentRefresher.refresh(false);
				loggedIn = loginStatus;
			} catch (NullPointerException e) {

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			contentRefresher.refresh(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// FragmentCache.fragments is static, so without this it would keep this activity's
		// fragments after the activity is gone.
		FragmentCache.fragments.clear();
	}

	public void initViews() {
		setTitleRes(R.string.medical_information);
		setLeftVisibility(View.GONE);
		setRightVisibility(View.GONE);
		setSearchVisibility(View.VISIBLE);
		tabGroup = (RadioGroup) findViewById(R.id.rg_medinfo_tabs);
		viewPager = (ViewPager) findViewById(R.id.fl_medinfo_main);
		contentRefresher = FragmentCache.getFragment(0);
		headerSearchButton.setVisibility(View.VISIBLE);
	}

	public void initData() {
		UserManager userManager = UserManager.getInstance(getApplicationContext());
		loggedIn = userManager.isLoggedIn();
		// Its length sets the pager's page count, four here.
		tabIds = new int[] { R.id.rbt_info, R.id.rbt_cme, R.id.rbt_meeting,
				R.id.rbt_document };
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		initListeners();
		// Matches the first tab, so the first selectTab call has a previous button to reset.
		checkedTabId = R.id.rbt_info;
	}

	public void initListeners() {
		tabGroup.setOnCheckedChangeListener(new AgendaTabClickListener(this));
		viewPager.setOnPageChangeListener(new IndexPageChangeListener(this));
	}

	private void initClickListeners() {
		headerLoginButton.setOnClickListener(new IndexLoginClickListener(this));
		headerLeftButton.setOnClickListener(new IndexBackClickListener(this));
		headerSearchButton.setOnClickListener(new SearchButtonClickListener(this));
	}

	/**
	 * Highlights and checks the new tab, resets the tab recorded in checkedTabId, then records
	 * resId as the current tab.
	 */
	public void selectTab(int resId) {
		RadioButton rbtButton = (RadioButton) findViewById(resId);
		rbtButton.setTextColor(getResources().getColor(R.color.blue));
		rbtButton.setChecked(true);
		RadioButton oldButton = (RadioButton) findViewById(checkedTabId);
		oldButton.setTextColor(getResources().getColor(R.color.light_steelblue));
		oldButton.setChecked(false);
		checkedTabId = resId;
	}

	public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		/**
		 * Left empty, so the superclass never detaches a fragment when its page moves out of
		 * range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}

		@Override
		public Fragment getItem(int position) {
			// Each page's fragment is looked up in FragmentCache by position.
			return FragmentCache.getFragment(position);
		}

		@Override
		public int getCount() {
			return tabIds.length;
		}

	}

}
