/*
 * Connects WithdrawDepositActivity's layout to its fields. bind looks up each required view by id,
 * casts it to the field's type and assigns it, and attaches debouncing click listeners to the
 * withdraw button and the account row, both forwarding to the activity's onClick. unbind clears
 * the view fields afterwards.
 */
package com.hk515.mine.my_wallet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class WithdrawDepositActivity$$ViewBinder<T extends WithdrawDepositActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the id is absent from the layout; the description string
        // names the field in that error.
        target.et_money = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_money, "field 'et_money'"), R.id.et_money, "field 'et_money'");
        target.et_password = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_password, "field 'et_password'"), R.id.et_password, "field 'et_password'");
        // Kept in a local because this one view both fills btn_withdraw and receives the click
        // listener.
        View view = (View) finder.findRequiredView(source, R.id.btn_tixian, "field 'btn_withdraw' and method 'onClick'");
        target.btn_withdraw = (Button) finder.castView(view, R.id.btn_tixian, "field 'btn_withdraw'");
        view.setOnClickListener(new WithdrawButtonClickListener(this, target));
        target.tv_bank = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bank, "field 'tv_bank'"), R.id.tv_bank, "field 'tv_bank'");
        target.tv_identity_card = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_identity_card, "field 'tv_identity_card'"), R.id.tv_identity_card, "field 'tv_identity_card'");
        ((View) finder.findRequiredView(source, R.id.rl_accountbank, "method 'onClick'")).setOnClickListener(new WithdrawDepositClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        // The account row has no field, so unbind has nothing to clear for it.
        target.et_money = null;
        target.et_password = null;
        target.btn_withdraw = null;
        target.tv_bank = null;
        target.tv_identity_card = null;
    }
}
