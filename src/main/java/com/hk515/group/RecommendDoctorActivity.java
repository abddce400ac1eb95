/*
 * Lists recommended doctors by filling in the hooks of `BaseListActivity`, which drives caching,
 * paging and refresh. `fetchPage` sends each page request through
 * `DoctorRequests.loadRecommendDoctors` with the handler the base class supplies, and
 * `showData`/`createAdapter` wrap the result in an `AddDoctorAdapter`. Tapping a row opens the
 * doctor's page, and the row button opens `SendValidateMessageActivity` for that doctor.
 */
package com.hk515.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecommendDoctorActivity extends BaseListActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> data) {
        // Raw `List` cast: the collection is assumed to hold `DoctorInfo` items.
        return new AddDoctorAdapter(this, (List) data);
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        // Returns null in place of a list of header views.
        return null;
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        // Refresh can be triggered from both ends of the list, top and bottom.
        return SwipyRefreshLayoutDirection.BOTH;
    }

    @Override
    protected String getCacheKey() {
        // The simple class name keys this screen's cached data.
        return RecommendDoctorActivity.class.getSimpleName();
    }

    @Override
    protected void setupAdapter() {
        // Page name, title, divider height and item click listener are set here, before any data
        // is shown.
        setPageName("yk2400");
        TopBarUtils.createTopbarForActivity(this).setTitle("推荐医生");
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void showData(Collection<?> data) {
        // Each call builds a new adapter over the given data instead of updating the existing one.
        adapter = new AddDoctorAdapter(this, (List) data);
        listView.setAdapter(adapter);
    }

    @Override
    protected void fetchPage(int pageSize, int currentPage, int viewIndex, Handler handler) {
        // Page size, page number and view index are passed through unchanged to the request.
        DoctorRequests.loadRecommendDoctors(this, handler, pageSize, currentPage, viewIndex);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn:
                // Only buttons tagged with a `DoctorInfo` start the validation screen.
                if(view.getTag(R.id.tag_click_content) != null) {
                    DoctorInfo doctorInfo = (DoctorInfo) view.getTag(R.id.tag_click_content);
                    //添加
                    Intent intent = new Intent(this, SendValidateMessageActivity.class);
                    intent.putExtra("EXTRA_DATA", doctorInfo.getId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Every row opens the doctor page regardless of its state.
        DoctorInfo doctorInfo = (DoctorInfo) adapterView.getAdapter().getItem(position);
        Intent intent = new Intent(this, DoctorPageActivity.class);
        intent.putExtra("EXTRA_DATA", doctorInfo.getId());
        startActivity(intent);
    }
}
