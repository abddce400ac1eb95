/*
 * Shows the doctor's own studios, lets them open or resubmit a studio, and lets them start
 * creating a new one. Every list request goes through WorkingGroupApi.requestMyStudios with
 * myStudioHandler. The first build while no adapter exists, and returns from child screens, use
 * code 701 behind a loading popup. Pull-down and a set needReload flag use code 1 without the
 * popup. Row taps branch on who created the studio and on its review status, and the create
 * buttons first pass a check on authStatusCode; rows are bound by the inner adapter's holder,
 * which reads the shared studios list by position.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseFragment;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Studio;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.lableview.LableViewGroup;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the user's own studios. The first load, pull-to-refresh, resume reloads and
 * child-screen results all request through myStudioHandler.
 */
public class MyStudioFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Inflated once and kept across onCreateView calls, so a fragment whose view is torn down and
     * rebuilt reuses the same hierarchy; the lookups and listeners below still run each time.
     */
    private View rootView3;

    SwipyRefreshLayout refreshLayout;
    View footView;
    ListView listView;
    RelativeLayout bannerLayout;
    Button createStudioButton;
    private Button myStudioButton;
    String defaultMessage;

    //实名认证
    String authStatusCode;
    TextView headerText;
    TextView applyConditionsText;
    MyStudioListAdapter adapter;
    private final int listRequestCode = 701;
    boolean skipAuthCheck = false;

    List<String> tagStrings = new ArrayList<>();
    List<String> selectedTags = new ArrayList<>();
    String searchKeyword = "";
    String lastQuery = "";
    protected boolean loadingFlag = false;
    private SwipyRefreshLayoutDirection refreshDirection;
    private boolean hasLoaded = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView3 == null) {
            rootView3 = inflater.inflate(R.layout.fragment_workroom_index, null);
        }

        bannerLayout = (RelativeLayout) rootView3.findViewById(R.id.rl_layout);
        ImageView iv = (ImageView) bannerLayout.findViewById(R.id.image_studio_team);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // Keeps the banner image at a 563:398 width-to-height ratio of the screen width;
        // multiplying before dividing keeps integer precision, e.g. width 1080 gives 398*1080/563
        // = 763 pixels.
        lp.height = 398 * AppUtils.getScreenWidth(getActivity()) / 563;
        iv.setLayoutParams(lp);

        listView = (ListView) rootView3.findViewById(R.id.listview);
        footView = rootView3.findViewById(R.id.foot);

        myStudioButton = (Button) rootView3.findViewById(R.id.btn_foot_mystudio);
        myStudioButton.setOnClickListener(this);

        createStudioButton = (Button) rootView3.findViewById(R.id.btn_create_studio);
        createStudioButton.setOnClickListener(this);
        headerText = (TextView) rootView3.findViewById(R.id.text2);
        applyConditionsText = (TextView) rootView3.findViewById(R.id.tv_apply_conditions);

        refreshLayout = (SwipyRefreshLayout) rootView3.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        // Read through an overridable hook; the default BOTH leaves pull-to-refresh enabled, only
        // NULL disables it, and onRefresh checks the same value later.
        refreshDirection = getRefreshDirection();
        // 是否开启下拉刷新
        refreshLayout.setEnabled(refreshDirection != SwipyRefreshLayoutDirection.NULL);
        // An existing adapter means the list was already built, so it is reattached instead of
        // requested again; otherwise the first load starts here.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }else{
            loadStudioList();
        }

        listView.setOnItemClickListener(this);
        return rootView3;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needReload is static, so any code can set it while this screen is hidden; the next
        // resume of any instance then does one silent reload and clears it.
        if(needReload){
            WorkingGroupApi.requestMyStudios(getActivity(), myStudioHandler,1);
            needReload = false;
        }
    }

    /**
     * Shows a blocking loading popup before the request, and passes code 701 where resume and
     * refresh pass 1.
     */
    private void loadStudioList() {
        RequestHelper.showPopLoading(getActivity());
        WorkingGroupApi.requestMyStudios(getActivity(), myStudioHandler, listRequestCode);
    }

    /**
     * Subclass hook; returning NULL turns pull-to-refresh off, and any value other than BOTH or
     * TOP makes a pull stop at once.
     */
    protected SwipyRefreshLayoutDirection getRefreshDirection() {
        return SwipyRefreshLayoutDirection.BOTH;
    }

    /**
     * Read by position both for row clicks and for the holder's header logic, so its order must
     * match the adapter's rows.
     */
    ArrayList<Studio> studios = new ArrayList<>();

    /**
     * Joined studios open the main page as a non-creator without waiting for a result. For created
     * studios, status 0 only shows an under-review toast, status 1 opens the main page as creator
     * for request code 1, and status 3 reopens CreateStudioActivity with the studio for request
     * code 2; other statuses do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果不是我创建的！！
        if (!studios.get(position).isMyCreateStudio()) {
            Intent intent = new Intent(getActivity(), StudioMainPageActivity.class);
            intent.putExtra("EXTRA_KEY_STUDIO_ID", studios.get(position).getRoomId());
            intent.putExtra("EXTRA_KEY_IS_STUDIO_CREATOR", false);
            startActivity(intent);


        } else if (studios.get(position).getStatus() == 0) {
            Toast.makeText(getActivity(), "正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
        } else if (studios.get(position).getStatus() == 1) {
            //如果工作室已经被后台审核通过，跳转到“工作室主页”
            if (studios.get(position).isMyCreateStudio()) {
                Intent intent = new Intent(getActivity(), StudioMainPageActivity.class);
                intent.putExtra("EXTRA_KEY_STUDIO_ID", studios.get(position).getRoomId());
                intent.putExtra("EXTRA_KEY_IS_STUDIO_CREATOR", studios.get(position).isMyCreateStudio());
                startActivityForResult(intent,1);
            }

        } else if (studios.get(position).getStatus() == 3) {

            //当后台审核失败时：
            Intent intent = new Intent(getActivity(), CreateStudioActivity.class);
            intent.putExtra("REQUEST_STUDIO_STUDIO", studios.get(position));
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Request 1 (studio main page) reloads only on an OK result whose reload extra is true;
     * request 2 (create or resubmit) reloads on any OK result, both with the loading popup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if ((data != null) && data.getBooleanExtra("EXTRA_KEY_IS_STUDIO_NEED_RELOAD", false)) {
                        loadStudioList();
                    }
                }
                break;
            case 2:
                LogUtils.logInfo("aaa", "aaa" + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    loadStudioList();
                }
                break;
        }

    }

    public static boolean needReload = false;

    /**
     * Built at field initialisation, so it exists before onCreateView issues the first request;
     * every list request here is answered through it.
     */
    public Handler myStudioHandler = new MyStudioHandler(this);

    /**
     * Non-static so its holder can read the fragment's studios list.
     */
    public class MyStudioListAdapter extends ListBaseAdapter<Studio> {
        public MyStudioListAdapter(List<Studio> data) {
            super(data);
        }

        public MyStudioListAdapter(Activity context, List<Studio> data) {
            super(context, data);
        }


        /**
         * Returns null; rows are built only through the Activity overload below.
         */
        @Override
        public BaseBindableView<Studio> getHolder() {
            return null;
        }

        @Override
        public BaseBindableView<Studio> getHolder(Activity activity) {
            return new MyStudioItemHolder(activity);
        }

        private class MyStudioItemHolder extends BaseBindableView<Studio> {
            TextView differentText;
            TextView workroomText;
            TextView nameText;
            TextView introText;
            TextView skilledText;
            TextView noGoodAtText;
            ImageView stateImage;
            ImageView photoImage;
            LableViewGroup labelGroup;
            private Drawable auditDrawable;
            private Drawable notThroughDrawable;

            public MyStudioItemHolder(Activity activity) {
                super(activity);
            }

            @Override
            public void onDataUpdated() {

            }

            @Override
            public View createView() {
                return null;
            }

            /**
             * Inflates one row and caches its child views for later binds.
             */
            @Override
            public View createViewForActivity(Activity context) {
                View view = View.inflate(context, R.layout.item_studio_list, null);
                differentText = (TextView) view.findViewById(R.id.text_different);
                workroomText = (TextView) view.findViewById(R.id.text_workroom);
                nameText = (TextView) view.findViewById(R.id.text_name);
                introText = (TextView) view.findViewById(R.id.text_introduce);
                photoImage = (ImageView) view.findViewById(R.id.photo);
                stateImage = (ImageView) view.findViewById(R.id.image_state);
                noGoodAtText = (TextView) view.findViewById(R.id.text_has_no_goodat);
                skilledText = (TextView) view.findViewById(R.id.text_skilled);
                labelGroup = (LableViewGroup) view.findViewById(R.id.layout_lables);
                return view;
            }

            @Override
            public void onActivityAttached(Activity activity) {
                Studio studio = getData();
                if (studio.isMyCreateStudio()) {
                    differentText.setText("创建的工作室");
                } else {
                    differentText.setText("加入的工作室");
                }
                // Shows the group header on the first row and wherever the creator flag differs
                // from the row above; beforeIsMyCreateStudio holds this row's flag and
                // afterIsMyCreateStudio the previous row's, e.g. created, created, joined shows
                // headers on rows 0 and 2.
                boolean beforeIsMyCreateStudio = studios.get(getPosition()).isMyCreateStudio();
                boolean afterIsMyCreateStudio = false;
                if (getPosition() - 1 >= 0) {
                    afterIsMyCreateStudio = studios.get(getPosition() - 1).isMyCreateStudio();
                }

                differentText.setVisibility(getPosition() - 1 < 0 || beforeIsMyCreateStudio != afterIsMyCreateStudio ? View.VISIBLE : View.GONE);

                ImageDisplayer.displayImageWithDefault(studio.getOwnerPicUrl(), photoImage, R.drawable.icon_photo_doctor_default);

                workroomText.setText(studio.getRoomName());
                nameText.setText(StringUtils.isEmpty(studio.getCreateUserName()) ? "" : studio.getCreateUserName());
                introText.setText(studio.getIntro());

                // With a null or empty label list the label group is hidden and the no-specialty
                // text shown instead.
                if (studio.getGoodAtLables() == null || studio.getGoodAtLables().size() <= 0) {
                    labelGroup.setVisibility(View.GONE);
                    noGoodAtText.setVisibility(View.VISIBLE);
                } else {
                    labelGroup.setVisibility(View.VISIBLE);
                    noGoodAtText.setVisibility(View.GONE);
                    labelGroup.setLabels(studio.getGoodAtLables(), false, 14);
                }
                // The drawables must be loaded before setStatusBackground reads them; they are
                // fetched again on every bind.
                loadStatusDrawables(activity);
                setStatusBackground(stateImage, studio.getStatus());
            }

            private void loadStatusDrawables(Activity activity) {
                auditDrawable = activity.getResources().getDrawable(R.drawable.tag_audit);
                notThroughDrawable = activity.getResources().getDrawable(R.drawable.tag_not_through);
            }

            /**
             * audit：0；checked：1；not-through：3
             */
            public void setStatusBackground(View v, int status) {
                // Status 1 and any unlisted value fall to the default, which clears the background
                // so no tag shows.
                switch (status) {
                    case 0:
                        v.setBackgroundDrawable(auditDrawable);
                        break;
                    case 3:
                        v.setBackgroundDrawable(notThroughDrawable);
                        break;
                    default:
                        v.setBackgroundDrawable(null);
                        break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_studio:
            case R.id.btn_foot_mystudio:
                tryCreateStudio();
                break;
        }
    }

    /**
     * Unless skipAuthCheck is set, authStatusCode decides: 201000 goes to the certification check,
     * 201001 and 201003 show the default message dialog, 201009 continues to creation, and any
     * other code returns silently. A null authStatusCode throws NullPointerException in this
     * String switch, so it must be set before a click while the check is active.
     */
    private void tryCreateStudio() {
        if (!skipAuthCheck) {
            switch (authStatusCode) {
                case "201000":
                    checkDoctorCertification();
                    return;
                case "201001":
                    showPendingDialog();
                    return;
                case "201003":
                    showRejectedDialog();
                    return;
                case "201009":
                    break;
                default:
                    return;
            }
        }
        // 点击创建工作室
        ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "创建工作室", "yk2700", "医客工作室"));
        startActivityForResult(new Intent(getActivity(), CreateStudioActivity.class), 2);
    }

    /**
     * Never continues to creation: a certified doctor gets no dialog, one flagged as certificating
     * gets a message, and anyone else gets a two-button dialog whose choice DoctorAuthListener
     * handles.
     */
    private void checkDoctorCertification() {
        if (!UserManager.getInstance().getUser().isDoctorCertificated()) {
            if (UserManager.getInstance().getUser().isDoctorCertificating()) {
                showMessageDialog("亲爱的大夫，您的资料正在审核中，该功能需要审核通过后才能使用！");
            } else {
                DialogHelper.showActionDialog(getActivity(), 0,
                        getResources().getString(R.string.no_auth),
                        "下次再说", "马上去认证",
                        new DoctorAuthListener(MyStudioFragment.this));
            }
        }
    }

    /**
     * Null or empty text falls back to defaultMessage.
     */
    private void showMessageDialog(String messge) {
        DialogHelper.showSingleAlert(getActivity(), 0,
                StringUtils.isEmpty(messge) ? defaultMessage : messge, // 没有提示信息则使用默认的信息
                new NoOpDialogListener(MyStudioFragment.this));
    }

    /**
     * Both this and showRejectedDialog pass null, so each shows defaultMessage.
     */
    private void showPendingDialog() {
        showMessageDialog(null);
    }

    private void showRejectedDialog() {
        showMessageDialog(null);
    }


    /**
     * Only TOP pulls are handled; if the configured direction excludes TOP the spinner stops at
     * once, otherwise a silent reload with code 1 runs, and pulls from other directions are
     * ignored.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                if (refreshDirection != SwipyRefreshLayoutDirection.BOTH
                        && refreshDirection != SwipyRefreshLayoutDirection.TOP) {
                    refreshLayout.setRefreshing(false);
                } else {
                    WorkingGroupApi.requestMyStudios(getActivity(), myStudioHandler, 1);
                }
                break;
        }
    }

}
