/*
 * Binds the article section's nine views into an article holder and clears them again in unbind.
 * The nine views are two fixed article slots, each with a title and a read count, plus a more
 * button, an upload button and an empty-state text. Every lookup is required, so the article
 * header layout must contain all nine ids even when some of them are hidden at run time.
 */
package com.hk515.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class DoctorPageActivity$ArticleHolder$$ViewBinder<T extends com.hk515.mine.DoctorPageActivity.ArticleHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields the holder declares as plain View, such as the buttons, the row containers and the
    // empty text, are stored without a cast; only the TextView fields go through castView, which
    // checks the type.
    view = finder.findRequiredView(source, R.id.btn_article_more, "field 'btn_article_more'");
    target.btn_article_more = view;
    view = finder.findRequiredView(source, R.id.rl_article_one, "field 'rl_article_one'");
    target.rl_article_one = view;
    view = finder.findRequiredView(source, R.id.text_article_one_title, "field 'text_article_one_title'");
    target.text_article_one_title = finder.castView(view, R.id.text_article_one_title, "field 'text_article_one_title'");
    view = finder.findRequiredView(source, R.id.text_article_one_read_count, "field 'text_article_one_read_count'");
    target.text_article_one_read_count = finder.castView(view, R.id.text_article_one_read_count, "field 'text_article_one_read_count'");
    // The second slot repeats the first slot's three ids with a two in place of one; keeping both
    // sets distinct lets one header show two articles side by side in the same view tree.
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

  @Override
  public void unbind(T target) {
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
