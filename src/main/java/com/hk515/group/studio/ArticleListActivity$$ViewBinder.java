/*
 * Binds ArticleListActivity's annotated fields to views by id and clears them again. bind looks up
 * each id in source with findRequiredView, which fails with the quoted field name when the view is
 * absent, and then casts the view to the field's type. unbind sets every bound field back to null,
 * so the activity no longer holds the views. Binding must happen after the layout is set, because
 * the lookups need the inflated views.
 */
package com.hk515.group.studio;

import android.view.View;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class ArticleListActivity$$ViewBinder<T extends ArticleListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.rl_how_to_upload, "field 'rl_how_to_upload'");
    target.rl_how_to_upload = finder.castView(view, R.id.rl_how_to_upload, "field 'rl_how_to_upload'");
    view = finder.findRequiredView(source, R.id.tv_how_to_upload, "field 'tv_how_to_upload'");
    target.tv_how_to_upload = finder.castView(view, R.id.tv_how_to_upload, "field 'tv_how_to_upload'");
    view = finder.findRequiredView(source, R.id.tv_upload_method, "field 'tv_upload_method'");
    target.tv_upload_method = finder.castView(view, R.id.tv_upload_method, "field 'tv_upload_method'");
    view = finder.findRequiredView(source, R.id.tv_doctor_assistant, "field 'tv_doctor_assistant'");
    target.tv_doctor_assistant = finder.castView(view, R.id.tv_doctor_assistant, "field 'tv_doctor_assistant'");
    view = finder.findRequiredView(source, R.id.rl_no_article, "field 'rl_no_article'");
    target.rl_no_article = finder.castView(view, R.id.rl_no_article, "field 'rl_no_article'");
    view = finder.findRequiredView(source, R.id.layer_view, "field 'layer_view'");
    // layer_view is declared as a plain View, so it is assigned without a cast.
    target.layer_view = view;
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.list = null;
    target.rl_how_to_upload = null;
    target.tv_how_to_upload = null;
    target.tv_upload_method = null;
    target.tv_doctor_assistant = null;
    target.rl_no_article = null;
    target.layer_view = null;
  }
}
