/*
 * Wires DoctorToolActivity's layout for ButterKnife. bind looks up six views by id but stores only
 * rl_best_practice in a field. Clicks on all six go to the activity's single onClick, which tells
 * them apart by view id. unbind clears that one field.
 */
package com.hk515.main.tool;

import android.view.View;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class DoctorToolActivity$$ViewBinder<T extends com.hk515.main.tool.DoctorToolActivity> implements ButterKnife
    .ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error containing this description when the id is absent, so all
    // six ids must exist in the view that source resolves to.
    view = finder.findRequiredView(source, R.id.rl_best_practice, "field 'rl_best_practice' and method 'onClick'");
    target.rl_best_practice = view;
    // DebouncingOnClickListener drops a click arriving right after another, which keeps a quick
    // double tap from starting a screen twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // The remaining five views are only click targets, so the local view variable is reused and no
    // field is assigned.
    view = finder.findRequiredView(source, R.id.sendsinformation, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.toll_add, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.vsitstencil, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.visitplan, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.pharmacy, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only rl_best_practice is held as a field, so it is the only reference cleared.
   */
  @Override public void unbind(T target) {
    target.rl_best_practice = null;
  }
}
