/*
 * Copies the top bar's child views into the public fields of a TopBarUtils.TopbarView.ViewHolder
 * and clears them again. bind looks up each id under the source through the ButterKnife finder,
 * narrowing the result to the field's widget type where that type is more specific than View, and
 * unbind sets every one of the same eleven fields back to null.
 */
package com.hk515.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class TopBarUtils$TopbarView$ViewHolder$$ViewBinder<T extends TopBarUtils.TopbarView.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent under
        // source, so every id listed here must exist in the layout being bound.
        target.container_top_bar = (View) finder.findRequiredView(source, R.id.container_top_bar, "field 'container_top_bar'");
        target.top_bar = (View) finder.findRequiredView(source, R.id.top_bar, "field 'top_bar'");
        // castView checks the found view against the field's type and reports a mismatch using the
        // same id and description, so a layout change of widget type surfaces here.
        target.top_back = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.top_back, "field 'top_back'"), R.id.top_back, "field 'top_back'");
        target.top_cancel = (Button) finder.castView((View) finder.findRequiredView(source, R.id.top_cancel, "field 'top_cancel'"), R.id.top_cancel, "field 'top_cancel'");
        target.top_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_title, "field 'top_title'"), R.id.top_title, "field 'top_title'");
        target.top_right2 = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.top_right2, "field 'top_right2'"), R.id.top_right2, "field 'top_right2'");
        target.top_right = (Button) finder.castView((View) finder.findRequiredView(source, R.id.top_right, "field 'top_right'"), R.id.top_right, "field 'top_right'");
        target.bub_top_right = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.bub_top_right, "field 'bub_top_right'"), R.id.bub_top_right, "field 'bub_top_right'");
        target.diviver_top_bar = (View) finder.findRequiredView(source, R.id.diviver_top_bar, "field 'diviver_top_bar'");
        target.rl_experience = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.rl_experience, "field 'rl_experience'"), R.id.rl_experience, "field 'rl_experience'");
        target.text_experience = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_experience, "field 'text_experience'"), R.id.text_experience, "field 'text_experience'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the holder no longer holds any view, and TopbarView methods that touch
        // these fields would throw NullPointerException.
        target.container_top_bar = null;
        target.top_bar = null;
        target.top_back = null;
        target.top_cancel = null;
        target.top_title = null;
        target.top_right2 = null;
        target.top_right = null;
        target.bub_top_right = null;
        target.diviver_top_bar = null;
        target.rl_experience = null;
        target.text_experience = null;
    }
}
