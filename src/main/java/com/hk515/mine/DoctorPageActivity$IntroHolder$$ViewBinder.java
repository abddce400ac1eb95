/*
 * Binds the intro section's container, text, edit button and expand arrow into an intro holder and
 * clears them in unbind. The container is cast to RelativeLayout because the activity sets its
 * padding, and the arrow to ImageView because its image and layout params change on each toggle.
 */
package com.hk515.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class DoctorPageActivity$IntroHolder$$ViewBinder<T extends com.hk515.mine.DoctorPageActivity.IntroHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    target.rl_container = finder.castView(view, R.id.rl_container, "field 'rl_container'");
    view = finder.findRequiredView(source, R.id.text_intro_content, "field 'text_intro_content'");
    target.text_intro_content = finder.castView(view, R.id.text_intro_content, "field 'text_intro_content'");
    // The edit button stays an untyped View, since only its visibility and clicks are used.
    view = finder.findRequiredView(source, R.id.btn_edit_intro, "field 'btn_edit_intro'");
    target.btn_edit_intro = view;
    view = finder.findRequiredView(source, R.id.btn_intro_more, "field 'btn_intro_more'");
    target.btn_intro_more = finder.castView(view, R.id.btn_intro_more, "field 'btn_intro_more'");
  }

  @Override
  public void unbind(T target) {
    target.rl_container = null;
    target.text_intro_content = null;
    target.btn_edit_intro = null;
    target.btn_intro_more = null;
  }
}
