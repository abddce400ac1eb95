/*
 * PDF reader screen built on MuPDFActivity. It supplies its own top bar of buttons, slides that
 * bar in and out over 200 ms, and records a page track between resume and pause. On Lollipop and
 * later it lets finish proceed only once the inherited isComplete flag is set.
 */
package com.hk515.discover.document;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PageTrack;
import com.hk515.utils.PageTrackManager;

public class ReadDocumentActivity extends MuPDFActivity {

	private String lastKey;
	private String documentKey = "";
	boolean shouldReload = true;
	RelativeLayout switcher;

	
	private Handler handler = new ReadDocumentHandler(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		lastKey = null;
	}
	
	private int requestCode;
	
	public ReadDocumentActivity() {
		requestCode = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the track created in onResume, so each visible period is recorded once.
		PageTrackManager.endTrack(pageTrack);
		if (requestCode == 127 || !isFinishing()) {
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Marks data for reload when the activity returns from being stopped; reloadData has an
		// empty body here.
		shouldReload = true;
		reloadData();
	}

	protected PageTrack pageTrack = null;
	
	@Override
	protected void onResume() {
	    // A new track is created on each resume, before super.onResume, replacing the previous
	    // reference.
	    pageTrack = PageTrackManager.createTrack("yk3310");
	    super.onResume();
	}
		
	public void initButtons() {}

	public void reloadData() {
	}

	@Override
	public View makeButtonsView() {
		View vv = getLayoutInflater().inflate(R.layout.buttons, null);
		mPageNumberView = (TextView) vv.findViewById(R.id.pageNumber);
		// switcher is the view that showButtons and hideButtons animate, and initButtons runs only
		// after the views are in place.
		switcher = (RelativeLayout) vv.findViewById(R.id.switcher);
		vv.findViewById(R.id.top_back).setOnClickListener(new ExitClickListener(this));
		initButtons();
		return vv;
	}

	@Override
	public void showButtons() {
		// Does nothing until core exists and isComplete is set, or while the buttons are already
		// visible.
		if (core == null || mButtonsVisible || !isComplete)
			return;
		mButtonsVisible = true;
		// Update page number text
		int index = mDocView.getDisplayedViewIndex();
		updatePageNumView(index);
		// The animation starts one bar height above and slides down to 0, so the bar enters from
		// the top edge.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -switcher.getHeight(), 0);
		anim.setDuration(200);
		anim.setAnimationListener(new PageNumberAnimationListener(this));
		switcher.startAnimation(anim);
	}

	@Override
	public void hideButtons() {
		// Mirrors showButtons, sliding the switcher up by its own height.
		if (!mButtonsVisible || !isComplete)
			return;
		mButtonsVisible = false;

		TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
				-switcher.getHeight());
		anim.setDuration(200);
		anim.setAnimationListener(new HideAnimationListener(this));
		switcher.startAnimation(anim);
	}
	
	  @Override
	  public void finish() {
		  // On Lollipop and later, finish is ignored while isComplete is false; earlier versions
		  // finish at once.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  if (isComplete) {
				  super.finish();  
			  }
		  } else {
			  super.finish();  
		  }
	   
	  }
	
}
