/*
 * Lists recommended studios in a fragment with pull-to-refresh at both edges, and opens a studio
 * page on tap. Loading starts in onActivityCreated, which shows a pop-up loader and requests the
 * current page through WorkingGroupApi, with allStudioHandler as the receiver. The page field is
 * shared state: a bottom pull adds one to it and a top pull resets it to 1, and both then send the
 * same request. Rows are drawn by AllStudioListAdapter, which creates a StudioHolder for each row
 * to bind a Studio to the item layout.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseFragment;
import com.hk515.docclient.R;
import com.hk515.entity.Studio;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.view.lableview.LableViewGroup;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class AllSudioFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    protected SwipyRefreshLayout refreshLayout;
    ListView listView;

    AllStudioListAdapter studioAdapter;

    /**
     * Request code passed unchanged with every studio request to WorkingGroupApi.
     */
    private final int requestType = 701;

    /**
     * onItemClick indexes this list by row position, so its order must match the adapter's rows.
     */
    List<Studio> studios = new ArrayList<>();
    /**
     * Page number sent with each request, starting at 1; onRefresh is the only place in this class
     * that changes it.
     */
    int page = 1;

    private Handler allStudioHandler = new AllStudioHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, null);
        listView = (ListView) view.findViewById(R.id.list);
        // The shared list layout's own top bar is hidden for this fragment.
        view.findViewById(R.id.top_bar).setVisibility(View.GONE);

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        // BOTH sends top and bottom pulls to the same listener, and onRefresh() maps them to refresh and
        // next page.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);


        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request runs here rather than in onCreateView because showPopLoading and the
        // request both take getActivity(), which is attached by this point.
        loadFirstPage();
    }

    private void loadFirstPage() {
        RequestHelper.showPopLoading(getActivity());
        loadStudios();
    }

    protected void loadStudios() {
        // Sends page as it currently stands, so callers set page before calling.
        WorkingGroupApi.requestRecommendedStudios(getActivity(), allStudioHandler, requestType, true, page);
    }

    protected View.OnClickListener clickListener = new AllStudioRefreshClickListener(this);


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into studios, so a header view added to
        // listView would shift every position by one and open the wrong studio.
        Intent intent = new Intent(getActivity(), StudioMainPageActivity.class);
        intent.putExtra("EXTRA_KEY_STUDIO_ID", studios.get(position).getRoomId());
        intent.putExtra("EXTRA_KEY_IS_STUDIO_CREATOR", studios.get(position).isMyCreateStudio());
        startActivity(intent);
    }

    /**
     * Row binder: createViewForActivity inflates the row and caches its views, and
     * onActivityAttached then fills them from getData(), so the views must exist before binding.
     */
    private class StudioHolder extends BaseBindableView<Studio> {

        TextView textDifferent;
        TextView textWorkroom;
        TextView textName;
        TextView textIntroduce;
        TextView textSkilled;
        TextView textHasNoGoodAt;
        ImageView photo;
        LableViewGroup labelsView;

        public StudioHolder(Activity activity) {
            super(activity);
        }

        @Override
        public void onDataUpdated() {

        }

        @Override
        public View createView() {
            return null;
        }

        @Override
        public View createViewForActivity(Activity activity) {
            View view = View.inflate(activity, R.layout.item_studio_list, null);
            textDifferent = (TextView) view.findViewById(R.id.text_different);
            // text_different is hidden on every row of this list.
            textDifferent.setVisibility(View.GONE);
            textWorkroom = (TextView) view.findViewById(R.id.text_workroom);
            textName = (TextView) view.findViewById(R.id.text_name);
            textIntroduce = (TextView) view.findViewById(R.id.text_introduce);
            photo = (ImageView) view.findViewById(R.id.photo);
            textHasNoGoodAt = (TextView) view.findViewById(R.id.text_has_no_goodat);
            textSkilled = (TextView) view.findViewById(R.id.text_skilled);

            labelsView = (LableViewGroup) view.findViewById(R.id.layout_lables);
            return view;

        }

        @Override
        public void onActivityAttached(Activity activity) {
            Studio studio = getData();
            ImageDisplayer.displayImageWithDefault(studio.getOwnerPicUrl(), photo,
                    R.drawable.icon_photo_doctor_default);
            textWorkroom.setText(studio.getRoomName());
            // An empty creator name is shown as "" rather than passed through.
            textName.setText(StringUtils.isEmpty(studio.getCreateUserName()) ? "" : studio.getCreateUserName());
            textIntroduce.setText(studio.getIntro());
            // Labels show only for a non-null, non-empty list; otherwise the "no good-at" text
            // takes their place, so one of the two is visible on each row.
            if (studio.getGoodAtLables() != null && studio.getGoodAtLables().size() > 0) {
                labelsView.setVisibility(View.VISIBLE);
                textHasNoGoodAt.setVisibility(View.GONE);
                labelsView.setLabels(studio.getGoodAtLables(), false, 14);
            } else {
                labelsView.setVisibility(View.GONE);
                textHasNoGoodAt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call to getHolder(Activity) gives a new StudioHolder for a row.
     */
    public class AllStudioListAdapter extends ListBaseAdapter<Studio> {

        public AllStudioListAdapter(List<Studio> mList) {
            super(mList);
        }

        public AllStudioListAdapter(Activity mContext, List<Studio> mList) {
            super(mContext, mList);
        }

        @Override
        public BaseBindableView<Studio> getHolder() {
            return null;
        }

        @Override
        public BaseBindableView<Studio> getHolder(Activity activity) {
            return new StudioHolder(activity);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // Example: after two bottom pulls, page is 3; a top pull sets it back to 1 and reloads the
        // first page. Other directions send nothing.
        switch (swipyRefreshLayoutDirection){
            case BOTTOM:
                page++;
                loadStudios();
                break;
            case TOP:
                page=1;
                loadStudios();
                break;
            default:
                break;
        }
    }
}
