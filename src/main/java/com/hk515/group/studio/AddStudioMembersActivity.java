/*
 * Reuses the room-member picker but loads the doctor's friends. A first load (type 0) shows the
 * loading layout and clears the list, rows and adapter. A pull refresh (type 1) shows the spinner.
 * Then every type requests friends through the inherited handler.
 */
package com.hk515.group.studio;

import com.hk515.group.DoctorRequests;
import com.hk515.group.group_chat.AddRoomMembersActivity;
import com.hk515.utils.RequestHelper;

public class AddStudioMembersActivity extends AddRoomMembersActivity {

    @Override
    protected void loadDoctors(int requestType) {
        switch (requestType){
            // first load
            case 0:
                RequestHelper.showLoadingForLoadLayout(this);
                doctorList.clear();
                listView.setAdapter(null);
                adapter=null;
                break;
            // pull-to-refresh
            case 1:
                refreshLayout.setRefreshing(true);
                break;
            default:
                break;
        }
        DoctorRequests.loadDoctorFriends(this, handler,requestType);
    }
}
