/*
 * Binds the five text views of an ArticleListActivity row holder from the row view passed as
 * source, and clears them on unbind. Each lookup uses findRequiredView, so a row layout missing
 * any of these ids fails at bind time and names the field. getView never receives a holder with a
 * null field.
 */
package com.hk515.group.studio;

import android.view.View;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class ArticleListActivity$ViewHolder$$ViewBinder<T extends ArticleListActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_article_title, "field 'tv_article_title'");
    target.tv_article_title = finder.castView(view, R.id.tv_article_title, "field 'tv_article_title'");
    view = finder.findRequiredView(source, R.id.tv_article_time, "field 'tv_article_time'");
    target.tv_article_time = finder.castView(view, R.id.tv_article_time, "field 'tv_article_time'");
    view = finder.findRequiredView(source, R.id.tv_read_count, "field 'tv_read_count'");
    target.tv_read_count = finder.castView(view, R.id.tv_read_count, "field 'tv_read_count'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tv_comment_count'");
    target.tv_comment_count = finder.castView(view, R.id.tv_comment_count, "field 'tv_comment_count'");
    view = finder.findRequiredView(source, R.id.tv_article_share, "field 'tv_article_share'");
    target.tv_article_share = finder.castView(view, R.id.tv_article_share, "field 'tv_article_share'");
  }

  @Override public void unbind(T target) {
    target.tv_article_title = null;
    target.tv_article_time = null;
    target.tv_read_count = null;
    target.tv_comment_count = null;
    target.tv_article_share = null;
  }
}
