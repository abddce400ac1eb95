/*
 * Inflates the document layout and makes this fragment the click listener of the seven buttons in
 * BUTTONS. On a click it picks the target screen and extras from the button ID. Department,
 * journal and history share DocumentCategoryActivity and differ only in FLAG; newest and search
 * share DocumentSearchActivity, with newest adding PAGE_FLAG and a title. refresh does nothing, so
 * the page stays as inflated.
 */
package com.hk515.docclient.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk515.base.PageBase;
import com.hk515.docclient.R;
import com.hk515.docclient.information.CollectionListActivity;
import com.hk515.docclient.information.DocumentCategoryActivity;
import com.hk515.docclient.information.DocumentDownloadListActivity;
import com.hk515.docclient.information.DocumentSearchActivity;

/**
 * The documents page of the news home: the ways into the document library (departments, journals,
 * newest, search, search history, downloaded, collected), each with the flag its screen reads.
 */
public class DocumentFragment extends PageBase implements View.OnClickListener {
    /**
     * Every ID must exist in the layout, because the findViewById result is used without a check.
     * A button added here also needs a branch in onClick, or it falls through to the collection
     * screen.
     */
    private static final int[] BUTTONS = {R.id.btn_doc_department, R.id.btn_doc_journal, R.id.btn_doc_newest,
            R.id.btn_doc_search, R.id.btn_doc_history, R.id.btn_doc_download, R.id.btn_doc_collection};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.genb_news_page_documents, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    /** The page holds no data of its own. */
    @Override
    public void refresh(boolean force) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        // FLAG is 124 for departments, 125 for journals and 126 for history;
        // DocumentCategoryActivity tells these cases apart only by that value.
        if (id == R.id.btn_doc_department || id == R.id.btn_doc_journal || id == R.id.btn_doc_history) {
            intent.setClass(getActivity(), DocumentCategoryActivity.class);
            intent.putExtra("FLAG", id == R.id.btn_doc_department ? 124 : id == R.id.btn_doc_journal ? 125 : 126);
        } else if (id == R.id.btn_doc_newest) {
            intent.setClass(getActivity(), DocumentSearchActivity.class);
            intent.putExtra("PAGE_FLAG", 123);
            intent.putExtra("TITLE", "最新文献");
        } else if (id == R.id.btn_doc_search) {
            intent.setClass(getActivity(), DocumentSearchActivity.class);
        } else if (id == R.id.btn_doc_download) {
            intent.setClass(getActivity(), DocumentDownloadListActivity.class);
        } else {
            intent.setClass(getActivity(), CollectionListActivity.class);
        }
        startActivity(intent);
    }
}
