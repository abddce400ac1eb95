/*
 * Item click handler for HistoricalPaymentRecordsActivity that opens IncomeDetailActivity with the
 * tapped record in the INCOM_DETAIL extra.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.mine.my_wallet.IncomeDetailActivity;

import java.io.Serializable;

class PaymentItemClickListener implements AdapterView.OnItemClickListener {

    final HistoricalPaymentRecordsActivity activity;

    PaymentItemClickListener(HistoricalPaymentRecordsActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //  跳转至 收入详情界面
        Intent intent = new Intent(activity, IncomeDetailActivity.class);
        // position indexes records directly, which holds only while the list view has no header
        // rows. Each record must be Serializable, or the cast throws ClassCastException.
        intent.putExtra("INCOM_DETAIL", (Serializable) activity.records.get(position));
        activity.startActivity(intent);
    }
}
