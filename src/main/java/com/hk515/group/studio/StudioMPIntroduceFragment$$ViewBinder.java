/*
 * Binds the views of StudioMPIntroduceFragment's layout to the fragment's same-named fields and
 * clears them again. ButterKnife.bind(this, rootView) in the fragment's onCreateView calls bind,
 * which looks up each id under the given source view and stores the result on the target. unbind
 * sets the same 20 fields back to null. The ids and field names here must stay in step with the
 * fragment's @Bind annotations and with the inflated layout, or binding fails at runtime.
 */
package com.hk515.group.studio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;
import com.hk515.view.lableview.LableViewGroup;

/**
 * The type parameter lets the binder serve StudioMPIntroduceFragment or any subclass of it. Fields
 * are assigned directly, so they must be visible from this package: package-private or wider,
 * never private.
 */
public class StudioMPIntroduceFragment$$ViewBinder<T extends StudioMPIntroduceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step looks up one id with findRequiredView, which throws if the view is absent, so a
   * layout missing any of these 20 ids fails right here. The quoted "field '…'" text only labels
   * that error message. castView then casts the view to the field's declared type, and a wrong
   * widget type in the layout is also reported at this point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_edit_intro, "field 'btn_edit_intro'");
    target.btn_edit_intro = finder.castView(view, R.id.btn_edit_intro, "field 'btn_edit_intro'");
    view = finder.findRequiredView(source, R.id.text_intro_content, "field 'text_intro_content'");
    target.text_intro_content = finder.castView(view, R.id.text_intro_content, "field 'text_intro_content'");
    view = finder.findRequiredView(source, R.id.btn_intro_more, "field 'btn_intro_more'");
    target.btn_intro_more = finder.castView(view, R.id.btn_intro_more, "field 'btn_intro_more'");
    view = finder.findRequiredView(source, R.id.btn_edit_special, "field 'btn_edit_special'");
    target.btn_edit_special = finder.castView(view, R.id.btn_edit_special, "field 'btn_edit_special'");
    view = finder.findRequiredView(source, R.id.btn_add_special, "field 'btn_add_special'");
    target.btn_add_special = finder.castView(view, R.id.btn_add_special, "field 'btn_add_special'");
    view = finder.findRequiredView(source, R.id.lable_group_special, "field 'lable_group_special'");
    target.lable_group_special = finder.castView(view, R.id.lable_group_special, "field 'lable_group_special'");
    view = finder.findRequiredView(source, R.id.text_no_special, "field 'text_no_special'");
    target.text_no_special = finder.castView(view, R.id.text_no_special, "field 'text_no_special'");
    view = finder.findRequiredView(source, R.id.ll_service_evaluation, "field 'll_service_evaluation'");
    target.ll_service_evaluation = finder.castView(view, R.id.ll_service_evaluation, "field 'll_service_evaluation'");
    view = finder.findRequiredView(source, R.id.tv_evaluation_tip, "field 'tv_evaluation_tip'");
    target.tv_evaluation_tip = finder.castView(view, R.id.tv_evaluation_tip, "field 'tv_evaluation_tip'");
    // layout_page_article, btn_article_more, rl_article_one, rl_article_two, btn_upload_article
    // and text_no_article are declared as plain View. They take the found view without castView,
    // because no narrower type is needed.
    view = finder.findRequiredView(source, R.id.layout_page_article, "field 'layout_page_article'");
    target.layout_page_article = view;
    view = finder.findRequiredView(source, R.id.ll_no_evaluation, "field 'll_no_evaluation'");
    target.ll_no_evaluation = finder.castView(view, R.id.ll_no_evaluation, "field 'll_no_evaluation'");
    view = finder.findRequiredView(source, R.id.btn_article_more, "field 'btn_article_more'");
    target.btn_article_more = view;
    view = finder.findRequiredView(source, R.id.rl_article_one, "field 'rl_article_one'");
    target.rl_article_one = view;
    view = finder.findRequiredView(source, R.id.text_article_one_title, "field 'text_article_one_title'");
    target.text_article_one_title = finder.castView(view, R.id.text_article_one_title, "field 'text_article_one_title'");
    view = finder.findRequiredView(source, R.id.text_article_one_read_count, "field 'text_article_one_read_count'");
    target.text_article_one_read_count = finder.castView(view, R.id.text_article_one_read_count, "field 'text_article_one_read_count'");
    view = finder.findRequiredView(source, R.id.rl_article_two, "field 'rl_article_two'");
    target.rl_article_two = view;
    view = finder.findRequiredView(source, R.id.text_article_two_title, "field 'text_article_two_title'");
    target.text_article_two_title = finder.castView(view, R.id.text_article_two_title, "field 'text_article_two_title'");
    view = finder.findRequiredView(source, R.id.text_article_two_read_count, "field 'text_article_two_read_count'");
    target.text_article_two_read_count = finder.castView(view, R.id.text_article_two_read_count, "field 'text_article_two_read_count'");
    view = finder.findRequiredView(source, R.id.btn_upload_article, "field 'btn_upload_article'");
    target.btn_upload_article = view;
    view = finder.findRequiredView(source, R.id.text_no_article, "field 'text_no_article'");
    target.text_no_article = view;
  }

  /**
   * Nulls every field that bind set, in the same order, so the fragment holds no view references
   * after unbinding. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.btn_edit_intro = null;
    target.text_intro_content = null;
    target.btn_intro_more = null;
    target.btn_edit_special = null;
    target.btn_add_special = null;
    target.lable_group_special = null;
    target.text_no_special = null;
    target.ll_service_evaluation = null;
    target.tv_evaluation_tip = null;
    target.layout_page_article = null;
    target.ll_no_evaluation = null;
    target.btn_article_more = null;
    target.rl_article_one = null;
    target.text_article_one_title = null;
    target.text_article_one_read_count = null;
    target.rl_article_two = null;
    target.text_article_two_title = null;
    target.text_article_two_read_count = null;
    target.btn_upload_article = null;
    target.text_no_article = null;
  }
}
