/*
 * Fills an appraisal row holder's five fields from the row view passed as source, and nulls them
 * again in unbind. Each id must be present: findRequiredView raises an error naming the field when
 * the view is missing, and castView does the same when the view's type does not fit the field.
 */
package com.hk515.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;
import com.hk515.view.RatingBarView;

public class DoctorPageActivity$AppraiseHolder$$ViewBinder<T extends com.hk515.mine.DoctorPageActivity.AppraiseHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_photo, "field 'image_photo'");
    target.image_photo = finder.castView(view, R.id.image_photo, "field 'image_photo'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'text_name'");
    target.text_name = finder.castView(view, R.id.text_name, "field 'text_name'");
    view = finder.findRequiredView(source, R.id.text_evaluate_time, "field 'text_evaluate_time'");
    target.text_evaluate_time = finder.castView(view, R.id.text_evaluate_time, "field 'text_evaluate_time'");
    // The rating view is cast to the app's own RatingBarView, so the view behind ratingBar in the
    // row layout must be of that class.
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.text_evaluate_content, "field 'text_evaluate_content'");
    target.text_evaluate_content = finder.castView(view, R.id.text_evaluate_content, "field 'text_evaluate_content'");
  }

  @Override
  public void unbind(T target) {
    target.image_photo = null;
    target.text_name = null;
    target.text_evaluate_time = null;
    target.ratingBar = null;
    target.text_evaluate_content = null;
  }
}
