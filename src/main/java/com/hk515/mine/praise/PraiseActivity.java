/*
 * Shows, as a paged list, the patients who praised the current doctor, built on BaseListActivity,
 * which drives paging and calls the hooks here. fetchPage hands each page request to PraiseApi,
 * whose callback posts the result to the handler it was given, tagged with the requested message
 * type. showData then wraps the data in a fresh PraiseAdapter. Each row reuses the doctor-friends
 * item layout through PraiseHolder, which builds the view once in createView and fills it in
 * onDataUpdated.
 */
package com.hk515.mine.praise;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @description：赞我的页
 */
public class PraiseActivity extends BaseListActivity {

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> list) {
        return new PraiseAdapter((List) list);
    }

    @Override
    protected String getCacheKey() {
        return PraiseActivity.class.getSimpleName();
    }

    @Override
    protected void setupAdapter() {
        cacheDuration = 0;

        TopBarUtils.createTopbarForActivity(this).setTitle("赞我的");
        setPageName("yk4300");
    }

    @Override
    protected void showData(Collection<?> data) {
        // A new adapter is built on every call instead of updating the old one, so the list shows
        // exactly the collection passed in.
        adapter = new PraiseAdapter((List) data);
        listView.setAdapter(adapter);
    }

    @Override
    protected void fetchPage(int msgType, int pageIndex, int pageSize, Handler handler) {
        PraiseApi.loadPraisePatients(this, handler, msgType, pageIndex, pageSize);
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        // BOTH lets the swipe gesture start from both the top edge and the bottom edge of the
        // list.
        return SwipyRefreshLayoutDirection.BOTH;
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        // No header rows are added above the list.
        return null;
    }

    private class PraiseAdapter extends ListBaseAdapter {

        public PraiseAdapter(List list) {
            super(list);
        }

        @Override
        public BaseBindableView getHolder() {
            return new PraiseHolder();
        }
    }

    /**
     * Row binder for one PatientInfo; its view fields are assigned in createView and must exist
     * before onDataUpdated runs.
     */
    class PraiseHolder extends BaseBindableView<PatientInfo> {

        ImageView photoView;
        TextView nameText;
        TextView alphaText;
        View dividerView;

        @Override
        public void onDataUpdated() {
            PatientInfo patientInfo = getData();

            // Sex 1 picks the female default photo; any other value, including 0 from a missing
            // field, falls back to the male one.
            int defaultPhotoId = patientInfo.getSex() == 1 ? R.drawable.icon_photo_default_patient_female
                    : R.drawable.icon_photo_default_patient_male;

            ImageDisplayer.displayImageWithDefault(patientInfo.getPhotoUrl(), photoView, defaultPhotoId);
            nameText.setText(patientInfo.getName());

            // The shared layout carries an alphabet label, which this list always hides, and a
            // divider, which it always shows.
            alphaText.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }

        @Override
        public View createView() {
            View convertView = View.inflate(PraiseActivity.this, R.layout.item_doctor_friends, null);

            photoView = (ImageView) convertView.findViewById(R.id.image_photo);
            nameText = (TextView) convertView.findViewById(R.id.text_name);
            alphaText = (TextView) convertView.findViewById(R.id.text_alpha);
            dividerView = convertView.findViewById(R.id.diviver);

            return convertView;
        }
    }

}
