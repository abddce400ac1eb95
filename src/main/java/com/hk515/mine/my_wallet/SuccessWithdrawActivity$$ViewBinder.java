/*
 * Binds the withdrawal-success screen's account and amount labels and routes taps on its confirm
 * button to the activity's onClick. unbind clears the two label references.
 */
package com.hk515.mine.my_wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hk515.docclient.R;

public class SuccessWithdrawActivity$$ViewBinder<T extends SuccessWithdrawActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_bankaccount, "field 'tv_bankaccount'");
        target.tv_bankaccount = finder.castView(view, R.id.tv_bankaccount, "field 'tv_bankaccount'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
        target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
        // The confirm button is looked up only to attach a listener; no field keeps a reference to
        // it.
        view = finder.findRequiredView(source, R.id.btn_successwithdraw, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the two label fields are cleared, since the button was never stored on the target.
        target.tv_bankaccount = null;
        target.tv_money = null;
    }
}
