/*
 * Shows one discover item (news, case, activity or questionnaire, chosen by the ACTIVITY_TYPE
 * extra) as HTML in a WebView, with a second WebView set up the same way and a comment list below.
 * onCreate calls initViews, which picks the request path, title and share data type, then wires
 * the views (initViews2), reads the item from the intent (readIntentData) and hides the comment
 * footer. An item passed in the intent has its H5 content wrapped into a page and loaded. Without
 * one, the detail is requested by id through DiscoverRequests, and the results come back on the
 * shared handler. Page start callbacks set up the top bar and the comment section, and unsent
 * reply text is kept per reply target in draftComments.
 */
package com.hk515.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.discover.CommentHolder.CommentActionListener;
import com.hk515.docclient.R;
import com.hk515.entity.CommentInfo;
import com.hk515.entity.DiscoverInfo;
import com.hk515.entity.ShareInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseWebActivity;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StatisticsManager;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.image_pager.ImagePagerActivity;
import com.hk515.view.AllShowListView;
import com.hk515.view.SharePopupWindow;
import com.hk515.view.WebScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 发现 资讯/病例/活动/问卷 详情页
 * 使用webview加载html
 * 
 */
@SuppressLint({"JavascriptInterface","SetJavaScriptEnabled"})
public class DiscoverDetailActivity extends BaseWebActivity {

	// Primary view that shows the item HTML; the back key and lifecycle callbacks check it before
	// secondaryWebView.
	WebView webView2;
	WebView secondaryWebView;
	
	// Shown in onPageStart, advanced by onWebProgress and hidden once progress reaches 100.
	private ProgressBar progressBar2;
	
	// comments
	View commentView;
	private WebScorllView scrollView;
	private View headerView;
	TextView messageText;
	AllShowListView commentListView;
	EditText commentEdit;
	private View sendButton;
	

	private View footerView;
	/***可点击的加载更多**/
	private View footerClickView;
	/***处于加载中状态的加载更多**/
	private View footerLoadingView;
	// Any URL containing this scheme opens the image pager in handleUrl instead of a new web page.
	private final String albumScheme = "healer://illnesscase/album";

	private String itemId;
	// True when the intent carries no DiscoverInfo, so displayContent must request the detail by
	// itemId.
	boolean hasNoDetail = false;
	// Prefix such as "回复@name :" currently placed in the input; setReplyTarget strips it before
	// saving a draft.
	String replyPrefix = "";
	// Id of the user currently being replied to; it stays empty until setReplyTarget first runs,
	// so the first call saves no draft.
	String replyTargetId = "";
	private String requestPath = "";
	// Comment page sent by loadComments to requestCommentList.
	int pageNumber = 1;
	// Set by the first setupCommentInput call, so onResume only re-applies verification status
	// after comments were set up once.
	private boolean isStatusChecked = false;
	// Drafts keyed by reply target id; values hold the typed text without the reply prefix.
	HashMap<String, String> draftComments = new HashMap<String, String>();
	
	
	
	/** 评论数据源 */
	CommentAdapter commentAdapter = null;
	List<CommentInfo> commentList = new ArrayList<CommentInfo>();
	int commentCount = 0;
	private SharePopupWindow sharePopup = null;

	
	// Receives request results by message code: 22 for the detail, 231 for the comment list, and
	// 235 sent directly by displayContent.
	Handler handler = new DiscoverDetailHandler(this);
	

	/**
	 * 发现回复评论的回调
	 */
	
	CommentActionListener callback = new ReplyCallback(this);

	PopupWindow copyPopup = null;
	private boolean copyPopupShown = false;
	
	
	
	// Left empty; content is loaded by displayContent instead.
	@Override
	protected void loadContent(WebView webview) {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleFixed = true;
		shareEnabled = true;
		setContentView(R.layout.activity_anou_web);
		TopBarUtils.createTopbarForActivity(this).setBackIcon(R.drawable.icon_web_destory);
		// The keyboard starts hidden; setReplyTarget opens it explicitly when a reply begins.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setHandler(handler);
		DeepLinkHandler.clear();
		// 初始化视图
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (webView2 != null) {
			webView2.onResume();
		}
		if (secondaryWebView != null) {
			secondaryWebView.onResume();
		}
		if(isStatusChecked){
			setupCommentInput();
		}
	}
	


	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Type 1 news, 2 case, 3 activity, 4 questionnaire; any other value leaves requestPath
		// empty, which the check below turns into an error toast and the no-data layout.
		shareType = getIntent().getIntExtra("ACTIVITY_TYPE", 0);
		switch (shareType) {
		case 1:
			shareDataType = 111;
			setPageName("yk3110");
			TopBarUtils.createTopbarForActivity(this).setTitle("资讯详情");
			requestPath =  "Find/QueryIndustryNew";
			requestPath =  "Find/QueryIndustryNew_v315";

			break;
		case 2:
			shareDataType = 112;
			setPageName("yk3210");
			TopBarUtils.createTopbarForActivity(this).setTitle("病例详情");
			requestPath =  "Find/QueryMedicalrecord";
			requestPath =  "Find/QueryMedicalrecord_v315";

			break;
		case 3: //活动
			shareDataType = 115;
			setPageName("yk5100");
			TopBarUtils.createTopbarForActivity(this).setTitle("活动详情");
			requestPath =  "Find/GetActivity/";
			break;
		case 4: //调查问卷
			shareDataType = 114;
			setPageName("yk3410");
			TopBarUtils.createTopbarForActivity(this).setTitle("调查问卷");
			requestPath =  "Find/GetQuestionnaireDetail";

			// The read flag defaults to true, so the mark-as-read post is sent only when the
			// caller explicitly passes false and a non-empty questionnaire id.
			boolean questionnaire = getIntent().getBooleanExtra("QUESTIONNAIR_READ", true);
			if(!questionnaire){
				//跟新已读
				String qid = getIntent().getStringExtra("QUESTIONNAIR_ID");
				if(!StringUtils.isEmpty(qid)){
					HashMap<String, Object> parms = new HashMap<String, Object>();
					parms.put("QuestionnaireId",qid);
					RequestHelper.postRequest(this, parms, requestPath, new EmptyResponseCallback(this), null);
				}
			}
			
			break;

		default:
			break;
		}

		if(StringUtils.isEmpty(requestPath)){
			ToastUtils.showToast("页面类型错误");
			RequestHelper.showNoData(this);
		}else{
			initViews2();
			readIntentData();
			// The load-more footer stays hidden until comments are set up.
			updateCommentFooter(true, false);
		}
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews2() {
		backButton = findViewById(R.id.home_news_detail_main_rl);
		shareButton = findViewById(R.id.tobar);

		TopBarUtils.createTopbarForActivity(this).setFitStatusBar(false);


		progressBar2 = (ProgressBar) findViewById(R.id.annou_progressBar);

		progressBar2.setMax(100);
		commentView = findViewById(R.id.comment_view);
		commentListView = (AllShowListView) commentView.findViewById(R.id.list);
		commentListView.setDivider(null);
		commentEdit = (EditText) findViewById(R.id.comment_edt);

		commentEdit.setFocusableInTouchMode(false);
		sendButton = findViewById(R.id.Comment_send);
		
		// 添加footerview
		footerView = View.inflate(this, R.layout.foot_web_commentlist, null);
		footerClickView = footerView.findViewById(R.id.click_loding);
		footerLoadingView = footerView.findViewById(R.id.loding);
		commentListView.addFooterView(footerView, null, false);// 一定要在Adapter之前

		scrollView = (WebScorllView) findViewById(R.id.simple_scroll);
		headerView = LayoutInflater.from(this).inflate(R.layout.discover_header_search_message, null);
		// 加载为空
		messageText = (TextView) headerView.findViewById(R.id.text_message);
		messageText.setText("暂无评论");
		messageText.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.icon_nocomment), null,
				null);
		messageText.setPadding(0, 50, 0, 50);
		// The header holds the "no comments" text with its icon and is added as a non-selectable
		// list header.
		commentListView.addHeaderView(headerView, null, false);

		secondaryWebView = (WebView) findViewById(R.id.webview_1);
		
		
		webView2 = (WebView) findViewById(R.id.webview);
		webView2.setWebChromeClient(webChromeClient);
		webView2.setWebViewClient(webViewClient);
		webView2.setVerticalScrollbarOverlay(true);
		WebSettings webjs = webView2.getSettings();
		webjs.setJavaScriptEnabled(true);
		webjs.setSupportZoom(true);
		webjs.setUseWideViewPort(true);
		webjs.setLoadWithOverviewMode(true);
		// Appends the base class's userAgentSuffix so pages can recognise this client.
		webjs.setUserAgentString(webjs.getUserAgentString() + userAgentSuffix);
		// 注册js方法，允许被js调用，
		webView2.addJavascriptInterface(shareBridge, "shares");
		//老版本手机需要去除的js接口
		webView2.removeJavascriptInterface("searchBoxJavaBridge_");
		webView2.removeJavascriptInterface("accessibility");
		webView2.removeJavascriptInterface("accessibilityTraversal");
		
		
		secondaryWebView.setWebChromeClient(webChromeClient);
		secondaryWebView.setWebViewClient(webViewClient);
		secondaryWebView.getSettings().setJavaScriptEnabled(true);
		secondaryWebView.getSettings().setSupportZoom(true);
		secondaryWebView.setVerticalScrollbarOverlay(true);
		secondaryWebView.getSettings().setUseWideViewPort(true);
		secondaryWebView.getSettings().setLoadWithOverviewMode(true);
		// 注册js方法，允许被js调用，
		secondaryWebView.addJavascriptInterface(shareBridge, "shares");
		
		// Reads the user agent from secondaryWebView's own settings, which have no suffix yet.
		secondaryWebView.getSettings().setUserAgentString(secondaryWebView.getSettings().getUserAgentString() + userAgentSuffix);
		//老版本手机需要去除的js接口
		secondaryWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		secondaryWebView.removeJavascriptInterface("accessibility");
		secondaryWebView.removeJavascriptInterface("accessibilityTraversal");
	}

	/**
	 * 获取Intent传递的数据
	 */
	private void readIntentData() {
		// 读取传入的详情数据和ID，没有详情数据时需要请求
		discoverInfo  = (DiscoverInfo) getIntent().getSerializableExtra("DiscoverInfo");
		itemId = getIntent().getStringExtra("ID");
		// Decides whether displayContent renders the passed item or requests it by id.
		if(discoverInfo == null){
			hasNoDetail = true;
		}else{
			hasNoDetail = false;
		}
		loadPageData();
	}

	/**
	 * 处理数据 <br>
	 * 填充到webview
	 */
	@SuppressWarnings("deprecation")
	final void loadPageData() {
		// Clears any loading layout first, so a retry from the error layout does not stack states.
		RequestHelper.dismissLoadingForLoadLayout(this);
		if(RequestHelper.isOffLine(this)){
			//没有网络
			ToastUtils.showToast("无法连接网络,请检查您的手机网络设置");
			// Offline: shows the error layout with a retry listener, and no statistics are
			// recorded.
			RequestHelper.showLoadingErrorForLoadLayout(this, new LoadPageDataRetryListener(this));
		}else{
			displayContent();
			                      
			//埋点统计
			recordStatistics();
			
		}
	}
	
	private JSONObject statisticsJson = null;
	
	private void recordStatistics(){
		// Statistics need an id; when the intent gave none, the id of the passed item is used.
		if(StringUtils.isEmpty(itemId) && discoverInfo != null){
			itemId = discoverInfo.getId();
		}
		// Only activities (event type 3) and questionnaires (event type 1) produce an event; the
		// source extra defaults to -1.
		if(shareType == 3){
			/** 活动**/
			statisticsJson = StatisticsManager.buildEvent(UserManager.getInstance().getUser().getId(), itemId, 3, getIntent().getIntExtra("STATISTICS_SORCE", -1));
		}else if(shareType == 4){
			/** 问卷调查**/
			statisticsJson = StatisticsManager.buildEvent(UserManager.getInstance().getUser().getId(), itemId, 1, getIntent().getIntExtra("STATISTICS_SORCE", -1));
		}
		if(statisticsJson != null){
			//保存统计数据
			StatisticsManager.getInstance().addEvent(statisticsJson);
		}
		
	}
	
	
	/**将资讯内容添加到控件*/
	final void displayContent(){
		if(!hasNoDetail){

			//判断是否有h5组成
			if(StringUtils.isEmpty(discoverInfo.getH5Content())){
				// With no H5 content nothing is loaded here; message 235 lets the handler deal
				// with it.
				handler.sendEmptyMessage(235);
				
			}else{
		
				StringBuffer newsHtml = new StringBuffer();
				// The viewport meta fits the page to the device width, and the CSS scales images
				// to full width and centres them, and wraps long words.
				newsHtml.append("<html>")
				.append("<head>")
				.append("<meta http-equiv='Content-Type' name='viewport' content='width=device-width,initial-scale=1'>")
				.append("<style>img{width: 100%;max-width: 100%;margin-left: auto;margin-right: auto;display: block;}p{word-wrap: break-word;}</style>")
				.append("</head>")
				.append("<body>").append(discoverInfo.getH5Content()).append("</body>")
				.append("</html>");

				// A null base URL means relative links in the content have no origin to resolve
				// against.
				webView2.loadDataWithBaseURL(null, newsHtml.toString(), "text/html", "utf-8", null);
			}
		}else{
			// Without an id there is nothing to request, so only the pop-up loading is shown.
			if(StringUtils.isEmpty(itemId)){
				RequestHelper.showPopLoading(this);
			}else{
				RequestHelper.showLoadingForLoadLayout(this);
				DiscoverRequests.requestDetail(this, requestPath, handler, itemId, shareType, 22);
			}
			
		}
	}

	@Override
	protected void onPageStart(WebView view) {
		super.onPageStart(view);
		progressBar2.setVisibility(View.VISIBLE);
		// top 设置和评论
		if(shareType != 4){
			setupTopBarActions();
		}

		// 设定评论 
		if(commentAdapter == null){
			initCopyPopup();
			setupComments();
		}
		

	}
	
	@Override
	protected void onWebProgress(WebView view, int newProgress) {
		super.onWebProgress(view, newProgress);
		progressBar2.setProgress(newProgress);
		if (newProgress == 100) {
			progressBar2.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected boolean handleUrl(WebView view, String url) {
		// The base result is ignored; for every type but 4 each URL is consumed here, and for
		// questionnaires false lets the WebView load it itself.
		super.handleUrl(view, url);
		if(shareType != 4){
			// 图片交互处理，网址在此('healer://illnesscase/album')
			Uri.parse(url);
	
			if (url.contains(albumScheme)) {
	
				// The pager opens at the first image with saving allowed; a missing list only
				// shows a toast.
				if(discoverInfo != null && discoverInfo.getOriginImgUrlList() != null){
					//跳转撮图
					Intent intent = new Intent(this, ImagePagerActivity.class);
					intent.putExtra("image_index", 0);
					intent.putStringArrayListExtra("image_urls", (ArrayList<String>) discoverInfo.getOriginImgUrlList());
	
					intent.putExtra("can_save", true);
					startActivity(intent);
				}else{
					ToastUtils.showToast("图集数据为空");
				}
				
				return true;
			} else {
				//二次跳转回流页
				Intent intent;
				// Other links open in CommonWebActivity, titled with the current top bar text.
				intent = new Intent(this, CommonWebActivity.class);
				intent.putExtra("EXTRA_TITLE", ((TextView) findViewById(R.id.top_title)).getText().toString());
				LogUtils.logError("二次跳转："+url);
				intent.putExtra("EXTRA_DATA", url);
				startActivity(intent);
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onPageEnd(WebView view) {
		// Refreshes the comment list once the page finishes, when comments have been set up.
		if(commentAdapter != null){
			commentAdapter.notifyDataSetChanged();
		}
		super.onPageEnd(view);
	}
	
	
	/**
	 * 设定标题栏按钮：返回和分享
	 */
	private void setupTopBarActions(){
		// Wires the share button, the footer's load-more click and the back button.
		TopBarUtils.createTopbarForActivity(this).setRightText("分享", new ActionClickListener(this));
		//加载更多
		footerClickView.setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.top_back).setOnClickListener(new BackClickListener(this));
	}
	
	
	// For activity pages a non-empty URL gets the user id added through AppUtils.buildUrlWithUid;
	// a URL containing "XiaoMi-IsIntercept" turns off scroll interception in scrollView.
	String prepareWebUrl(String url){
		if(getIntent().getIntExtra("ACTIVITY_TYPE", 0) == 3 && !StringUtils.isEmpty(url)){
			url = AppUtils.buildUrlWithUid(url);
		}

		if(!StringUtils.isEmpty(url)){
			if( url.contains("XiaoMi-IsIntercept")){
				scrollView.setIntercept(false);
			}
		}
		return url;
	}

	/**
	 * 【评论】设定
	 */
	private void setupComments(){
		// 如果能够评论，初始化评论部分
		if(discoverInfo != null){
			// When isIsClosedComment() returns false the whole comment section is hidden; when it
			// returns true, the current comment page loads and the input is configured.
			if (!discoverInfo.isIsClosedComment()) {
				commentView.setVisibility(View.GONE);
			} else {
				loadComments();
				setupCommentInput();
			}
		}

	}

	/**
	 * 加载评论
	 */
	final void loadComments(){
		if(discoverInfo != null){
			// Requests the page pageNumber for this item id and type; the reply arrives as message
			// 231.
			DiscoverRequests.requestCommentList(this, handler, pageNumber, discoverInfo.getId(),discoverInfo.getPridedType(), 231);
		}
	}

	
	/**
	 * 设定加载更多元素
	 * @param IsVisibility
	 * @param status
	 */
	void updateCommentFooter(boolean IsVisibility, boolean status){
		LogUtils.logError("IsVisibility-" + IsVisibility + "--status" + status);
		// A true first argument hides the whole footer; otherwise status picks the loading view
		// (true) or the clickable load-more view (false).
		if (IsVisibility) {// 为true时隐藏加载更多
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			if (status) {// 正在加载
				footerClickView.setVisibility(View.GONE);
				footerLoadingView.setVisibility(View.VISIBLE);
			} else {// 不是正在加载
				footerClickView.setVisibility(View.VISIBLE);
				footerLoadingView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 评论处理
	 */
	private void setupCommentInput() {
		isStatusChecked = true;
		LogUtils.logError("认证状态:" + UserManager.getInstance().getUser().getDoctorstatus() + "----");
		// Status 1 prompts for verification, 2 reports auditing, 3 makes the field editable and
		// enables send, 7 prompts re-verification; any other value adds no listener and leaves the
		// field non-focusable.
		switch (UserManager.getInstance().getUser().getDoctorstatus()) {
		case 1: //未认证
			commentEdit.setOnClickListener(new AuthRequiredClickListener(this));
			break;
		case 2: //已提交认证资料
			commentEdit.setOnClickListener(new AuditingClickListener(this));
			break;
		case 3: //已认证
			commentEdit.setFocusableInTouchMode(true);
			sendButton.setOnClickListener(new SendCommentClickListener(this));
			break;

		case 7: //重新认证
			commentEdit.setOnClickListener(new AuthPromptClickListener(this));
			break;
		default:
			break;
		}

	}

	/**
	 * 长按处理
	 */
	
	
	final void setupItemLongClick() {
		// Long-click handling is attached only when the list and its adapter both exist.
		if(commentListView != null && commentAdapter != null)
			commentListView.setOnItemLongClickListener(new CommentLongClickListener(this));
	}

	/**
	 * @param userName 回复的人
	 * @param targetId 回复的人的id
	 */
	void setReplyTarget(String userName, String targetId) {
		
		// Saves the unsent text for the previous target before the field is reused. Example: reply
		// to A, type "hello", then reply to B: draftComments gets A→"hello", and returning to A
		// shows "回复@A :hello".
		if(!StringUtils.isEmpty(replyTargetId)){
			//保存未输入完成的内容
			String txt = commentEdit.getText().toString().trim();
			// The prefix is removed wherever it appears. Example: with prefix "回复@A :" (6 chars),
			// the text "回复@A :hello" is saved as "hello".
			if(txt.contains(replyPrefix)){
				int start = txt.indexOf(replyPrefix);
				txt = txt.substring(0, start) + txt.substring(start + replyPrefix.length());
			}
			draftComments.put(replyTargetId,txt);
			
		}
		
		
		commentEdit.setText("");
		
		String target = "";
		// An empty user name gives no prefix, so a saved draft is restored without one.
		if (!StringUtils.isEmpty(userName)) {
			//设置前缀
			replyPrefix = "回复@" + userName + " :";
			target = "回复@" + userName + " :";
		}else{
			replyPrefix = "";
		}
		
		
		if(draftComments.containsKey(targetId)){
			target += draftComments.get(targetId);
		}
		// The input gets the prefix followed by any draft saved for the new target.
		commentEdit.setText(target);

		AppUtils.showSoftInput(this, commentEdit);
		//设置光标位置
		commentEdit.setSelection(target.length());

		// Updated last, so the save step above always refers to the previous target.
		replyTargetId = targetId;
	}


	

	/**
	 * 初始化复制文案的弹窗
	 */
	private void initCopyPopup(){
		// Wrap-content popup for copying a comment; the transparent background plus outside touch
		// lets a tap outside dismiss it.
		copyPopup = new PopupWindow(getLayoutInflater().inflate(R.layout.pop_copycomment, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		copyPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		copyPopup.setOutsideTouchable(true);
		copyPopup.getContentView().getHeight();
	}
	
	
	// Returns null without an item. Each field prefers the share-specific value and falls back:
	// plain text of the content, the title, the small picture. The share URL is the item's share
	// URL only for activities (type 3) and the link URL otherwise.
	final ShareInfo buildShareInfo(){
		ShareInfo shareInfo = null;
		if (discoverInfo != null) {
			shareInfo = new ShareInfo();
			shareInfo.setContent(StringUtils.isEmpty(discoverInfo.getShareContent()) ? 
					StringUtils.toPlainText(discoverInfo.getContent()) : discoverInfo.getShareContent());
			shareInfo.setId(discoverInfo.getId());
			shareInfo.setTitle(StringUtils.isEmpty(discoverInfo.getShareTitle())? discoverInfo.getTitle() : discoverInfo.getShareTitle());
			
			shareInfo.setShareDataType(shareDataType);
			shareInfo.setLinkUrl(discoverInfo.getLinkUrl());
			shareInfo.setShareUrl(shareType == 3 ? discoverInfo.getShareUrl() : discoverInfo.getLinkUrl());
			shareInfo.setImgUrl(StringUtils.isEmpty(discoverInfo.getSharePicUrl()) ? 
					discoverInfo.getMinPic(): discoverInfo.getSharePicUrl());
			shareInfo.setType(discoverInfo.getPridedType());
		}
		return shareInfo;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back in webView2, then in secondaryWebView, and only then falls through
		// to the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView2.canGoBack()) {
			webView2.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && secondaryWebView.canGoBack()) {
			secondaryWebView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (webView2 != null) {
			webView2.onPause();
		}
		if (secondaryWebView != null) {
			secondaryWebView.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Each WebView is pointed at about:blank before destroy so the page stops running while
		// the activity is torn down.
		ShareSDK.stopSDK(this);
		if (webView2 != null) {
			webView2.loadUrl("about:blank");
			webView2.destroy();
		}
		if (secondaryWebView != null) {
			secondaryWebView.loadUrl("about:blank");
			secondaryWebView.destroy();
		}
		super.onDestroy();
	}
}
