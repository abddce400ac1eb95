/*
 * Search screen that queries doctors by the typed text through DoctorRequests.searchDoctors, page
 * by page, and shows the results with RemoveMembersAdapter. Tapping a row and tapping its button
 * both open that doctor's page. This activity is the click listener the adapter attaches to each
 * button.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.DoctorRequests;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.BaseSearchActivity;

import java.util.ArrayList;

public class SearchMembersActivity extends BaseSearchActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void fetchSearch(String input, Handler handler, int requestCode, int pageIndex, int pageSize) {
        DoctorRequests.searchDoctors(this, handler, requestCode, input, pageIndex,pageSize);
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<Object> items) {
        return new RemoveMembersAdapter(this, items);
    }

    @Override
    protected boolean onResultMessage(Message msg) {
        // No result message is handled here; every one returns false.
        return false;
    }

    @Override
    protected String getTipType() {
        return SearchMembersActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // A divider height of zero removes the lines between rows, and item clicks go to
        // onItemClick.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (v.getTag(R.id.tag_click_content) != null) {
                    DoctorInfo data = (DoctorInfo) v.getTag(R.id.tag_click_content);
                    openDoctorPage(data.getId());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through parent.getAdapter() keeps position aligned with any header rows
        // the list holds.
        DoctorInfo data = (DoctorInfo) parent.getAdapter().getItem(position);
        openDoctorPage(data.getId());
    }

    private void openDoctorPage(String doctorId) {
        Intent intent = new Intent(this, DoctorPageActivity.class);
        intent.putExtra("EXTRA_DATA", doctorId);
        startActivity(intent);
    }
}
