/*
 * Shows one studio's introduction tab: the intro text with a collapse and expand arrow, the
 * expertise labels, up to two related articles and a list of service evaluations. The Studio comes
 * from the fragment arguments under "studio". After ButterKnife has bound the views in
 * onCreateView, onActivityCreated feeds that Studio to bindStudio, which sets every section's
 * visibility by whether the studio is the user's own or the user is an internal member. Clicks
 * open editors with request codes 2001 (intro) and 127 (labels), and onActivityResult writes the
 * returned values back into introState and goodAtLabels and refreshes the views. The evaluation
 * request in loadIntro replies to introduceHandler.
 */
package com.hk515.group.studio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hk515.base.BaseIndexStudioFragment;
import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Article;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.ServiceEvaluation;
import com.hk515.entity.Studio;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.StringUtils;
import com.hk515.view.RatingBarView;
import com.hk515.view.lableview.LableViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StudioMPIntroduceFragment extends BaseIndexStudioFragment
		implements View.OnClickListener {
	@Bind(R.id.btn_edit_intro)
	TextView btn_edit_intro;
	@Bind(R.id.text_intro_content)
	TextView text_intro_content;
	@Bind(R.id.btn_intro_more)
	ImageView btn_intro_more;
	@Bind(R.id.btn_edit_special)
	TextView btn_edit_special;
	@Bind(R.id.btn_add_special)
	TextView btn_add_special;
	@Bind(R.id.lable_group_special)
	LableViewGroup lable_group_special;
	@Bind(R.id.text_no_special)
	TextView text_no_special;

	// 服务评价
	@Bind(R.id.ll_service_evaluation)
	LinearLayout ll_service_evaluation;
	@Bind(R.id.tv_evaluation_tip)
	TextView tv_evaluation_tip;
	@Bind(R.id.layout_page_article)
	View layout_page_article;
	@Bind(R.id.ll_no_evaluation)
	LinearLayout ll_no_evaluation;
	// 相关文章
	@Bind(R.id.btn_article_more)
	View btn_article_more;
	@Bind(R.id.rl_article_one)
	View rl_article_one;
	@Bind(R.id.text_article_one_title)
	TextView text_article_one_title;
	@Bind(R.id.text_article_one_read_count)
	TextView text_article_one_read_count;
	@Bind(R.id.rl_article_two)
	View rl_article_two;
	@Bind(R.id.text_article_two_title)
	TextView text_article_two_title;
	@Bind(R.id.text_article_two_read_count)
	TextView text_article_two_read_count;
	@Bind(R.id.btn_upload_article)
	View btn_upload_article;
	@Bind(R.id.text_no_article)
	View text_no_article;
	private int tabIndex = 3;

	/**
	 * Holds the intro text and whether it is shown expanded. onClick and updateIntroExpand read
	 * the flag, and showIntro and onActivityResult update the text.
	 */
	class IntroState {
		String intro = "";
		boolean expanded = false;
	}

	private static int sDefaultIndex = 1;
	private IntroState introState = new IntroState();
	private ArrayList<String> goodAtLabels = new ArrayList<String>();
	private List<Article> articles = new ArrayList<>();
	private Studio studio = new Studio();
	private String studioId = "";
	private String newIntro = "";// 保存修改后的简介

	ArrayList<ServiceEvaluation> serviceEvaluations = new ArrayList<ServiceEvaluation>();
	/**
	 * Built with this fragment. It is the handler that loadIntro passes to the API call and that
	 * onCreateView registers through setHandler.
	 */
	private Handler introduceHandler = new StudioMPIntroduceHandler(this);

	public StudioMPIntroduceFragment() {
		super();
	}

	/**
	 * studioId is used only by loadIntro. The Studio for display still has to come from the
	 * "studio" argument, which bindStudio reads.
	 */
	@SuppressLint("ValidFragment")
	public StudioMPIntroduceFragment(String studioId) {
		super();
		this.studioId = studioId;
	}

	/**
	 * Asks for the studio's evaluations under code 1002. The reply is delivered to
	 * introduceHandler rather than returned here, so an empty studioId (the no-argument
	 * constructor) still sends a request.
	 */
	public void loadIntro() {
		WorkingGroupApi.requestStudioAppraises(getActivity(), introduceHandler, 1002,
				studioId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHandler(introduceHandler);
		rootView = inflater.inflate(R.layout.fragment_studio_main_introduce,
				null);
		// Must come before setClickListeners and before bindStudio runs in onActivityCreated,
		// since both dereference the bound fields.
		ButterKnife.bind(this, rootView);
		setClickListeners();
		setHandler(introduceHandler);
		return rootView;
	}

	/**
	 * These eight ids all route to onClick below. An id dropped from this array simply stops
	 * reacting to taps.
	 */
	private void setClickListeners() {
		AppUtils.setClickListenersByIds(rootView, this, new int[] {
				R.id.btn_edit_intro, R.id.btn_intro_more,
				R.id.btn_edit_special, R.id.btn_add_special,
				R.id.btn_article_more, R.id.btn_upload_article,
				R.id.rl_article_one, R.id.rl_article_two });
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindStudio();
	}

	/**
	 * Requires setArguments before onActivityCreated, because getArguments() is dereferenced at
	 * once. A missing "studio" entry leaves every section at its layout default. Article rows are
	 * filled only from the first two items of articles.
	 */
	private void bindStudio() {
		studio = (Studio) getArguments().getSerializable("studio");
		if (studio != null) {
			introState.intro = studio.getIntro();
			showIntro();
			// 专长标签数据
			goodAtLabels = studio.getGoodAtLables();
			// Edit buttons start visible only for the user's own studio. The label branch below
			// can hide btn_edit_special again when there are no labels, so the order of these two
			// blocks matters.
			if (studio.isMyCreateStudio()) {
				this.btn_edit_intro.setVisibility(View.VISIBLE);
				this.btn_edit_special.setVisibility(View.VISIBLE);
			} else {
				this.btn_edit_intro.setVisibility(View.GONE);
				this.btn_edit_special.setVisibility(View.GONE);
			}
			// 是否有专长标签
			if (goodAtLabels == null || goodAtLabels.isEmpty()) {
				this.lable_group_special.setVisibility(View.GONE);
				this.btn_edit_special.setVisibility(View.GONE);
				if (studio.isMyCreateStudio()) {
					this.btn_add_special.setVisibility(View.VISIBLE);
					this.text_no_special.setVisibility(View.GONE);
				} else {
					this.text_no_special.setVisibility(View.VISIBLE);
					this.btn_add_special.setVisibility(View.GONE);
				}
			} else {
				// Both owners and visitors see the labels, but only the owner gets the edit
				// button. Labels are drawn with the flag false and size 14.
				if (studio.isMyCreateStudio()) {
					this.btn_edit_special.setVisibility(View.VISIBLE);
				}
				this.text_no_special.setVisibility(View.GONE);
				this.btn_add_special.setVisibility(View.GONE);
				this.lable_group_special.setVisibility(View.VISIBLE);
				this.lable_group_special.setLabels(goodAtLabels, false, 14);
			}
			// 相关文章
			if (studio.getArticles() != null) {
				articles.addAll(studio.getArticles());
			}
			// With no articles the whole section, including the upload button, shows only for
			// internal members, and both article rows are hidden. For everyone else the section
			// disappears.
			if (articles == null || articles.size() <= 0) {
				this.layout_page_article
						.setVisibility(studio.isInternalMember() ? View.VISIBLE
								: View.GONE);
				this.btn_upload_article
						.setVisibility(studio.isInternalMember() ? View.VISIBLE
								: View.GONE);
				this.text_no_article.setVisibility(View.VISIBLE);
				this.btn_article_more.setVisibility(View.GONE);
				this.rl_article_one.setVisibility(View.GONE);
				this.rl_article_two.setVisibility(View.GONE);
			} else {
				// Row one is always filled here, but row two only when there are at least two
				// articles. The "more" button depends on the studio's isHasMoreArticle flag, not
				// on how many articles are in the list.
				Article article;
				article = articles.get(0);
				this.rl_article_one.setVisibility(View.VISIBLE);
				this.text_article_one_title.setText("· " + article.getName());
				this.text_article_one_read_count.setText(String.valueOf(article
						.getHitCount()));
				if (articles.size() > 1) {
					article = articles.get(1);
					this.rl_article_two.setVisibility(View.VISIBLE);
					this.text_article_two_title.setText("· "
							+ article.getName());
					this.text_article_two_read_count.setText(String
							.valueOf(article.getHitCount()));
				}

				if (studio.isHasMoreArticle()) {
					this.btn_article_more.setVisibility(View.VISIBLE);
				} else {
					this.btn_article_more.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Uses 100 lines as the limit so the full text is laid out before the posted IntroMoreChecker
	 * runs on a later UI-thread pass. An intro empty by StringUtils.isEmpty is stored as "", and a
	 * hint is shown instead: an edit prompt for the owner, a "none" note for others. Callers must
	 * set introState.intro first.
	 */
	private void showIntro() {
		text_intro_content.setMaxLines(100);
		if (StringUtils.isEmpty(introState.intro)) {
			introState.intro = "";
			if (studio.isMyCreateStudio()) {
				text_intro_content.setHint("点击编辑您的个人简介");
			} else {
				text_intro_content.setHint("暂无简介");
			}
			text_intro_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text_intro_content.setHintTextColor(getResources().getColor(
					R.color.text_hint));
		} else {
			text_intro_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text_intro_content.setTextColor(getResources().getColor(
					R.color.text_title));
		}
		text_intro_content.setText(introState.intro);
		text_intro_content.post(new IntroMoreChecker(this));
	}

	// 初始化服务评价
	final void showServiceEvaluations() {
		// Adds one inflated row per entry of serviceEvaluations to ll_service_evaluation, but only
		// for indices 0–19. For example, with 25 entries, 20 rows are added and tv_evaluation_tip
		// becomes visible at index 20 and stays visible. With 20 or fewer it ends hidden. Rows are
		// appended, not replaced, so a second call adds them again.
		for (int i = 0; i < serviceEvaluations.size(); i++) {
			View view = View.inflate(getActivity(),
					R.layout.item_service_evaluation, null);
			ImageView iv_photo = (ImageView) view
					.findViewById(R.id.image_photo);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_evaluate_time = (TextView) view
					.findViewById(R.id.text_evaluate_time);
			TextView text_evaluate_content = (TextView) view
					.findViewById(R.id.text_evaluate_content);
			RatingBarView ratingBarView = (RatingBarView) view
					.findViewById(R.id.ratingBar);

			ServiceEvaluation serviceEvaluation = serviceEvaluations.get(i);

			if (serviceEvaluation.getSex() == 1) {// 1为女
				ImageDisplayer.displayImageWithDefault("", iv_photo,
						R.drawable.icon_photo_default_patient_female);
			} else {
				ImageDisplayer.displayImageWithDefault("", iv_photo,
						R.drawable.icon_photo_default_patient_male);
			}
			text_name.setText(serviceEvaluation.getEvaluateName());
			text_evaluate_time.setText(serviceEvaluation.getEvaluateTime());
			text_evaluate_content
					.setText(serviceEvaluation.getEvaluateContent());
			ratingBarView.setStar(serviceEvaluation.getStartCout());

			if (i < 20) {
				this.tv_evaluation_tip.setVisibility(View.GONE);
				this.ll_service_evaluation.addView(view);
			} else {
				this.tv_evaluation_tip.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reports this fragment as tab 0 to BaseIndexStudioFragment, whatever tabIndex holds.
	 */
	@Override
	protected int provideTabIndex() {
		return 0;
	}

	/**
	 * Returns the text currently set on the view, which showIntro and onActivityResult keep equal
	 * to introState.intro.
	 */
	public String getIntroText() {
		return this.text_intro_content.getText().toString();
	}

	public ArrayList<String> getGoodAtLabels() {
		return goodAtLabels;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_article_more:
		case R.id.btn_upload_article:// 相关文章更多、上传文章
			// Skipped when the fragment is detached, since the Intent needs a Context.
			if (getActivity() == null) {
				return;
			}
			intent = new Intent(getActivity(), ArticleListActivity.class);
			intent.putExtra("EXTRA_KEY_ID", studio.getRoomId());
			intent.putExtra("EXTRA_KEY_FROM_STUDIO", true);
			intent.putExtra("EXTRA_KEY_ISINTERNALMEMBER", studio.isInternalMember());
			startActivity(intent);
			break;
		case R.id.rl_article_one:// 文章一
			// articles.get(0) and get(1) are safe only because bindStudio shows row one for one or
			// more articles and row two for two or more. A turn-URL article opens in
			// CommonWebActivity, and any other opens DiscoverDetailActivity with its id and type.
			if (articles.get(0).isTurnUrl()) {// 转链
				intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("EXTRA_DATA", articles.get(0)
						.getTurnUrl());
			} else {
				intent = new Intent(getActivity(), DiscoverDetailActivity.class);
				intent.putExtra("ID", articles.get(0).getId());
				intent.putExtra("ACTIVITY_TYPE", articles.get(0).getArticleType());
			}
			startActivity(intent);
			break;
		case R.id.rl_article_two:// 文章二
			if (articles.get(1).isTurnUrl()) {// 转链
				intent = new Intent(getActivity(), CommonWebActivity.class);
				intent.putExtra("EXTRA_DATA", articles.get(1)
						.getTurnUrl());
			} else {
				intent = new Intent(getActivity(), DiscoverDetailActivity.class);
				intent.putExtra("ID", articles.get(1).getId());
				intent.putExtra("ACTIVITY_TYPE", articles.get(1).getArticleType());
			}
			startActivity(intent);
			break;
		case R.id.btn_edit_intro:// 编辑个人简介
			// Goes ahead only when attached and AppUtils.checkExperience allows it. The current
			// intro travels as the starting value, and request code 2001 is matched in
			// onActivityResult.
			if (getActivity() != null && AppUtils.checkExperience(getActivity())) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "简介",
						getPageName(), "工作室主页"));
				intent = new Intent(getActivity(),
						UpdateStudioIntroduceActivity.class);
				intent.putExtra("EXTRA_KEY_STUDIO_INTRODUCTION",
						introState.intro);// 个人简介数据
				intent.putExtra("EXTRA_KEY_STUDIO_REQUEST_SERVER",
						true);
				intent.putExtra("EXTRA_KEY_STUDIO_ID", studio.getRoomId());
				startActivityForResult(intent,2001);
			}
			break;
		case R.id.btn_intro_more:// 个人简介查看更多
			// Flipping the flag and re-setting the text before updateIntroExpand makes the new
			// line limit apply to fresh text.
			introState.expanded = !introState.expanded;
			text_intro_content.setText(introState.intro);
			updateIntroExpand();
			break;
		case R.id.btn_edit_special:// 编辑专长标签
		case R.id.btn_add_special:// 添加专长标签
			// Add and edit share one editor, seeded with the current labels. Code 127 brings the
			// edited list back in onActivityResult.
			if (getActivity() != null && AppUtils.checkExperience(getActivity())) {
				ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "擅长疾病标签",
						getPageName(), "工作室主页"));
				intent = new Intent(getActivity(),
						Studio_LableCompileActivity.class);
				intent.putStringArrayListExtra("STUDIO_LABLE_CEDE",
						goodAtLabels);
				intent.putExtra(
						"STUDIO_LABLE_SERVICE", true);
				intent.putExtra("WORKING_GROUP_ID",
						studio.getRoomId());
				startActivityForResult(intent, 127);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {// requestCode请求码
																				// ；resultCode结果码；data移动的数据
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent carrying the expected extra is
		// applied.
		switch (requestCode) {
		case 127:
			if (data != null
					&& data.getStringArrayListExtra("STUDIO_LABLE_CEDE") != null) {
				// The labels are replaced by a fresh copy of the returned list. A non-empty list
				// shows the label group and edit button, while an empty one shows only the add
				// button. text_no_special is left as it was.
				goodAtLabels = new ArrayList<String>();
				if (goodAtLabels != null) {
					goodAtLabels.clear();
				}
				goodAtLabels.addAll(data
						.getStringArrayListExtra("STUDIO_LABLE_CEDE"));
				if (goodAtLabels.size() > 0) {
					this.btn_edit_special.setVisibility(View.VISIBLE);
					this.lable_group_special.setVisibility(View.VISIBLE);
					this.btn_add_special.setVisibility(View.GONE);
					this.lable_group_special
							.setLabels(goodAtLabels, false, 14);
				} else {
					this.btn_edit_special.setVisibility(View.GONE);
					this.lable_group_special.setVisibility(View.GONE);
					this.btn_add_special.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 2001:// 接收修改后的简介
			// The returned intro may be null. It is stored and passed through showIntro, which
			// turns an empty value into "" and reapplies hint or text styling.
			if(data != null){
				newIntro = data.getStringExtra("EXTRA_KEY_STUDIO_INTRODUCTION");
				text_intro_content.setText(newIntro);
				this.introState.intro = newIntro;
				showIntro();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Collapsed means 3 lines with a down arrow, and it posts IntroExpandRunnable to run after the
	 * new limit is applied. Expanded means 100 lines with an up arrow. The cast assumes
	 * btn_intro_more sits in a RelativeLayout.
	 */
	final void updateIntroExpand() {
		if (!introState.expanded) {
			text_intro_content.setMaxLines(3);
			btn_intro_more.setImageResource(R.drawable.icon_arrow_down);
			text_intro_content.post(new IntroExpandRunnable(this));

			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btn_intro_more
					.getLayoutParams();
			// An 18dp negative top margin pulls the arrow up toward the clipped text when
			// collapsed. Expanding resets it to 0.
			lParams.topMargin = -AppUtils.dpToPx(18);
			btn_intro_more.setLayoutParams(lParams);
		} else {
			text_intro_content.setMaxLines(100);
			btn_intro_more.setImageResource(R.drawable.icon_arrow_top);

			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) btn_intro_more
					.getLayoutParams();
			lParams.topMargin = 0;
			btn_intro_more.setLayoutParams(lParams);
		}
	}
}
