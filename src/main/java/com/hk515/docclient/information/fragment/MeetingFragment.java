/*
 * Lists meetings through NewsListPage as the name over dates and place. A tap turns the row's
 * Dates array into MeetingDateModel entries, each tied to the meeting's ID, and passes them inside
 * a LiveMeetingModel to AgendaActivity. AgendaFragment later posts each entry's ID and long date.
 */
package com.hk515.docclient.information.fragment;

import android.content.Intent;

import com.hk515.docclient.information.AgendaActivity;
import com.hk515.entity.LiveMeetingModel;
import com.hk515.entity.MeetingDateModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The meetings page of the news home (SpecialNews/GetLiveMeetingList): a meeting opens its agenda. */
public class MeetingFragment extends NewsListPage {

    @Override
    String action() {
        return "SpecialNews/GetLiveMeetingList";
    }

    @Override
    String title(JSONObject row) {
        return row.optString("MeetingName");
    }

    @Override
    String line(JSONObject row) {
        return row.optString("StartDate") + " ~ " + row.optString("EndDate") + "  " + row.optString("Place");
    }

    @Override
    void open(JSONObject row) {
        LiveMeetingModel meeting = new LiveMeetingModel();
        meeting.setMeetingName(row.optString("MeetingName"));
        List<MeetingDateModel> dates = new ArrayList<MeetingDateModel>();
        JSONArray days = row.optJSONArray("Dates");
        // With no Dates array the date list stays empty.
        for (int i = 0; days != null && i < days.length(); i++) {
            MeetingDateModel date = new MeetingDateModel();
            date.setMeetingId(row.optString("MeetingId"));
            date.setLongDate(days.optString(i));
            // The short form drops the first five characters of each day string; the long form
            // keeps the whole string for the agenda request.
            date.setShortDate(days.optString(i).substring(5));
            dates.add(date);
        }
        meeting.setDateList(dates);
        Intent intent = new Intent(getActivity(), AgendaActivity.class);
        intent.putExtra("Model", meeting);
        startActivity(intent);
    }
}
