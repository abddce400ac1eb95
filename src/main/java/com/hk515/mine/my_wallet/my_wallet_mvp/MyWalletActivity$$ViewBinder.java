/*
 * Implements ButterKnife's ViewBinder for MyWalletActivity. bind finds each required view in the
 * source, stores six of them in the activity's fields, and gives each of the six clickable views a
 * debouncing listener that forwards to the activity's onClick. unbind sets the six view fields
 * back to null, so the activity keeps no view references after unbinding.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import android.view.View;

import butterknife.ButterKnife;

import com.hk515.docclient.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws when the id is not in the layout, and the description string
		// names the field or method in that error.
		view = finder.findRequiredView(source, R.id.tv_balance, "field 'tv_balance'");
		target.tv_balance = finder.castView(view, R.id.tv_balance, "field 'tv_balance'");
		view = finder.findRequiredView(source, R.id.tv_orders_times, "field 'tv_orders_times'");
		target.tv_orders_times = finder.castView(view, R.id.tv_orders_times, "field 'tv_orders_times'");
		view = finder.findRequiredView(source, R.id.btn_tixian, "field 'btn_tixian' and method 'onClick'");
		target.btn_tixian = finder.castView(view, R.id.btn_tixian, "field 'btn_tixian'");
		view.setOnClickListener(new WithdrawButtonClickListener(this, target));
		// Here the field name and the id differ: tv_times_income is bound to the id
		// tv_price_times, and tv_month_income to tv_price_month.
		view = finder.findRequiredView(source, R.id.tv_price_times, "field 'tv_times_income' and method 'onClick'");
		target.tv_times_income = finder.castView(view, R.id.tv_price_times, "field 'tv_times_income'");
		view.setOnClickListener(new TimesIncomeClickListener(this, target));
		view = finder.findRequiredView(source, R.id.tv_orders_month, "field 'tv_orders_month'");
		target.tv_orders_month = finder.castView(view, R.id.tv_orders_month, "field 'tv_orders_month'");
		view = finder.findRequiredView(source, R.id.tv_price_month, "field 'tv_month_income' and method 'onClick'");
		target.tv_month_income = finder.castView(view, R.id.tv_price_month, "field 'tv_month_income'");
		view.setOnClickListener(new MonthIncomeClickListener(this, target));
		// rl_times_consult, rl_month_consult and btn_accountsafety get only a listener and no
		// field, so unbind has nothing to clear for them.
		view = finder.findRequiredView(source, R.id.rl_times_consult, "method 'onClick'");
		view.setOnClickListener(new TimesConsultClickListener(this, target));
		view = finder.findRequiredView(source, R.id.rl_month_consult, "method 'onClick'");
		view.setOnClickListener(new MonthConsultClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_accountsafety, "method 'onClick'");
		view.setOnClickListener(new AccountSafetyClickListener(this, target));
	}

	@Override
	public void unbind(T target) {
		target.tv_balance = null;
		target.tv_orders_times = null;
		target.btn_tixian = null;
		target.tv_times_income = null;
		target.tv_orders_month = null;
		target.tv_month_income = null;
	}
}
