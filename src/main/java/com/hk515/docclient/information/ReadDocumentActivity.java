/*
 * Opens a document in the MuPDF viewer and adds a top toolbar plus a bottom comment bar that slide
 * in and out with the viewer's buttons. makeButtonsView builds these views and then calls
 * loadIntentData. That call either applies a PAGE_FLAG mode or records the document id and title
 * and posts for the attachments. updateCollection posts add or cancel requests, and openComments
 * starts the comment list; replies return through the callback classes and the handler. When the
 * activity finishes, onPause may clear the file cache directory.
 */
package com.hk515.docclient.information;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DocumentModel;
import com.hk515.utils.FileUtils;
import com.hk515.util.HttpHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读类
 */
public class ReadDocumentActivity extends MuPDFActivity {
	//<============================View元素源码============================>
	TextView commentView;
	EditText commentEdit;
	Button moreButton;  
	LinearLayout attachLayout;
	RelativeLayout toolbarLayout;//工具条
	//<============================Data元素源码============================>
	DocumentModel document;
	/**
	 * Sent as CollectionUrl by updateCollection; it stays empty unless it is set elsewhere.
	 */
	String collectionUrl = "";
	String documentUrl;
	/**
	 * Cleared by each loadAttachments and updateCollection call and set again in onRestart.
	 */
	boolean needsReload = true;
	/**
	 * Stays 0 unless the intent carries PAGE_FLAG; 127 is the mode that hides the more button and
	 * skips the cache cleanup.
	 */
	private int pageFlag = 0;
	private ImageButton backButton;

	@Override
	public void onDestroy() {
		super.onDestroy();
		documentUrl = null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cleanup runs only when the activity is finishing and not in PAGE_FLAG 127 mode.
		if(pageFlag != 127 && isFinishing()) {
		File dir = new File(FileUtils.getCachePath());
		long length = FileUtils.getFileSize(dir);
		// Above 10 MB (10 * 1024 * 1024 bytes), each entry in the directory is deleted. Otherwise
		// dir.delete is called, and File.delete removes a directory only when it is empty.
		if(dir.isDirectory() && length > 10 * 1024 * 1024)//10M
			for(File entry : dir.listFiles())
				entry.delete();
		else
			dir.delete();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Attachments are fetched again when the activity comes back from being stopped,
		// unless it was opened with a PAGE_FLAG.
		if(!getIntent().hasExtra("PAGE_FLAG")) {
			needsReload = true;
			loadAttachments();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/*
	 * get Intent Data
	 */
	public void loadIntentData() {
		// Created here if still null, because makeButtonsView can reach this before anything else
		// sets document.
		if(document == null)
			document = new DocumentModel();
		Intent intent = getIntent();
		// With PAGE_FLAG present the method returns early, so id and title are never read and no
		// attachments are requested.
		if(intent.hasExtra("PAGE_FLAG")) {
			pageFlag = intent.getIntExtra("PAGE_FLAG", 127);
			if(pageFlag == 127){
				moreButton.setVisibility(View.GONE);
				// Marks the document as downloaded and empties the comment bar.
				document.setDownload(true);
				attachLayout.removeAllViews();
			}
			return;
		}
		String title = intent.getStringExtra("title");
		// A missing Id extra gives 0.
		long id = intent.getLongExtra("Id", 0L);
		document.setId(id);
		document.setTitle(title);
		loadAttachments();
	}

	@Override
	public View makeButtonsView() {
		View v = getLayoutInflater().inflate(R.layout.genb_buttons, null);
		mPageNumberView = (TextView) v.findViewById(R.id.pageNumber);
		toolbarLayout =(RelativeLayout) v.findViewById(R.id.switcher);
		attachLayout =(LinearLayout) v.findViewById(R.id.ll_comment);
		commentEdit =(EditText) v.findViewById(R.id.edit_comment);
		commentView = (TextView) v.findViewById(R.id.txt_comment);
		moreButton = (Button)v.findViewById(R.id.top_more);
		backButton =  (ImageButton) v.findViewById(R.id.top_back);
		// backClickListener is set by a field initializer, so it is non-null by the time
		// makeButtonsView runs.
		backButton.setOnClickListener(backClickListener);
		
		// Called last because it uses moreButton and attachLayout, which must be found first.
		loadIntentData();
		return v;
	}
	@Override
	public void showButtons() {
		// With no document core there is nothing to show, so the buttons stay hidden.
		if (core == null)
			return;
		if (!mButtonsVisible) {
			mButtonsVisible = true;// Update page number text
			updatePageNumView(mDocView.getDisplayedViewIndex());
			// Slides the toolbar down from one toolbar height above its place over 200 ms; it
			// becomes visible as the animation starts.
			Animation anim = new TranslateAnimation(0, 0,-toolbarLayout.getHeight(), 0);
			anim.setDuration(200);
			anim.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
					toolbarLayout.setVisibility(View.VISIBLE);
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {}
			});
			toolbarLayout.startAnimation(anim);
			
			// The comment bar animates only when comments are enabled, or when no document model
			// exists; it rises from one bar height below.
			if(document ==null ||document.isCommentEnable()){
				anim = new TranslateAnimation(0, 0,attachLayout.getHeight(), 0);
				anim.setDuration(200);
				anim.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
						attachLayout.setVisibility(View.VISIBLE);
					}
					public void onAnimationRepeat(Animation animation) {}
				
					public void onAnimationEnd(Animation animation) {}
				});
				attachLayout.startAnimation(anim);
			}
		}
	}
	@Override
	public void hideButtons() {
		if (mButtonsVisible == true) {
			mButtonsVisible = false;
			// The keyboard is hidden before both bars slide out.
			hideKeyboard();
			Animation anim = new TranslateAnimation(0, 0, 0,-toolbarLayout.getHeight());
			anim.setDuration(200);
			anim.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				// The toolbar becomes GONE only at the end, so it stays drawn while sliding out.
				public void onAnimationEnd(Animation animation) {
					toolbarLayout.setVisibility(View.GONE);
				}
			});
			toolbarLayout.startAnimation(anim);
			if(document ==null ||document.isCommentEnable()){
				anim = new TranslateAnimation(0, 0, 0,attachLayout.getHeight());
				anim.setDuration(200);
				anim.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						attachLayout.setVisibility(View.GONE);
					}
				});
				attachLayout.startAnimation(anim);
			}
		}
	}
	/**
	 * view comment
	 */
	public void openComments() {
		// Edits a copy of this activity's intent, so this activity's own intent keeps its extras.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, CommentListActivity.class);
		// The id is parsed as a long, so a non-numeric id throws NumberFormatException; PAGE_FLAG
		// 121 is passed on to CommentListActivity.
		intent.putExtra("ID", Long.parseLong(document.getId()));
		intent.putExtra("PAGE_FLAG", 121);
		startActivity(intent);
	}
	/*
	 * load attachlist
	 */
	public void loadAttachments() {
		JSONObject params = new JSONObject();
		try {
			params.put("DocumentId", document.getId());
		} catch (JSONException e) {
			
		}
		HttpHelper.post(this, params, "MedicalDocument/GetMedicalDocumentAttach", new AttachListCallback(this));
		// Has the same effect as always setting needsReload to false.
		if(needsReload)
			needsReload = false;
	}
	/**
	 * update collection
	 * @param isAdd
	 */
	public void updateCollection(final boolean isAdd) {
		JSONObject params = new JSONObject();
		try {
			// CollectionType 3 is sent with both add and cancel; isAdd picks the endpoint, and the
			// callback is told which one ran.
			params.put("CollectionType", 3);
			params.put("Title", document.getTitle());
			params.put("CollectionUrl", collectionUrl);
			params.put("ContentId", document.getId());
		} catch (JSONException e) {
			
		}
		HttpHelper.post(this, params, isAdd ? "CollectionRecord/AddCollection" : 
			"CollectionRecord/CancelCollection", new CollectionUpdateCallback(this,isAdd));
		if(needsReload)
			needsReload = false;
	}

	Handler handler = new ReadDocumentHandler(this);

	View.OnClickListener backClickListener = new BackClickListener(this);	/*
	 * 收键盘
	 */
	final void hideKeyboard() {
		// Needs commentEdit from makeButtonsView, since its window token identifies the keyboard
		// to hide.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		}
	}
}
