/*
 * Looks up the five views the doctor page activity uses directly by id in the given source and
 * assigns them to the target's fields, and unbind sets the same fields back to null. Every lookup
 * is required, so the layout passed as source must contain all five ids.
 */
package com.hk515.mine;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class DoctorPageActivity$$ViewBinder<T extends com.hk515.mine.DoctorPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg_state_bar, "field 'bg_state_bar'");
    target.bg_state_bar = view;
    // Only the list goes through castView, because its field is typed ListView; the other four
    // fields are plain View and take the found view as it is.
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.rl_add_friend, "field 'rl_add_friend'");
    target.rl_add_friend = view;
    view = finder.findRequiredView(source, R.id.btn_add_friend_blue, "field 'btn_add_friend_blue'");
    target.btn_add_friend_blue = view;
    view = finder.findRequiredView(source, R.id.view_share_mask, "field 'view_share_mask'");
    target.view_share_mask = view;
  }

  @Override
  public void unbind(T target) {
    target.bg_state_bar = null;
    target.listView = null;
    target.rl_add_friend = null;
    target.btn_add_friend_blue = null;
    target.view_share_mask = null;
  }
}
