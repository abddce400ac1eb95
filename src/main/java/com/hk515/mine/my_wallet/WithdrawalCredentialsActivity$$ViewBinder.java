/*
 * Binds WithdrawalCredentialsActivity's ID card and password fields from the layout and sends the
 * commit button's clicks to the activity's onClick through a debouncing listener; unbind clears
 * the two fields.
 */
package com.hk515.mine.my_wallet;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class WithdrawalCredentialsActivity$$ViewBinder<T extends WithdrawalCredentialsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup throws if the id is missing from the layout, and the message names the
        // field.
        target.et_Id_card = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_Id_card, "field 'et_Id_card'"), R.id.et_Id_card, "field 'et_Id_card'");
        target.et_withdrawal_password = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_withdrawal_password, "field 'et_withdrawal_password'"), R.id.et_withdrawal_password, "field 'et_withdrawal_password'");
        ((View) finder.findRequiredView(source, R.id.btn_commit, "method 'onClick'")).setOnClickListener(new WithdrawalCredentialsClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.et_Id_card = null;
        target.et_withdrawal_password = null;
    }
}
