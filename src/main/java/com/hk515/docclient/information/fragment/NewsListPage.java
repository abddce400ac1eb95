/*
 * Subclasses supply the request action, body, row texts and tap handling; this class owns the rows
 * and adapter. onCreateView inflates the layout, binds the list and starts a load. refresh shows
 * the loading state and posts, and the Volley callbacks return here to refill rows and notify the
 * adapter. root doubles as the alive flag: it is set in onCreateView and cleared in onDestroyView,
 * so replies that arrive after the view is gone are dropped.
 */
package com.hk515.docclient.information.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.base.PageBase;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list page of the news home (or a day of an agenda): the rows of one generation B request, each
 * shown as a title over a line, a tapped row opened by the page.
 */
abstract class NewsListPage extends PageBase implements Response.Listener<JSONObject>, Response.ErrorListener,
        AdapterView.OnItemClickListener {
    /**
     * Raw JSON rows in the reply's order; the adapter and the click handler both index into this
     * list by position.
     */
    final List<JSONObject> rows = new ArrayList<JSONObject>();
    final RowAdapter adapter = new RowAdapter();
    /**
     * Non-null only while the fragment's view exists.
     */
    View root;

    /** The page's layout (holding the list "list" and the load state). */
    int layout() {
        return R.layout.genb_news_page_list;
    }

    /** The action posted ("Controller/Action"). */
    abstract String action();

    /** The posted body. */
    JSONObject body() {
        return new JSONObject();
    }

    abstract String title(JSONObject row);

    abstract String line(JSONObject row);

    abstract void open(JSONObject row);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root must be set before refresh runs, since refresh returns early while it is null.
        root = inflater.inflate(layout(), container, false);
        ListView list = (ListView) root.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        refresh(false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        root = null;
    }

    @Override
    public void refresh(boolean force) {
        // Does nothing while the fragment is detached or its view is gone.
        if (getActivity() == null || root == null) {
            return;
        }
        HttpHelper.showLoading(root);
        HttpHelper.post(getActivity(), body(), action(), this, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        if (root == null) {
            return;
        }
        HttpHelper.showContent(root);
        // A failed reply keeps the previous rows; only the loading state is cleared.
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // Each successful reply replaces the whole list, so there is no paging here.
        rows.clear();
        JSONArray data = response.optJSONArray(HttpHelper.XDATAS);
        for (int i = 0; data != null && i < data.length(); i++) {
            rows.add(data.optJSONObject(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (root != null) {
            HttpHelper.showContent(root);
            ToastUtils.showToast(getString(R.string.genb_network_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into rows, the same order the adapter shows.
        open(rows.get(position));
    }

    class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the ID, so IDs do not stay with a row across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only a missing one is inflated. Both texts are set
            // every time, so values from an earlier row never remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.genb_news_page_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.txt_title)).setText(title(rows.get(position)));
            ((TextView) convertView.findViewById(R.id.txt_content)).setText(line(rows.get(position)));
            return convertView;
        }
    }
}
