/*
 * Handles a tap in the questionnaire list. It records the id in the read-id cache, wraps the
 * questionnaire's URL and id in a new DiscoverInfo, and opens DiscoverDetailActivity with type 4
 * plus the questionnaire's read state and id. The model is marked read only after its earlier read
 * state has been put into the Intent, so the detail screen still sees whether it had been read
 * before this tap.
 */
package com.hk515.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.DiscoverInfo;
import com.hk515.entity.QuestionnaireModel;
import com.hk515.utils.StringUtils;

class QuestionnaireItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final QuestionnaireActivity activity;

    QuestionnaireItemClickListener(QuestionnaireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Built here from the model's fields rather than fetched, so it carries only the URL, the
        // id and an open-comments flag.
        DiscoverInfo discoverInfo = new DiscoverInfo();
        QuestionnaireModel questionnaireModel = (QuestionnaireModel) parent
                .getAdapter().getItem(position);
        questionnaireModel.setIsSelectClick(true);

        // Append the clicked id to the cached "&&"-separated list of read items
        String ids = activity.cache.getIds(
                QuestionnaireActivity.class.getSimpleName(),
                true);
        // Same read-id bookkeeping as the information list. contains is a whole-entry test on the
        // "&&"-joined string.
        if (StringUtils.isEmpty(ids)
                || !("&&" + ids + "&&").contains("&&" + questionnaireModel.getId() + "&&")) {
            ids += "&&";
            ids += questionnaireModel.getId();
            activity.cache.saveIds(
                    QuestionnaireActivity.class.getSimpleName(),
                    ids,
                    true,
                    2592000);
        }

        discoverInfo.setLinkUrl(questionnaireModel.getUrl());
        discoverInfo.setIsClosedComment(false);
        discoverInfo.setId(questionnaireModel.getId());
        Intent intent = new Intent(activity,
                DiscoverDetailActivity.class);
        intent.putExtra("DiscoverInfo", discoverInfo);
        intent.putExtra("ACTIVITY_TYPE",
                4);
        intent.putExtra("STATISTICS_SORCE", 0);
        // Read before setRead(true) below. Swapping the order would always pass true.
        intent.putExtra("QUESTIONNAIR_READ", questionnaireModel.isRead());
        intent.putExtra("QUESTIONNAIR_ID", questionnaireModel.getId());
        ((QuestionnaireModel) parent
                .getAdapter().getItem(position)).setRead(true);

        activity.startActivity(intent);
    }
}
