/*
 * Wires the password-change screen's three input fields and its commit button to the views in the
 * target's layout, and routes commit taps to the activity's onClick. bind must run after the
 * layout is set; unbind clears the view references.
 */
package com.hk515.mine.my_wallet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hk515.docclient.R;

public class ModifyWithDrawPasswordActivity$$ViewBinder<T extends ModifyWithDrawPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is absent from the layout,
        // so every bound id must exist there.
        view = finder.findRequiredView(source, R.id.et_oldpassword, "field 'et_oldpassword'");
        target.et_oldpassword = finder.castView(view, R.id.et_oldpassword, "field 'et_oldpassword'");
        view = finder.findRequiredView(source, R.id.et_newpassword, "field 'et_newpassword'");
        target.et_newpassword = finder.castView(view, R.id.et_newpassword, "field 'et_newpassword'");
        view = finder.findRequiredView(source, R.id.et_newagainpassword, "field 'et_newagainpassword'");
        target.et_newagainpassword = finder.castView(view, R.id.et_newagainpassword, "field 'et_newagainpassword'");
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClick'");
        target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
        // DebouncingOnClickListener drops clicks that arrive right after another, which limits
        // double submissions from quick taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listener stays on the button view.
        target.et_oldpassword = null;
        target.et_newpassword = null;
        target.et_newagainpassword = null;
        target.btn_commit = null;
    }
}
