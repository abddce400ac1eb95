/*
 * Shows a list of academic articles, with pull-to-refresh, per-article sharing and a link to a
 * support chat. onCreate binds the views, reads the entry id and role flags from the intent, and
 * starts loadArticles. That method's RxJava chain maps the reply on a computation thread and hands
 * it to ArticleListCallback on the main thread. updateList renders the shared articles list and
 * upload hints, switching between the list and an empty panel and creating the adapter only once.
 * isMyPage and isInternalMember decide whether the upload hint and the share buttons appear.
 */
package com.hk515.group.studio;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hk515.base.BaseActivity;
import com.hk515.discover.DiscoverCache;
import com.hk515.docclient.R;
import com.hk515.entity.Article;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.main.DoctorAssistantActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.view.SharePopupWindow;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学术文章列表
 * 
 */
public class ArticleListActivity extends BaseActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {
	@Bind(R.id.refreshLayout)
	SwipyRefreshLayout refreshLayout;
	@Bind(R.id.list) ListView list;
	@Bind(R.id.rl_how_to_upload) RelativeLayout rl_how_to_upload;
	@Bind(R.id.tv_how_to_upload) TextView tv_how_to_upload;
	@Bind(R.id.tv_upload_method) TextView tv_upload_method;
	@Bind(R.id.tv_doctor_assistant) TextView tv_doctor_assistant;
	@Bind(R.id.rl_no_article) RelativeLayout rl_no_article;
	@Bind(R.id.layer_view) View layer_view;


	/**
	 * Read directly by updateList and by ArticleAdapter's getCount and getView, so changes must
	 * happen on the main thread and be followed by notifyDataSetChanged.
	 */
	List<Article> articles =new ArrayList<Article>();
	private ArticleAdapter adapter;
	String entryId;
	private SharePopupWindow shareDialog = null;
	boolean fromStudio=false;
	private boolean isInternalMember=false;
	private boolean isMyPage=false;
	/**
	 * Nothing in this class increments it; a top pull resets it to 1.
	 */
	int page=1;
	DiscoverCache discoverHelper = null;
    private ShareInfo shareInfo=null; 
	/**
	 * Put into tv_how_to_upload and tv_upload_method on every updateList; empty until assigned.
	 */
	String uploadHowTo = "";
	String uploadMethod = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		discoverHelper = new DiscoverCache();
		// bind must run after setContentView, which creates the views it looks up, and before
		// initData, which uses refreshLayout and tv_doctor_assistant.
		ButterKnife.bind(this);
		initData();

		loadArticles(true, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the rows so getView re-reads the stored read ids and recolors any row whose id
		// has been added since.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void initData(){
		TopBarUtils.createTopbarForActivity(this).setTitle("学术文章列表");
		entryId=getIntent().getStringExtra("EXTRA_KEY_ID");
		fromStudio=getIntent().getBooleanExtra("EXTRA_KEY_FROM_STUDIO", false);
		isInternalMember=getIntent().getBooleanExtra("EXTRA_KEY_ISINTERNALMEMBER", false);
		isMyPage=getIntent().getBooleanExtra("EXTRA_KEY_ISMYPAGE", false);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.initStyle();
		// Only the top edge is enabled, and onRefresh maps it to page 1.
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		AppUtils.setClickListeners(this, tv_doctor_assistant);

	}

	/**
	 * isFristLoad only adds the full-screen loading layout; isRefresh is passed to
	 * ArticleResponseMapper.
	 */
	void loadArticles( boolean isFristLoad, final boolean isRefresh){
		if(isFristLoad){
			RequestHelper.showLoadingForLoadLayout(this);
		}
		// The mapper runs on the computation scheduler and the callback on the main thread, where
		// view changes are allowed.
		subscriptions.add(new ArticleListRequest(this, this).request()
				.observeOn(Schedulers.computation())
				.map(new ArticleResponseMapper(this, isRefresh))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ArticleListCallback(this))
		);
	}

	final void updateList(){
		refreshLayout.setRefreshing(false);
		tv_how_to_upload.setText(uploadHowTo);
		tv_upload_method.setText(uploadMethod);
		// An empty or null list shows the no-article panel and the upload hint and hides the
		// refresh layout; otherwise the hint shows only for isMyPage or isInternalMember.
		if(articles == null || articles.isEmpty() || articles.size() < 0){
			rl_no_article.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			rl_how_to_upload.setVisibility(View.VISIBLE);
		}else{
			rl_no_article.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			if (isMyPage || isInternalMember)
				rl_how_to_upload.setVisibility(View.VISIBLE);
			else
				rl_how_to_upload.setVisibility(View.GONE);
			// The adapter is created the first time there are articles; later calls only notify
			// it, since it reads articles directly.
			if(adapter==null){
				adapter=new ArticleAdapter();
				list.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}

		}
		// The item listener is replaced on every call, the empty case included.
		list.setOnItemClickListener(new ArticleItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_doctor_assistant:
				// Only logged-in users get a response; in experience mode, an alert with the
				// service phone shows and nothing else happens.
				if (UserManager.getInstance().isLoggedIn()) {
					if (!AppUtils.checkExperienceAllowed(this, false)) {
						DialogHelper.showAlert(this, 0, "联系客服", "您正处于体验模式中，如有疑问请拨打客服电话\n"+getResources().getString(R.string.service_phone), null);
						return;
					}
					ClickTrackManager.addTrack(ClickTrack.newInstance("B9", "联系客服", getPageName(), "我"));
					User user = UserManager.getInstance().getUser();
					// Cached card for peer "101". Without one, the chat uses the default assistant
					// name and an empty picture.
					Vcard vcard = VcardDao.getVcard(user.getId(), "101");
					String name = vcard == null ? "医客小助手" : vcard.getName();
					String pic = vcard == null ? "" : vcard.getAvatarUrl();
					Conversation conversation = new Conversation(user.getId(), "101", "", name, pic, 0, "", "", 0, "", "", 101, 1);
					Intent intent1 = new Intent(this, DoctorAssistantActivity.class);
					intent1.putExtra("EXTRA_IS_FROM_MINE_PAGE", true);
					intent1.putExtra("EXTRA_DATA", conversation);
					startActivity(intent1);
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Row view cache: ButterKnife fills its fields from the inflated item, and getView stores it
	 * as the row's tag for reuse.
	 */
	class ViewHolder{
		public ViewHolder(View view){
			ButterKnife.bind(this, view);
		}
		@Bind(R.id.tv_article_title) TextView tv_article_title;
		@Bind(R.id.tv_article_time) TextView tv_article_time;
		@Bind(R.id.tv_read_count) TextView tv_read_count;
		@Bind(R.id.tv_comment_count) TextView tv_comment_count;
		@Bind(R.id.tv_article_share) TextView tv_article_share;
	}
	class ArticleAdapter extends BaseAdapter{
		final ArticleListActivity activity = ArticleListActivity.this;
		@Override
		public Object getItem(int position) {
			return getArticle(position);
		}

		@Override
		public int getCount() {
			return articles.size();
		}
		
		public Article getArticle(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When the list recycles a row, its holder comes from the tag, so every field below is
			// set again for each position, colors included.
			if(convertView == null){
				convertView = View.inflate(ArticleListActivity.this, R.layout.item_article, null);
				holder =  new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
			Article article = getArticle(position);
			holder.tv_article_title.setText(article.getName());
			holder.tv_article_time.setText(article.getCreateDateTime());
			holder.tv_read_count.setText(String.valueOf(article.getHitCount()));
			holder.tv_comment_count.setText(String.valueOf(article.getReviewCount()));
			holder.tv_article_share.setVisibility((isMyPage || isInternalMember) ? View.VISIBLE : View.GONE);
			// Stored ids are matched as tokens delimited by "&&". With ids "&&12&&34", appending
			// "&&" gives "&&12&&34&&". That contains "&&34&&" for article 34 but not "&&3&&" for
			// article 3. Matching rows get text_main for the title and unmatched rows get
			// text_title; the other fields are text_main either way.
			String ids = discoverHelper.getIds(ArticleListActivity.class.getSimpleName(), true);
			if(!StringUtils.isEmpty(ids) && (ids + "&&").contains("&&" + article.getId() + "&&")) {
				holder.tv_article_title.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_main));
				holder.tv_article_time.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_main));
				holder.tv_read_count.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_main));
				holder.tv_comment_count.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_main));
			} else {
				holder.tv_article_title.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_title));
				holder.tv_article_time.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_main));
				holder.tv_read_count.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_main));
				holder.tv_comment_count.setTextColor(ArticleListActivity.this.getResources().getColor(R.color.text_main));
			}
			// A new listener on each bind ties the share button to this row's article.
			holder.tv_article_share.setOnClickListener(new ArticleAdapterClickListener(this, article));

			return convertView;
	    }
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
		// Top reloads as a refresh from page 1; bottom loads with isRefresh false and the current
		// page.
		switch (swipyRefreshLayoutDirection){
			case TOP:
				page=1;
				loadArticles(false, true);
				break;
			case BOTTOM:
				loadArticles(false, false);
				break;
			default:
				break;
		}
	}

	/**
	 * 展示分享窗口
	 */
	void showShareDialog(ShareInfo shareInfo) {
		// A null share shows a failure toast. Otherwise the soft keyboard is hidden first and
		// layer_view is passed as the popup's mask.
		if (shareInfo != null) {
			AppUtils.hideSoftInput(this);
			shareDialog = new SharePopupWindow(this, shareInfo);
			shareDialog.setMaskViews(new View[]{layer_view});
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		} else {
			ToastUtils.showToast(R.string.share_fail);
		}
	}

	public ShareInfo buildShareInfo(Article article) {
		// The result is kept in the shareInfo field as well as returned, and the article's share
		// URL fills both the share URL and the link URL.
		shareInfo = new ShareInfo();
		shareInfo.setId(article.getId());// 标识
		shareInfo.setContent(article.getShareSummery());
		shareInfo.setTitle(article.getShareTitle());
		shareInfo.setShareUrl(article.getShareUrl());
		shareInfo.setImgUrl(article.getSharePicUrl());
		shareInfo.setLinkUrl(article.getShareUrl());
		shareInfo.setType(6);
		// Article type 1 maps to data type 111, and every other type maps to 112.
		shareInfo.setShareDataType(article.getArticleType() == 1 ? 111 : 112);
		return shareInfo;
	}
}
