/*
 * Binds DbLookActivity: bind stores the required text_content view on the target and attaches a
 * separate click listener to each of the three buttons. unbind clears only the text field
 * reference and leaves the button listeners in place.
 */
package com.hk515.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class DbLookActivity$$ViewBinder<T extends DbLookActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field or
    // method that needed it.
    view = finder.findRequiredView(source, R.id.text_content, "field 'text_content'");
    target.text_content = finder.castView(view, R.id.text_content, "field 'text_content'");
    view = finder.findRequiredView(source, R.id.btn_vcard, "method 'onClick'");
    view.setOnClickListener(new DbLookFirstClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_conversation, "method 'onClick'");
    view.setOnClickListener(new DbLookSecondClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_message, "method 'onClick'");
    view.setOnClickListener(new DbLookThirdClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.text_content = null;
  }
}
