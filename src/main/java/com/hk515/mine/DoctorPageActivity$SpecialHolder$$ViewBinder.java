/*
 * Binds the specialty section's edit button, add button, empty-state text and label group into a
 * special holder, and nulls all four in unbind.
 */
package com.hk515.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.hk515.docclient.R;
import com.hk515.view.lableview.LableViewGroup;

public class DoctorPageActivity$SpecialHolder$$ViewBinder<T extends com.hk515.mine.DoctorPageActivity.SpecialHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_edit_special, "field 'btn_edit_special'");
    target.btn_edit_special = view;
    view = finder.findRequiredView(source, R.id.btn_add_special, "field 'btn_add_special'");
    target.btn_add_special = view;
    view = finder.findRequiredView(source, R.id.text_no_special, "field 'text_no_special'");
    target.text_no_special = view;
    // Only the label group is cast, to the app's LableViewGroup, because the activity calls
    // setLabels on it; the other three views are only shown, hidden or clicked.
    view = finder.findRequiredView(source, R.id.lable_group_special, "field 'lable_group_special'");
    target.lable_group_special = finder.castView(view, R.id.lable_group_special, "field 'lable_group_special'");
  }

  @Override
  public void unbind(T target) {
    target.btn_edit_special = null;
    target.btn_add_special = null;
    target.text_no_special = null;
    target.lable_group_special = null;
  }
}
