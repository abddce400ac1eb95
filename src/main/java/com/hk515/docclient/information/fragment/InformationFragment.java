/*
 * Reuses NewsListPage's list and loading, with its own layout that adds a subscriptions button.
 * That button starts OrderActivity through the hosting activity with request code 1, so the result
 * goes to the activity, not to this fragment. Rows show the title over the summary, and a tap
 * opens InformationDetailActivity with the news ID and reward type.
 */
package com.hk515.docclient.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk515.docclient.R;
import com.hk515.docclient.information.InformationDetailActivity;
import com.hk515.docclient.information.OrderActivity;

import org.json.JSONObject;

/**
 * The news page of the news home: the news of the doctor's subscribed departments
 * (SpecialNews/GetInformationList); its button opens the subscriptions, whose change the home
 * hears as RESULT_OK and answers by refreshing this page.
 */
public class InformationFragment extends NewsListPage implements View.OnClickListener {

    @Override
    int layout() {
        // This layout must hold the list and load state the base class expects, plus btn_order.
        return R.layout.genb_news_page_information;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.btn_order).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        getActivity().startActivityForResult(new Intent(getActivity(), OrderActivity.class), 1);
    }

    @Override
    String action() {
        return "SpecialNews/GetInformationList";
    }

    @Override
    String title(JSONObject row) {
        return row.optString("Title");
    }

    @Override
    String line(JSONObject row) {
        // Reward type 2 puts the points first: Integral 5 and Summary S give "5积分  S". Other types
        // show only the summary.
        return row.optInt("PridedType") == 2 ? row.optInt("Integral") + "积分  " + row.optString("Summary")
                : row.optString("Summary");
    }

    @Override
    void open(JSONObject row) {
        Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
        intent.putExtra("ID", row.optLong("InformationId"));
        // A row without PridedType is sent as type 1.
        intent.putExtra("InfoType", row.optInt("PridedType", 1));
        startActivity(intent);
    }
}
