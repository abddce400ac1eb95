/*
 * Holds a list adapter that binds DocumentModel items to a five-line row: a title and four lines
 * that each carry a label prefix. The adapter only hands out a new DocumentHolder per call. The
 * holder inflates and caches the row's views in createView and fills them in onDataUpdated.
 * onCreate runs only the base setup.
 */
package com.hk515.discover.document;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DocumentModel;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;

import java.util.List;

public class DocumentDetailsActivity extends BaseActivity {

    ListView listView;
    int page = 1;
    boolean loading = false;
    List<DocumentModel> documents;
    DocumentAdapter adapter;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    class DocumentAdapter extends ListBaseAdapter<DocumentModel> {

        public DocumentAdapter(List<DocumentModel> list) {
            super(list);
        }

        @Override
        public BaseBindableView<DocumentModel> getHolder() {
            return new DocumentHolder();
        }
    }

    /**
     * Binds one DocumentModel to a row with five text fields. createView must run before
     * onDataUpdated, because onDataUpdated uses the fields it sets.
     */
    private class DocumentHolder extends BaseBindableView<DocumentModel> {
        TextView titleText;
        TextView authorText;
        TextView departmentText;
        TextView publisherText;
        TextView publishTimeText;

        @Override
        public void onDataUpdated() {
            DocumentModel document = getData();
            titleText.setText(document.getTitle());
            // String concatenation turns a null author into the text "null"; the same holds for
            // the three labelled lines below.
            authorText.setText("作者:  " + document.getAuthor());
            departmentText.setText("专科:  " + document.getDepartmentName());
            publisherText.setText("期刊:  " + document.getPublisher());
            publishTimeText.setText("发表时间:  " + document.getPublishDate());
        }

        @Override
        public View createView() {
            // Inflated with the application context, so the row takes the application's theme
            // rather than the activity's.
            View view = View.inflate(getApplicationContext(), R.layout.item_document_details, null);
            titleText = (TextView) view.findViewById(R.id.txt_tittle);
            authorText = (TextView) view.findViewById(R.id.txt_author);
            departmentText = (TextView) view.findViewById(R.id.txt_department);
            publisherText = (TextView) view.findViewById(R.id.txt_publisher);
            publishTimeText = (TextView) view.findViewById(R.id.txt_publish_time);
            return view;
        }
    }
}
