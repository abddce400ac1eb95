/*
 * Binds AccountSafetyActivity's views through Butterknife. It stores the password row and its
 * label on the activity and attaches one click listener to each of the three clickable rows.
 * unbind clears only the two stored fields.
 */
package com.hk515.mine.my_wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

/**
 * Binding for AccountSafetyActivity: the password row and its label, plus the three rows that
 * open the Alipay, bank and password pages.
 */
public class AccountSafetyActivity$$ViewBinder<T extends AccountSafetyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If the id is missing from the layout, findRequiredView fails, and the quoted text names
        // the field and method that needed it.
        view = finder.findRequiredView(source, R.id.rl_setwithdrawpassword, "field 'rl_setwithdrawpassword' and method 'onClick'");
        target.rl_setwithdrawpassword = finder.castView(view, R.id.rl_setwithdrawpassword, "field 'rl_setwithdrawpassword'");
        // Each row gets its own listener object, built with this binder and the target.
        view.setOnClickListener(new AccountSafetyButtonListener(this, target));
        view = finder.findRequiredView(source, R.id.tv_password, "field 'tv_password'");
        target.tv_password = finder.castView(view, R.id.tv_password, "field 'tv_password'");
        // The Alipay and bank rows are not kept as fields; they only receive click listeners.
        view = finder.findRequiredView(source, R.id.rl_myalipay, "method 'onClick'");
        view.setOnClickListener(new AccountSafetyClickListener(this, target));
        view = finder.findRequiredView(source, R.id.rl_mybankaccount, "method 'onClick'");
        view.setOnClickListener(new AccountSafetyViewListener(this, target));
    }

    @Override
    public void unbind(T target) {
        // Only the two stored fields are cleared; the listeners stay attached to their views.
        target.rl_setwithdrawpassword = null;
        target.tv_password = null;
    }
}
