/*
 * Plugs into NewsListPage, where the base class posts action() with body() and lists the rows.
 * This class sends the meeting ID and day and shows each agenda row's name over its time span and
 * host. A tap builds a LiveMeetingModel for AgendaDetailActivity. The meeting name given at
 * construction is used only as a prefix for each agenda's title.
 */
package com.hk515.docclient.information.fragment;

import android.content.Intent;

import com.hk515.docclient.information.AgendaDetailActivity;
import com.hk515.entity.LiveMeetingModel;
import com.hk515.entity.MeetingDateModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A day of a meeting's agenda (SpecialNews/GetAgendaList): its agenda items by time; an item
 * opens its live posts.
 */
public class AgendaFragment extends NewsListPage {
    final String meetingName;
    final MeetingDateModel date;

    public AgendaFragment(String meetingName, MeetingDateModel date) {
        this.meetingName = meetingName;
        this.date = date;
    }

    @Override
    String action() {
        return "SpecialNews/GetAgendaList";
    }

    @Override
    JSONObject body() {
        JSONObject json = new JSONObject();
        try {
            json.put("MeetingId", date.getMeetingId());
            json.put("MeetingDate", date.getLongDate());
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    String title(JSONObject row) {
        return row.optString("AgendaName");
    }

    @Override
    String line(JSONObject row) {
        // StartTime 09:00, EndTime 10:30 and Host X give "09:00-10:30  X", with two spaces before
        // the host; a missing field leaves its piece empty.
        return row.optString("StartTime") + "-" + row.optString("EndTime") + "  " + row.optString("Host");
    }

    @Override
    void open(JSONObject row) {
        LiveMeetingModel agenda = new LiveMeetingModel();
        agenda.setAgendaId(row.optString("AgendaId"));
        // The title passed on joins the meeting name and the agenda name with one space.
        agenda.setMeetingName(meetingName + " " + row.optString("AgendaName"));
        agenda.setCommentEnable(row.optBoolean("IsCommentEnable"));
        agenda.setShareUrl(row.optString("ShareUrl"));
        Intent intent = new Intent(getActivity(), AgendaDetailActivity.class);
        intent.putExtra("Model", agenda);
        startActivity(intent);
    }
}
