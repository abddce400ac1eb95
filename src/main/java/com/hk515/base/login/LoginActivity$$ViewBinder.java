/*
 * Binds LoginActivity's layout to its fields and handlers. bind looks each view up by id, stores
 * seven of them in the activity's fields, and attaches one listener object per clickable id; each
 * listener forwards to onClick or onLongClick. unbind clears those seven fields. The description
 * strings passed to findRequiredView and castView appear in the error ButterKnife raises when a
 * view is missing or has the wrong type.
 */
package com.hk515.base.login;

import android.view.View;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // btn_login is looked up once; that same view is stored in the field and given the click
    // listener.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new BtnLoginClickListener(this, target));
    target.edit_login_name = finder.castView(finder.findRequiredView(source, R.id.edit_login_name, "field 'edit_login_name'"), R.id.edit_login_name, "field 'edit_login_name'");
    view = finder.findRequiredView(source, R.id.icon_remove_login_name, "field 'icon_remove_login_name' and method 'onClick'");
    target.icon_remove_login_name = view;
    view.setOnClickListener(new IconRemoveLoginNameClickListener(this, target));
    target.edit_password = finder.castView(finder.findRequiredView(source, R.id.edit_password, "field 'edit_password'"), R.id.edit_password, "field 'edit_password'");
    view = finder.findRequiredView(source, R.id.icon_remove_password, "field 'icon_remove_password' and method 'onClick'");
    target.icon_remove_password = view;
    view.setOnClickListener(new IconRemovePasswordClickListener(this, target));
    target.icon_logo = finder.castView(finder.findRequiredView(source, R.id.icon_logo, "field 'icon_logo'"), R.id.icon_logo, "field 'icon_logo'");
    target.text_welcome = finder.castView(finder.findRequiredView(source, R.id.text_welcome, "field 'text_welcome'"), R.id.text_welcome, "field 'text_welcome'");
    // The register, find-password, back and experience views are wired to onClick but not stored
    // in fields, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    view.setOnClickListener(new BtnRegisterClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_find_password, "method 'onClick'");
    view.setOnClickListener(new BtnFindPasswordClickListener(this, target));
    view = finder.findRequiredView(source, R.id.top_back, "method 'onClick'");
    view.setOnClickListener(new TopBackClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_experience, "method 'onClick'");
    view.setOnClickListener(new BtnExperienceClickListener(this, target));
    // top_right gets a long-click listener routed to onLongClick, not a click listener.
    view = finder.findRequiredView(source, R.id.top_right, "method 'onLongClick'");
    view.setOnLongClickListener(new TopRightLongClickListener(this, target));
  }

  /**
   * Only the stored fields are nulled; the listeners attached in bind are not removed and still
   * reference the target.
   */
  @Override public void unbind(T target) {
    target.btn_login = null;
    target.edit_login_name = null;
    target.icon_remove_login_name = null;
    target.edit_password = null;
    target.icon_remove_password = null;
    target.icon_logo = null;
    target.text_welcome = null;
  }
}
