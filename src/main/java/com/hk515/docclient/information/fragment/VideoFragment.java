/*
 * Supplies NewsListPage with the online-video endpoint and shows each row as its VideoName over
 * TimeLength and Description. A tap starts VideoPlayActivity with the row's OnLineVideoId as the
 * long extra ID.
 */
package com.hk515.docclient.information.fragment;

import android.content.Intent;

import com.hk515.docclient.information.VideoPlayActivity;

import org.json.JSONObject;

/** The continuing education page of the news home: the online videos (SpecialNews/GetOnLineVideoList). */
public class VideoFragment extends NewsListPage {

    @Override
    String action() {
        return "SpecialNews/GetOnLineVideoList";
    }

    @Override
    String title(JSONObject row) {
        return row.optString("VideoName");
    }

    @Override
    String line(JSONObject row) {
        return row.optString("TimeLength") + "  " + row.optString("Description");
    }

    @Override
    void open(JSONObject row) {
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        // optLong yields 0 when the row lacks OnLineVideoId.
        intent.putExtra("ID", row.optLong("OnLineVideoId"));
        startActivity(intent);
    }
}
