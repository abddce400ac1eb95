/*
 * Paged list of patient evaluations built on BaseListActivity. fetchPage asks
 * EvaluateApi.queryEvaluates for each page, using the handler and indexes the base class supplies.
 * showData puts an EvaluateAdapter on the list view. Tapping a row opens EvaluateDetailActivity
 * with that row's PatientEvaluate as a Serializable extra. Coming back to the screen calls
 * requestData(1).
 */
package com.hk515.mine.patient_evaluate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.PatientEvaluate;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.RatingBarView;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 患者评价
 */

public class PatientEvaluateActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> collection) {
        return new EvaluateAdapter((List) collection);
    }

    @Override
    protected String getCacheKey() {
        return PatientEvaluateActivity.class.getSimpleName();
    }

    @Override
    protected void setupAdapter() {
        setPageName("yk4200");
        // This also names the page, sets the title and hooks row taps to onItemClick.
        cacheDuration = 0;
        TopBarUtils.createTopbarForActivity(this).setTitle("患者评价");
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void showData(Collection<?> collection) {
        adapter = new EvaluateAdapter((List) collection);
        listView.setAdapter(adapter);
    }

    @Override
    protected void fetchPage(int requestId, int startIndex, int pageSize, Handler handler) {
        EvaluateApi.queryEvaluates(this, handler, requestId, startIndex, pageSize);
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        // Swipe refresh is allowed from both edges of the swipe layout.
        return SwipyRefreshLayoutDirection.BOTH;
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return, so a status changed through the detail and appeal screens is fetched
        // again.
        requestData(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps from the view with id list are handled.
        switch (parent.getId()) {
            case R.id.list:
                Intent intent = new Intent(this, EvaluateDetailActivity.class);
                Bundle bundle = new Bundle();
                // A new adapter is built only to look up the row, and it reads items, so this is
                // items.get(position). The entry must be Serializable to go into the Bundle.
                bundle.putSerializable("EVALUATE_DETAIL", (Serializable) createAdapter(items).getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the activity's items field for its count and rows, so it reflects whatever the base
     * class currently holds.
     */
    class EvaluateAdapter extends BaseAdapter {

        public EvaluateAdapter(List data) {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row inflates item_patient_evaluate and caches its views in the tag, and a
            // recycled row reuses them from the tag.
            PatientEvaluate evaluate = (PatientEvaluate) getItem(position);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PatientEvaluateActivity.this).inflate(R.layout.item_patient_evaluate, null);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.ratingBar = (RatingBarView) view.findViewById(R.id.rb_bar);
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                holder.evaluateText = (TextView) view.findViewById(R.id.tv_evaluate);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameText.setText(evaluate.getPatientShowName().toString());
            // Float.parseFloat throws if TotalStar is empty or not numeric.
            holder.ratingBar.setStar(Float.parseFloat(evaluate.getTotalStar()));
            holder.timeText.setText(evaluate.getTime().toString());
            holder.evaluateText.setText(evaluate.getEvaluate().toString());
            return view;
        }
    }

    /**
     * Keeps a row's views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView nameText;
        private RatingBarView ratingBar;
        private TextView timeText;
        private TextView evaluateText;
    }
}
