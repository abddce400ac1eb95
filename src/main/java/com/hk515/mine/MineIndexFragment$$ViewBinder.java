/*
 * Connects MineIndexFragment to its inflated layout. bind finds each required view by id and
 * stores it in the matching fragment field, casting where the field is narrower than View. It also
 * sets click listeners that all forward to the fragment's onClick. Some option bars get only a
 * listener and no field. unbind nulls exactly the sixteen fields that bind assigned.
 */
package com.hk515.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hk515.docclient.R;
import com.hk515.view.MineOptionBar;

public class MineIndexFragment$$ViewBinder<T extends com.hk515.mine.MineIndexFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is not in the layout, and builds its error message from
   * the description string, so that string should name the field or method that needs the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    // castView converts the found view to the field's declared type, here ScrollView, and reports
    // a mismatch using the same description.
    target.mScrollView = finder.castView(view, R.id.scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.rl_data, "field 'rl_data' and method 'onClick'");
    target.rl_data = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // post has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_patient_appraise, "field 'rl_patient_appraise' and method 'onClick'");
    target.rl_patient_appraise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_patient_appraise_count, "field 'text_patient_appraise_count'");
    target.text_patient_appraise_count = finder.castView(view, R.id.text_patient_appraise_count, "field 'text_patient_appraise_count'");
    view = finder.findRequiredView(source, R.id.text_patient_praise_count, "field 'text_patient_praise_count'");
    target.text_patient_praise_count = finder.castView(view, R.id.text_patient_praise_count, "field 'text_patient_praise_count'");
    view = finder.findRequiredView(source, R.id.rl_patient_praise, "field 'rl_patient_praise' and method 'onClick'");
    target.rl_patient_praise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_name, "field 'text_name'");
    target.text_name = finder.castView(view, R.id.text_name, "field 'text_name'");
    view = finder.findRequiredView(source, R.id.image_authentication, "field 'image_authentication'");
    target.image_authentication = finder.castView(view, R.id.image_authentication, "field 'image_authentication'");
    view = finder.findRequiredView(source, R.id.image_authing, "field 'image_authing'");
    target.image_authing = finder.castView(view, R.id.image_authing, "field 'image_authing'");
    view = finder.findRequiredView(source, R.id.text_professional, "field 'text_professional'");
    target.text_professional = finder.castView(view, R.id.text_professional, "field 'text_professional'");
    view = finder.findRequiredView(source, R.id.text_department_hospital, "field 'text_department_hospital'");
    target.text_department_hospital = finder.castView(view, R.id.text_department_hospital, "field 'text_department_hospital'");
    view = finder.findRequiredView(source, R.id.image_photo_bg_white, "field 'image_photo_bg_white'");
    // Stored as a plain View with no cast, because the fragment only changes its layout params.
    target.image_photo_bg_white = view;
    view = finder.findRequiredView(source, R.id.text_tip, "field 'text_tip'");
    target.text_tip = finder.castView(view, R.id.text_tip, "field 'text_tip'");
    view = finder.findRequiredView(source, R.id.rl_certificate_remind, "field 'rl_certificate_remind' and method 'onClick'");
    target.rl_certificate_remind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_photo, "field 'image_photo'");
    target.image_photo = finder.castView(view, R.id.image_photo, "field 'image_photo'");
    view = finder.findRequiredView(source, R.id.bar_set, "field 'optionBar_set' and method 'onClick'");
    // This bar is both a field, so refreshBadges can toggle its bubble, and a click source.
    target.optionBar_set = finder.castView(view, R.id.bar_set, "field 'optionBar_set'");
    // The named listener classes do the same forwarding as the anonymous ones; they also keep this
    // binder, which doClick does not use.
    view.setOnClickListener(new SettingClickListener(this, target));
    // Views bound with a "method" description only get a listener; the fragment holds no reference
    // to them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.bar_patient_service, "method 'onClick'");
    view.setOnClickListener(new PatientServiceClickListener(this, target));
    view = finder.findRequiredView(source, R.id.bar_my_income, "method 'onClick'");
    view.setOnClickListener(new MyIncomeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.bar_my_page, "method 'onClick'");
    view.setOnClickListener(new MyPageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.bar_contact_service, "method 'onClick'");
    view.setOnClickListener(new ContactServiceClickListener(this, target));
    view = finder.findRequiredView(source, R.id.bar_my_right, "method 'onClick'");
    // bar_my_right and btn_qrcode get anonymous listeners, which behave the same as the named
    // classes above.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_qrcode, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only fields. The click listeners set in bind stay on the views, and they still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.rl_data = null;
    target.rl_patient_appraise = null;
    target.text_patient_appraise_count = null;
    target.text_patient_praise_count = null;
    target.rl_patient_praise = null;
    target.text_name = null;
    target.image_authentication = null;
    target.image_authing = null;
    target.text_professional = null;
    target.text_department_hospital = null;
    target.image_photo_bg_white = null;
    target.text_tip = null;
    target.rl_certificate_remind = null;
    target.image_photo = null;
    target.optionBar_set = null;
  }
}
