/*
 * Searches for doctors by keyword on top of `BaseSearchActivity`, which calls `fetchSearch` and
 * `createAdapter` to run queries and display results. Queries go through
 * `DoctorRequests.searchDoctors`, and results are shown with `AddDoctorAdapter`. Tapping a row
 * opens the doctor's page; the row button opens `SendValidateMessageActivity` with that doctor's
 * id.
 */
package com.hk515.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.BaseSearchActivity;

import java.util.ArrayList;

/**
 * 新增医生
 */
public class SearchDoctorActivity extends BaseSearchActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Uses `listView`, so it is called only after `super.onCreate` has run.
     */
    private void initViews(){
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("yk2110");
        initViews();
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<Object> data) {
        // Results are shown with the same adapter class as the other add-doctor screens.
        return new AddDoctorAdapter(this,data);
    }

    @Override
    protected void fetchSearch(String keyword, Handler responseHandler,int currentPage,int pageSize, int pageIndex) {
        // `searchDoctors` takes the page number before the keyword, so the order differs from this
        // method's parameters.
        DoctorRequests.searchDoctors(this, responseHandler, currentPage, keyword, pageSize,pageIndex);
    }

    @Override
    protected String getTipType() {
        // The simple class name is the tip type handed to the base search screen.
        return SearchDoctorActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn:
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
    protected boolean onResultMessage(Message msg) {
        // Returns false for every message.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        // The cast assumes every adapter item is a `DoctorInfo`.
        DoctorInfo doctorInfo = (DoctorInfo) obj;
        openDoctorPage(doctorInfo.getId());
    }

    private void openDoctorPage(String doctorId){
        Intent i = new Intent(this, DoctorPageActivity.class);
        i.putExtra("EXTRA_DATA", doctorId);
        startActivity(i);
    }
}
