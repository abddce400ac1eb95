/*
 * Binds the nine views of the doctor's base information header into a base info holder and nulls
 * them in unbind. The nine views are the photo and its white backing, name, title, department and
 * hospital, tip, QR button, authentication badge and the bottom action. Lookups search only the
 * source passed in, so these ids may repeat ids used by other rows.
 */
package com.hk515.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class DoctorPageActivity$BaseInfoHolder$$ViewBinder<T extends com.hk515.mine.DoctorPageActivity.BaseInfoHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_photo_bg_white, "field 'image_photo_bg_white'");
    target.image_photo_bg_white = view;
    // image_photo and text_name are the same ids the appraisal row binder uses; this works because
    // each binder searches its own inflated view, never the whole activity.
    view = finder.findRequiredView(source, R.id.image_photo, "field 'image_photo'");
    target.image_photo = finder.castView(view, R.id.image_photo, "field 'image_photo'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'text_name'");
    target.text_name = finder.castView(view, R.id.text_name, "field 'text_name'");
    view = finder.findRequiredView(source, R.id.text_professional, "field 'text_professional'");
    target.text_professional = finder.castView(view, R.id.text_professional, "field 'text_professional'");
    view = finder.findRequiredView(source, R.id.text_department_hospital, "field 'text_department_hospital'");
    target.text_department_hospital = finder.castView(view, R.id.text_department_hospital, "field 'text_department_hospital'");
    view = finder.findRequiredView(source, R.id.text_tip, "field 'text_tip'");
    target.text_tip = finder.castView(view, R.id.text_tip, "field 'text_tip'");
    view = finder.findRequiredView(source, R.id.btn_qrcode, "field 'btn_qrcode'");
    target.btn_qrcode = view;
    view = finder.findRequiredView(source, R.id.image_authentication, "field 'image_authentication'");
    target.image_authentication = finder.castView(view, R.id.image_authentication, "field 'image_authentication'");
    // btn_base_bottom_fun is cast to TextView because the activity changes its text and compound
    // drawable; a layout with a non-TextView at this id would fail this cast.
    view = finder.findRequiredView(source, R.id.btn_base_bottom_fun, "field 'btn_base_bottom_fun'");
    target.btn_base_bottom_fun = finder.castView(view, R.id.btn_base_bottom_fun, "field 'btn_base_bottom_fun'");
  }

  @Override
  public void unbind(T target) {
    target.image_photo_bg_white = null;
    target.image_photo = null;
    target.text_name = null;
    target.text_professional = null;
    target.text_department_hospital = null;
    target.text_tip = null;
    target.btn_qrcode = null;
    target.image_authentication = null;
    target.btn_base_bottom_fun = null;
  }
}
