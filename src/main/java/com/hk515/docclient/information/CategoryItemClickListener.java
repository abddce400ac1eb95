package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.DocumentCategoryModel;

/**
 * Opens the documents of the tapped department (FLAG 124) or journal (FLAG 125), or searches the
 * tapped history keyword again (FLAG 126); DocumentSearchActivity takes the flag as its PAGE_FLAG.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentCategoryActivity activity;

    CategoryItemClickListener(DocumentCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header row comes first, so the item is read through the list.
        Object item = parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(activity, DocumentSearchActivity.class);
        intent.putExtra("PAGE_FLAG", activity.flag);
        if (activity.flag == 126) {
            intent.putExtra("SEARCH_KEY", (String) item);
            intent.putExtra("TITLE", (String) item);
        } else {
            DocumentCategoryModel category = (DocumentCategoryModel) item;
            intent.putExtra("ID", Long.parseLong(category.getId()));
            intent.putExtra("TITLE", category.getCategoryName());
        }
        activity.startActivity(intent);
    }
}
