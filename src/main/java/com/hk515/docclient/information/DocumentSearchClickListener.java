/*
 * Starts a new document search. An empty keyword is refused. Otherwise the keyboard hides, the
 * keyword goes into the history, and the screen's key, page and list are reset before loadList
 * asks for page one.
 */
package com.hk515.docclient.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The search button: searches the typed keyword from the first page, and puts it first in the
 * search history (a JSON array under "SEARCH_HISTORY" that the history list reads).
 */
class DocumentSearchClickListener implements View.OnClickListener {
    final DocumentSearchActivity activity;

    DocumentSearchClickListener(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String keyword = activity.searchEdit.getText().toString().trim();
        if (keyword.length() == 0) {
            ToastUtils.showToast("请输入搜索关键字");
            return;
        }
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getApplicationWindowToken(), 0);
        saveHistory(keyword);
        activity.searchKey = keyword;
        // Paging restarts at 1 and the old rows go, so the new first page is not appended to the
        // previous search's results.
        activity.pageNumber = 1;
        activity.adapter.documents.clear();
        activity.adapter.notifyDataSetChanged();
        HttpHelper.showProgress(activity);
        activity.loadList();
    }

    private void saveHistory(String keyword) {
        SharedPreferences prefs = activity.getSharedPreferences("SEARCH_HISTORY", Context.MODE_PRIVATE);
        JSONArray history = new JSONArray();
        history.put(keyword);
        try {
            // History is rebuilt with the newest first: with ["b","a"] stored and keyword "a", the
            // result is ["a","b"], so each keyword appears once.
            JSONArray old = new JSONArray(prefs.getString("SEARCH_HISTORY", "[]"));
            for (int i = 0; i < old.length(); i++) {
                if (!keyword.equals(old.optString(i))) {
                    history.put(old.optString(i));
                }
            }
        } catch (JSONException e) {
        }
        // If the stored text does not parse, history holds only the new keyword, and that is what
        // gets written.
        prefs.edit().putString("SEARCH_HISTORY", history.toString()).commit();
    }
}
