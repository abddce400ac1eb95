/*
 * Patient picker screen that loads the doctor's patients and lists them under first-letter
 * headers, with a letter index bar; rows can be checked or searched. The IS_PLUS_SELECT extra
 * chooses search mode (a search header and no checkboxes) over list mode (a header and
 * checkboxes). IS_GROUPING_ADD_PATIENT makes the back key go through confirmLeave. Both modes end
 * in fetchPatients, which passes the shared handler to PatientApi. Checked state lives in each
 * PatientInfo of the patients list, which the adapter, the next-step button count and
 * getCheckedPatients all read.
 */
package com.hk515.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.SearchListController;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.MLetterView;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class AddPatientActivity extends BaseActivity implements MLetterView.OnTouchingLetterChangedListener,
        SwipyRefreshLayout.OnRefreshListener {
    private ArrayList<String> pendingNames = null;
    ListView listView;
    PatientListAdapter adapter;
    SwipyRefreshLayout refreshLayout;
    MLetterView letterView;
    /**
     * Read once from the intent in onCreate; true selects search mode and also leaves row
     * checkboxes hidden and unbound.
     */
    boolean isPlusSelect = false;
    /**
     * When true the back key runs confirmLeave, and confirmLeave only acts when this is true.
     */
    boolean isGroupingAddPatient = false;
    protected EditText searchInput;
    private SearchListController groupingHelper;
    private View deleteIcon;
    View searchHeader;
    /**
     * Read by position in the view holder to find the previous row's letter, so it must be the
     * same list the adapter shows, in the same order; it is also handed to the search controller.
     */
    List<PatientInfo> patients = new ArrayList<>();
    View headerView;
    private Button nextButton;
    /**
     * One handler serves both the base activity, through setHandler, and the patient query in
     * fetchPatients.
     */
    private Handler handler = new AddPatientHandler(this);
    /**
     * Run on a new background thread by each startLoading call.
     */
    private Runnable loadRunnable = new SpellIndexBuilder(this);
    boolean loadingFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_friends);
        setHandler(this.handler);
        // Both extras default to false, which gives list mode without grouping-add behaviour.
        this.isPlusSelect = getIntent().getBooleanExtra("IS_PLUS_SELECT", false);
        this.isGroupingAddPatient = getIntent().getBooleanExtra("IS_GROUPING_ADD_PATIENT", false);
        if (this.isPlusSelect) {
            setupSearchMode();
        } else {
            setupListMode();
        }
    }

    /**
     * Inflated on first use and cached in noDataView. Only the show-card button keeps a listener;
     * the new-patient row, the patient rows and both dividers are hidden.
     */
    private View createNoDataView() {
        if (this.noDataView == null) {
            this.noDataView = LayoutInflater.from(this).inflate(R.layout.layout_doctor_patient_no_data, null);
            this.noDataView.findViewById(R.id.btn_show_my_card).setOnClickListener(new ShowQrCodeClickListener(this));
            this.noDataView.findViewById(R.id.new_patient).setVisibility(View.GONE);
            this.noDataView.findViewById(R.id.diviver_bottom).setVisibility(View.GONE);
            this.noDataView.findViewById(R.id.rl_patients).setVisibility(View.GONE);
            this.noDataView.findViewById(R.id.diviver_bottom1).setVisibility(View.GONE);
        }
        return this.noDataView;
    }

    /**
     * Shows the empty view only for a non-null list with zero patients; a null list shows nothing.
     */
    final void showEmptyState() {
        if (this.patients != null && this.patients.size() == 0) {
            RequestHelper.showCustomView(this, createNoDataView());
        }
    }

    private View noDataView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In grouping-add mode, back runs confirmLeave instead of the base class. Other keys go
        // on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isGroupingAddPatient) {
            confirmLeave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("WrongViewCast")
    private void setupListMode() {
        TopBarUtils.createTopbarForActivity(this).setTitle("选择患者");
        this.headerView = LayoutInflater.from(this).inflate(R.layout.header_patient, null);
        this.headerView.findViewById(R.id.new_patient).setVisibility(View.GONE);
        this.headerView.findViewById(R.id.diviver_bottom).setVisibility(View.GONE);
        this.letterView = (MLetterView) findViewById(R.id.letter_view);
        this.refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        this.listView = (ListView) findViewById(R.id.list);
        this.letterView.setOnTouchingLetterChangedListener(this);
        this.letterView.setTextView((TextView) findViewById(R.id.text_alpha_big));
        this.letterView.setSearchImage(findViewById(R.id.image_alpha_search));
        this.letterView.hideSearchImage();
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.initStyle();
        this.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        this.refreshLayout.setEnabled(false);
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this));
        reloadPatients();
    }

    /**
     * Relies on headerView and listView from setupListMode; headerView is only assigned there.
     * nextButton must be found before updateNextButton runs, because that method writes to it.
     */
    final void setupNextStepMode() {
        this.nextButton = (Button) findViewById(R.id.top_right);
        TopBarUtils.createTopbarForActivity(this).setRightText("", new MassTextingCheckedClickListener(this));
        updateNextButton();
        this.headerView.setOnClickListener(new PatientGroupingClickListener(this));
        this.listView.setOnItemClickListener(new NextStepItemClickListener(this));
    }

    /**
     * Grouping-add mode gives the top bar its own title, a confirm action and a cancel handled by
     * ConfirmLeaveClickListener. Row clicks go to PatientCheckItemClickListener.
     */
    final void setupGroupingAddMode() {
        TopBarUtils.createTopbarForActivity(this).setTitle("添加分组患者").setRightText("确定", new ConfirmSelectionClickListener(this)).setCancelButton(new ConfirmLeaveClickListener(this));
        this.listView.setOnItemClickListener(new PatientCheckItemClickListener(this));
    }

    /**
     * Search mode works like list mode, but a search header supplies the input and delete icon,
     * and the letter bar's search image stays visible.
     */
    private void setupSearchMode() {
        TopBarUtils.createTopbarForActivity(this).setTitle("选择患者");
        this.letterView = (MLetterView) findViewById(R.id.letter_view);
        this.refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        this.listView = (ListView) findViewById(R.id.list);
        this.searchHeader = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
        this.searchInput = (EditText) this.searchHeader.findViewById(R.id.edit_input);
        this.deleteIcon = this.searchHeader.findViewById(R.id.icon_delete);
        this.letterView.setOnTouchingLetterChangedListener(this);
        this.letterView.setTextView((TextView) findViewById(R.id.text_alpha_big));
        this.letterView.setSearchImage(findViewById(R.id.image_alpha_search));
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.initStyle();
        this.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        this.refreshLayout.setEnabled(false);
        this.searchHeader.getViewTreeObserver().addOnGlobalLayoutListener(new TopMarginLayoutListener(this));
        reloadPatients();
    }

    /**
     * Needs searchInput and deleteIcon, which only setupSearchMode assigns.
     */
    final void setupSearchListeners() {
        this.listView.setOnItemClickListener(new PatientItemClickListener(this));
        initSearchHelper();
        this.deleteIcon.setOnClickListener(new ClearInputClickListener(this));
    }

    private void initSearchHelper() {
        List<SearchListController.TextProvider> providers = new ArrayList<>();
        providers.add(new FriendNameProvider(this));
        providers.add(new SpellNameProvider(this));
        // The controller gets the live patients list itself, together with a name provider and a
        // spelling provider; the argument after the list is null.
        this.groupingHelper = new SearchListController(this, this.searchInput, this.deleteIcon, this.listView, new PatientListDataCallback(this), this.patients, null, providers);
    }

    private void reloadPatients() {
        fetchPatients();
    }

    /**
     * Shows the load-layout loading state, then starts the patient query with the shared handler.
     */
    final void fetchPatients() {
        RequestHelper.showLoadingForLoadLayout(this);
        PatientApi.queryDoctorPatients(this, this.handler);
    }

    /**
     * Left empty; both modes disable the refresh layout.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
    }

    /**
     * Returns false for a null or empty list and stops at the first checked patient.
     */
    final boolean hasCheckedPatient() {
        if (this.patients == null || this.patients.size() <= 0) {
            return false;
        }
        for (PatientInfo p : this.patients) {
            if (p.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: it builds a new list in patients order, which is empty when nothing is
     * checked.
     */
    final List<PatientInfo> getCheckedPatients() {
        List<PatientInfo> ps = new ArrayList<>();
        if (this.patients == null || this.patients.size() <= 0) {
            return ps;
        }
        for (PatientInfo p : this.patients) {
            if (p.isChecked()) {
                ps.add(p);
            }
        }
        return ps;
    }

    /**
     * removeAll matches entries with PatientInfo.equals. A null list or array does nothing, and
     * any element that is not a PatientInfo makes toPatientList throw ClassCastException.
     */
    final void removeObjects(List<PatientInfo> list, Object[] objs) {
        if (list != null && objs != null) {
            list.removeAll(toPatientList(objs));
        }
    }

    private List<PatientInfo> toPatientList(Object[] objs) {
        List<PatientInfo> ps = new ArrayList<>();
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                ps.add((PatientInfo) objs[i]);
            }
        }
        return ps;
    }

    /**
     * For each returned patient, checks the first entry in patients that equals it. Unmatched ones
     * are ignored and no existing check is cleared. For example, patients [A, B, C] with objs [C,
     * D] checks only C. The button count is refreshed afterwards.
     */
    private void markChecked(Object[] objs) {
        List<PatientInfo> ps = toPatientList(objs);
        if (this.patients != null && ps != null) {
            int i = 0;
            while (i < ps.size()) {
                PatientInfo p = ps.get(i);
                for (int k = 0; k < this.patients.size(); k++) {
                    if (p.equals(this.patients.get(k))) {
                        this.patients.get(k).setIsChecked(true);
                        break;
                    }
                }
                i++;
            }
            updateNextButton();
        }
    }

    /**
     * Counts the checked patients and shows that count in the button text; a count of zero hides
     * the button. Example: two checked patients give the label ending in (2), visible. A null or
     * empty list leaves the button untouched. nextButton must have been set by setupNextStepMode
     * before this runs on a non-empty list.
     */
    final void updateNextButton() {
        if (this.patients != null && this.patients.size() > 0) {
            int totalSelect = 0;
            for (PatientInfo p : this.patients) {
                if (p.isChecked()) {
                    totalSelect++;
                }
            }
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setText("下一步(" + totalSelect + ")");
            if (totalSelect == 0) {
                this.nextButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must carry a GroupingList array. An empty array checks nothing but
        // still refreshes the adapter.
        if (resultCode == RESULT_OK) {
            Object[] tmpPatients = (Object[]) data.getSerializableExtra("GroupingList");
            if (tmpPatients.length > 0) {
                markChecked(tmpPatients);
            }
            // Guarded because adapter may still be null.
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Outside grouping-add mode nothing happens. With no checked patient the screen finishes at
     * once; otherwise an action dialog asks first, and AddPatientDialogListener handles the
     * answer.
     */
    final void confirmLeave() {
        if (this.isGroupingAddPatient) {
            int count = getCheckedPatients().size();
            if (count == 0) {
                finish();
                return;
            }
            DialogHelper.showActionDialog(this, 0, "确定不保存分组设置吗？", "不保存", "继续编辑", new AddPatientDialogListener(this));
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Star jumps to the first row and hash to the last row, using the list's count. Any other
        // letter jumps to the first patient with that first pinyin; with no match the position
        // stays.
        if (s.equals("*")) {
            this.listView.setSelection(0);
        } else if (s.equals("#")) {
            this.listView.setSelection(this.listView.getCount() - 1);
        } else {
            int position = findPositionByPinYin(s);
            if (position != -1) {
                this.listView.setSelection(position);
            }
        }
    }

    /**
     * Linear scan that returns the first index whose first pinyin equals s, or -1. Example: first
     * pinyins [A, B, B] with s = B give 1.
     */
    private int findPositionByPinYin(String s) {
        for (int i = 0; i < this.patients.size(); i++) {
            if (s.equals(this.patients.get(i).getFirstPinYin())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Clears the app-wide draft message held in AppConfig before the base teardown.
        AppConfig.draftMessage = "";
        super.onDestroy();
    }

    final void startLoading() {
        // Each call starts its own thread running loadRunnable.
        new Thread(this.loadRunnable).start();
    }

    /**
     * Rows are built and bound by PatientViewHolder.
     */
    class PatientListAdapter extends ListBaseAdapter<PatientInfo> {

        /**
         * Create the adapter
         *
         * @param data patient list
         */
        public PatientListAdapter(List<PatientInfo> data) {
            super(data);
        }

        @Override
        public BaseBindableView<PatientInfo> getHolder() {
            return new PatientViewHolder();
        }
    }

    class PatientViewHolder extends BaseBindableView<PatientInfo> {
        TextView nameView;
        ImageView photoView;
        TextView alphaView;
        View divider;
        CheckBox checkBox;
        TextView stateView;

        PatientViewHolder() {
        }

        @Override
        public View createView() {
            // The checkbox is only looked up outside search mode, so checkBox stays null there;
            // onDataUpdated checks the same flag before using it. The checkbox is made
            // non-focusable because a focusable child would take row clicks away from the list.
            View view = View.inflate(AddPatientActivity.this, R.layout.item_doctor_friends, null);
            if (!AddPatientActivity.this.isPlusSelect) {
                view.findViewById(R.id.ll_checkbox).setVisibility(View.VISIBLE);
                this.checkBox = (CheckBox) view.findViewById(R.id.patient_checkbox);
                this.checkBox.setFocusable(false);
            }
            this.photoView = (ImageView) view.findViewById(R.id.image_photo);
            this.nameView = (TextView) view.findViewById(R.id.text_name);
            this.alphaView = (TextView) view.findViewById(R.id.text_alpha);
            this.divider = view.findViewById(R.id.diviver);
            this.stateView = (TextView) view.findViewById(R.id.patient_state);
            return view;
        }

        @Override
        public void onDataUpdated() {
            PatientInfo patient = getData();
            // Sex 1 picks the female default photo; any other value picks the male one.
            ImageDisplayer.displayImageWithDefault(patient.getPhotoUrl(), this.photoView,
                    patient.getSex() == 1 ? R.drawable.icon_photo_default_patient_female :
                            R.drawable.icon_photo_default_patient_male);
            this.nameView.setText(patient.getName());
            if (!AddPatientActivity.this.isPlusSelect) {
                this.checkBox.setChecked(patient.isChecked());
            }
            // A letter header shows when this row's first pinyin differs from the previous row's,
            // read from patients at position - 1; row 0 compares against a single space. Example:
            // A, A, B shows headers on rows 0 and 2 and a divider on row 1.
            int id = getPosition();
            String alpha = getData().getFirstPinYin();
            String previewAlpha = " ";
            if (id - 1 >= 0) {
                previewAlpha = AddPatientActivity.this.patients.get(id - 1)
                        .getFirstPinYin();
            }
            if (!previewAlpha.equals(alpha)) {
                this.alphaView.setVisibility(View.VISIBLE);
                this.alphaView.setText(alpha);
                this.divider.setVisibility(View.GONE);
            } else {
                this.alphaView.setVisibility(View.GONE);
                this.divider.setVisibility(View.VISIBLE);
            }
            // Statuses 1 and 2 each show their own label; any other status hides the view.
            if (patient.getPatientListStatu() == 1) {
                this.stateView.setVisibility(View.VISIBLE);
                this.stateView.setText("永久免费");
            } else if (patient.getPatientListStatu() == 2) {
                this.stateView.setVisibility(View.VISIBLE);
                this.stateView.setText("服务中");
            } else {
                this.stateView.setVisibility(View.GONE);
            }
        }
    }
}
