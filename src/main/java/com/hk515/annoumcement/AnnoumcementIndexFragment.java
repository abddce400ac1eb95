/*
 * Shows a paged list of activity entries in a main tab, with pull-down refresh and pull-up
 * loading. When the view is first created it fills the list from a local cache, then asks
 * DiscoverRequests for page pageIndex, with the helper classes in this package as callbacks.
 * AnnoumcementHandler writes the results back into the package-visible fields items, adapter,
 * pageIndex, pendingRefresh and pendingMessage. The list is saved under the same cache key when
 * the fragment is destroyed, and item clicks open either a web page or a detail screen.
 */
package com.hk515.annoumcement;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseIndexFragment;
import com.hk515.base.MainActivity;
import com.hk515.discover.DiscoverCache;
import com.hk515.discover.DiscoverRequests;
import com.hk515.docclient.R;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AnnoumcementIndexFragment extends BaseIndexFragment implements SwipyRefreshLayout.OnRefreshListener {

    AnnoumcementAdapter adapter;
    List<DiscoverInfo> items = new ArrayList<>();

    ListView listView;
    SwipyRefreshLayout refreshLayout;

    /**
     * Page number of the next request; 1 means the next successful response replaces the list.
     */
    int pageIndex = 1;

    private Drawable newsDrawable;
    private Drawable hotDrawable;
    private Drawable endDrawable;
    private int itemImageHeight = 0;
    private DiscoverCache dataCache = null;

    /**
     * Set while cached items are shown and a background refresh runs, so the layout listener can
     * show the spinner once the views are laid out.
     */
    boolean pendingRefresh = false;
    String pendingMessage = null;
    /**
     * While true, messages from the handler are stored in pendingMessage instead of being shown.
     */
    boolean showMessage = true;

    private Handler listHandler = new AnnoumcementHandler(this);

    @Override
    protected void onTopBarReady(MainActivity activity) {
        activity.topBar.setTitle("\u6d3b\u52a8\u4e2d\u5fc3").setBackVisible(false);
        // The immersive top bar and the status bar spacer are only used on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.topBar.setImmersive(true).setFitStatusBar(true);
            activity.statusBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int provideTabIndex() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("yk5000");
        setHandler(listHandler);
    }

    @Override
    public void onDestroy() {
        // The cache key combines the MainActivity class name with the page name and matches the
        // one read in initViews; an empty list is not saved, so the earlier cache is kept.
        if (items != null && items.size() > 0) {
            dataCache.saveDiscoverList(
                    MainActivity.class.getSimpleName() + "yk5000", (ArrayList<DiscoverInfo>) items, false);
        }
        super.onDestroy();
    }

    @Override
    public void onPageShow(int tabIndex) {
        super.onPageShow(tabIndex);
        // Shows a stored message once, then switches the handler to showing later messages at
        // once.
        if (!StringUtils.isEmpty(pendingMessage)) {
            ToastUtils.showToast(pendingMessage);
            pendingMessage = null;
            showMessage = false;
        }
        hideBubble();
    }
    private void hideBubble() {
        // Resets the shared active count and hides the badge view in the host activity; nothing
        // happens if the count is already zero.
        if (AppConfig.activeCount != 0) {
            AppConfig.activeCount = 0;
            Activity activity = getActivity();
            if (activity != null) {
                View view = activity.findViewById(R.id.bub_activity);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_annoumcement, null);

        initViews();

        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setDividerHeight(0);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);

        if (getActivity() != null) {
            itemImageHeight = calculateImageHeight(getActivity());
        }

        // An adapter kept from an earlier view is reattached, so the list survives view recreation
        // without a new request.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        if (adapter == null) {
            dataCache = new DiscoverCache();
            items.addAll(dataCache.getDiscoverList(
                    MainActivity.class.getSimpleName() + "yk5000", false));
            adapter = new AnnoumcementAdapter(items);
            listView.setAdapter(adapter);
            // With cached items on screen, the request runs without the full-screen loading
            // overlay; the spinner comes from GlobalLayoutListener instead.
            if (items.size() > 0) {
                pendingRefresh = true;
                fetchActivities();
            } else {
                loadInitialData();
            }
        }

        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        loadDrawables();

        bindItemClick();
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    final void loadInitialData() {
        RequestHelper.showLoadingForLoadLayout(rootView);
        fetchActivities();
    }

    private void fetchActivities() {
        // Requests page pageIndex; the response is handled by listHandler.
        DiscoverRequests.requestList(getActivity(), this,"Find/QueryActivities", listHandler, pageIndex);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            // A bottom pull keeps pageIndex, which the handler has already moved past the last
            // loaded page, so the next page is appended.
            case BOTTOM:
                fetchActivities();
                break;
            case TOP:
                // A top pull restarts at page 1, so the handler replaces the whole list.
                pageIndex = 1;
                fetchActivities();
                break;
        }
    }

    /**
     * 加载图片
     */
    private void loadDrawables() {
        newsDrawable = getResources().getDrawable(R.drawable.news);
        hotDrawable = getResources().getDrawable(R.drawable.hot);
        endDrawable = getResources().getDrawable(R.drawable.end);
    }

    /**
     * Only status 4 gets the end watermark; every other status clears the background.
     */
    public void setItemBackground(View view, int status) {
        switch (status) {
            case 1:
                view.setBackgroundDrawable(null);
                break;
            case 2:
                view.setBackgroundDrawable(null);
                break;
            default:
                view.setBackgroundDrawable(null);
                break;
            case 4:
                view.setBackgroundDrawable(endDrawable);
                break;
        }
    }

    private int calculateImageHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image height keeps a 710:303 width-to-height ratio across the screen width less
        // 20dp. On a 1080px-wide screen where 20dp is 60px, 1020 * 303 / 710 = 435 after integer
        // division.
        return (dm.widthPixels - AppUtils.dpToPx(20.0F)) * 303 / 710;
    }

    /**
     * Binds one entry's title, image and status watermark; its views are looked up once, in
     * createView.
     */
    private class ItemHolder extends BaseBindableView<DiscoverInfo> {

        TextView title;
        ImageView image;
        ImageView watermark;


        @Override
        public void onDataUpdated() {
            DiscoverInfo item = getData();

            ImageLoader.getInstance().displayImage(item.getMaxPic(),
                    image, ImageDisplayer.optionsFor(R.drawable.ic_default_image), imageListener);
            title.setText(item.getTitle());
            setItemBackground(watermark, item.getStatus());

            // Zero means no activity was available when the views were built, so the layout's own
            // height is kept.
            if (itemImageHeight != 0) {
                image.getLayoutParams().height = itemImageHeight;
            }
        }

        @Override
        public View createView() {
            View itemView = View.inflate(getActivity(), R.layout.item_annoumcement, null);
            title = (TextView) itemView.findViewById(R.id.text_annout);
            image = (ImageView) itemView.findViewById(R.id.item_annou_img);
            watermark = (ImageView) itemView.findViewById(R.id.img_watermaker);
            return itemView;
        }
    }

    /**
     * One listener is shared by all rows, so each image's scale type follows its own loading
     * state.
     */
    private ImageLoadingListener imageListener = new ImageLoadListener(this);

    /**
     * Wraps the fragment's own items list, so changes the handler makes appear after
     * notifyDataSetChanged.
     */
    class AnnoumcementAdapter extends ListBaseAdapter<DiscoverInfo> {

        public AnnoumcementAdapter(List<DiscoverInfo> list) {
            super(list);
        }

        @Override
        public BaseBindableView<DiscoverInfo> getHolder() {
            return new ItemHolder();
        }
    }
}
