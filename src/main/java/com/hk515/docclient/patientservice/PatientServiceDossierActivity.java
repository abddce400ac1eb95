/*
 * Shows one patient's medical dossier, basic profile plus visit logs, in an expandable list, and
 * can put that patient on the blacklist. onCreate reads the patient id, wires the views and posts
 * the dossier query, with success and error listener objects built around this activity.
 * showContent then shows either the list or the empty/error view; on data it calls buildGroups,
 * which turns basicInfos and visitRecords into the parallel groupTitles and childData lists that
 * DossierAdapter reads by position. Both source lists must be filled before showContent runs with
 * data, since groups are built only at that point.
 */
package com.hk515.docclient.patientservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.utils.UserManager;
import com.hk515.docclient.R;
import com.hk515.entity.PatientServiceDossierInfo;
import com.hk515.entity.User;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.view.MExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者病历档案界面
 */
public class PatientServiceDossierActivity extends BaseActivity {
    private final String TAG = PatientServiceDossierActivity.class.getSimpleName();
    Activity activity = this;


    /**
     * Sent both as PatientUserId in the query and as BlackPulledUserId when blacklisting;
     * getStringExtra returns null when the extra is absent, so this empty default can be replaced
     * by null.
     */
    String patientId = "";

    /**
     * Only the first element is ever shown, as the single child of group 0; when the list is empty
     * a blank info object stands in and the sex text is left unset.
     */
    List<PatientServiceDossierInfo> basicInfos = new ArrayList<PatientServiceDossierInfo>();
    /**
     * Element k becomes the child of group k+1, and element 0 also supplies the date shown in the
     * title of group 1.
     */
    ArrayList<PatientServiceDossierInfo> visitRecords = new ArrayList<PatientServiceDossierInfo>();

    private MExpandableListView listView;
    /**
     * Index i here always names the group whose children sit at index i of childData; both lists
     * are rebuilt together on each buildGroups call.
     */
    private List<String> groupTitles;
    /**
     * getChildView compares titles against this text to pick the basic-info layout, so the choice
     * depends on title text, not on position.
     */
    private final String basicTitle = "基础资料";
    private List<ArrayList<PatientServiceDossierInfo>> childData;
    // 适配器
    private DossierAdapter adapter;
    //整体最外层
    private View contentView;
    private View emptyView;

    boolean enabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_dossier);
        setPageCode("HZBLJ1000");
        // Must run before loadDossier so that patientId is already set when the request body is
        // built.
        readPatientId(getIntent());

        // Views have to be found before loadDossier, which changes the visibility of contentView
        // and emptyView at once.
        setupViews();
        loadDossier();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 整体初始化，调用基类方法
     */
    private void setupViews() {
        findViews();
        setupTitleBar();
        adapter = new DossierAdapter();
        bindListeners();
    }

    /**
     * 配置标题栏
     */
    private void setupTitleBar() {
        setHeaderTitle(R.string.ta_dossier);
        setRightVisible(View.GONE);
    }

    /**
     * 找到页面元素
     */
    private void findViews() {
        listView = (MExpandableListView) this.findViewById(R.id.expandablelist);
        contentView = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.ll_no_data);
    }

    /**
     * 从intent中读取患者id
     *
     * @param intent
     */
    private void readPatientId(Intent intent) {
        if (intent != null) {
            patientId = intent.getStringExtra("INTENT_KEY_PATIENT_ID");
        }
    }

    /**
     * 设置内容显示
     *
     * @param isLoadSuccess      加载是否成功
     * @param isPanentDossiering 病人档案是否成功
     */
    void showContent(boolean isLoadSuccess, boolean isPanentDossiering) {
        // isLoadSuccess false means the request failed (error view plus retry), true with
        // isPanentDossiering false means an empty result (no-data view), and only true/true builds
        // and shows the list.
        if (isLoadSuccess) {
            setRightVisible(View.VISIBLE);
            if (isPanentDossiering) {
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                HttpHelper.hideProgress(activity);
                buildGroups();
                listView.setAdapter(adapter);
                // buildGroups adds at least two titles in either branch, so index 1 exists; it is
                // the latest visit, or the placeholder entry when there are no visits.
                listView.expandGroup(1); // 默认显示第二组内容
            } else {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                HttpHelper.showNoData(activity);
            }

        } else {
            setRightVisible(View.GONE);
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            HttpHelper.showNetworkError(activity, new RetryClickListener(this));
        }
    }

    /**
     * 组装信息
     */
    private void buildGroups() {
        // Any exception thrown while building is swallowed, so the lists are left as far as they
        // got before the failure.
        try {
            groupTitles = new ArrayList<String>();

            // If there are no visit records, there are exactly two fixed groups, each with one child:
            // basic info (possibly blank) and a placeholder log entry.
            if (visitRecords.size() == 0) {   //患者缺少就诊日志
                groupTitles.add(basicTitle);
                groupTitles.add("最新的就诊日志");

                if (groupTitles.size() != 0) {
                    childData = new ArrayList<ArrayList<PatientServiceDossierInfo>>();
                    for (int i = 0; i < groupTitles.size(); i++) {
                        ArrayList<PatientServiceDossierInfo> children = null;
                        if (i == 0) { //基础信息
                            children = new ArrayList<PatientServiceDossierInfo>();
                            if (basicInfos.size() == 0) {
                                children.add(new PatientServiceDossierInfo());
                            } else {
                                children.add(basicInfos.get(0));
                            }

                        } else {  //就诊日志
                            children = new ArrayList<PatientServiceDossierInfo>();
                            PatientServiceDossierInfo p = new PatientServiceDossierInfo();
                            p.setSeeDactorDate("该用户暂没添加就诊日志");
                            children.add(p);
                        }
                        childData.add(children);
                    }
                }
            } else {
                // With two visits A and B the titles become basic info, then "最新的就诊日志(" plus A's
                // date plus ")", then B's LayerTitle; A's own LayerTitle is not used.
                for (int i = 0; i < visitRecords.size(); i++) {//组装头部
                    PatientServiceDossierInfo info = visitRecords.get(i);
                    if (groupTitles.size() == 0) {
                        groupTitles.add(basicTitle);
                        groupTitles.add("最新的就诊日志(" + info.getSeeDactorDate() + ")");
                    } else {
                        // Every visit after the first is titled by its LayerTitle, so the number
                        // of groups is the number of visits plus one.
                        groupTitles.add(info.getLayerTitle());
                    }
                }
                if (groupTitles.size() == 0) {
                    return;
                }

                childData = new ArrayList<ArrayList<PatientServiceDossierInfo>>();
                for (int i = 0; i < groupTitles.size(); i++) {
                    ArrayList<PatientServiceDossierInfo> children = null;
                    if (i == 0) { //基础信息
                        children = new ArrayList<PatientServiceDossierInfo>();
                        if (basicInfos.size() == 0) {
                            children.add(new PatientServiceDossierInfo());
                        } else {
                            children.add(basicInfos.get(0));
                        }
                    } else {  //就诊日志
                        children = new ArrayList<PatientServiceDossierInfo>();
                        if (visitRecords.size() == 0) {
                            return;
                        }
                        // The offset of one skips the basic-info group: group 1 gets visit 0,
                        // group 2 gets visit 1, and so on.
                        children.add(visitRecords.get(i - 1));
                    }
                    childData.add(children);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 加载事件
     */
    private void bindListeners() {
        rightButton.setOnClickListener(new RightButtonClickListener(this));
    }

    /**
     * 加载病历
     */
    final void loadDossier() {
        // Starts in the empty state with the right button hidden; only showContent with a
        // successful result brings the list back.
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        setRightVisible(View.GONE);

        HttpHelper.showProgress(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PatientUserId", patientId);
            // UpdateReadState true and CheckExistUnReadRecord false are sent as fixed request
            // flags on every load.
            jsonObject.put("UpdateReadState", true);
            jsonObject.put("CheckExistUnReadRecord", false);
            HttpHelper.post(activity, jsonObject, "UserOther/QueryMedicalRecord", new RecordLoadSuccessListener(this), new RecordLoadErrorListener(
                    this));
        } catch (Exception e) {

        }
    }

    /**
     * 拉黑患者
     */
    final void addToBlacklist() {
        // The logged-in user's id is passed on to the success listener; without a logged-in user
        // no request is sent and only an error toast is shown.
        User loginUser = UserManager.getInstance(getApplicationContext()).getUser();
        if (null != loginUser) {
            String userId = loginUser.getId();
            HttpHelper.showProgressDialog(activity);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("BlackPulledUserId", patientId);
                jsonObject.put("BlackPulledUserType", 3);
                HttpHelper
                        .post(activity, jsonObject, "SNS/AddBlacklist",
                                new BlacklistSuccessListener(this, userId), new BlacklistErrorListener(this));
            } catch (Exception e) {

            }
        } else {
            ToastUtils.showToast(getResources().getString(R.string.user_error));
        }
    }

    /**
     * getString throws JSONException for any missing key except DepartmentName, which is read only
     * when present, so a reply without it still parses.
     */
    PatientServiceDossierInfo parseDossierInfo(JSONObject jsonObj) throws JSONException {
        PatientServiceDossierInfo info = new PatientServiceDossierInfo();
        info.setHospitalName(jsonObj.getString("HospitalName"));
        if (jsonObj.has("DepartmentName")) {
            info.setDepartmentName(jsonObj.getString("DepartmentName"));
        }
        info.setDoctorName(jsonObj.getString("DoctorName"));
        info.setSeeDactorDate(jsonObj.getString("SeeDactorDate"));
        info.setDisease(jsonObj.getString("Disease"));
        info.setDoctorAdvice(jsonObj.getString("DoctorAdvice"));
        info.setHospitalName(jsonObj.getString("HospitalName"));
        info.setLayerTitle(jsonObj.getString("LayerTitle"));
        return info;
    }

    /**
     * Holds the views of both sections of the child layout, the basic profile and the visit log;
     * getChildView fills only the section that matches the group.
     */
    class ChildHolder {
        //基础信息
        TextView nameView; //姓名
        TextView sexView; //性别
        TextView ageView; //年龄
        TextView cityView; //所在城市
        TextView marriageView; //已婚 未婚
        TextView addressView; //地址

        TextView phoneView; //电话
        TextView maladyView; //疾病
        TextView maladyNotesView; //疾病备注

        //就诊日志
        TextView seeDoctorDateView;
        TextView diseasesView;         //确诊疾病
        TextView doctorAdviceView;     //医生意见

    }

    /**
     * Caches the header views so a recycled group header can be rebound without looking the views
     * up again.
     */
    class GroupHolder {
        View layoutView;
        TextView titleView;
        ImageView arrowView;

    }

    /**
     * Reads groupTitles and childData directly, so it must only be attached after buildGroups has
     * filled both lists.
     */
    private class DossierAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, and hasStableIds reports false, so the list does not rely
            // on them across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            // 子视图不复用，每次都重新创建
            View view = null;
            // The item comes from childData by the same positions the list passes in, so childData
            // must match what getChildrenCount reported.
            PatientServiceDossierInfo item = childData.get(groupPosition).get(childPosition);// 子项的数据项
            if (null == view) {
                holder = new ChildHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.patient_dossier_listview_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.txt_name);
                holder.sexView = (TextView) view.findViewById(R.id.txt_sex);
                holder.ageView = (TextView) view.findViewById(R.id.txt_age);
                holder.cityView = (TextView) view.findViewById(R.id.txt_city);
                holder.marriageView = (TextView) view.findViewById(R.id.txt_marriage);
                holder.addressView = (TextView) view.findViewById(R.id.txt_address);
                holder.phoneView = (TextView) view.findViewById(R.id.txt_phone);
                holder.maladyView = (TextView) view.findViewById(R.id.txt_malady);
                holder.maladyNotesView = (TextView) view.findViewById(R.id.txt_maladyNotes);

                holder.seeDoctorDateView = (TextView) view.findViewById(R.id.seeDactorDate);
                holder.diseasesView = (TextView) view.findViewById(R.id.diseases);
                holder.doctorAdviceView = (TextView) view.findViewById(R.id.doctorAdvice);
                view.setTag(holder);
            } else {
                holder = (ChildHolder) view.getTag();
            }


            String groupName = groupTitles.get(groupPosition);
            // Groups titled with basicTitle show the profile section; every other group is treated
            // as a visit log.
            if (groupName.equals(basicTitle)) {
                //显示基础资料，隐藏就诊日志
                view.findViewById(R.id.dossier_log).setVisibility(View.GONE);
                view.findViewById(R.id.dossier_info).setVisibility(View.VISIBLE);

                holder.nameView.setText(item.getRealName());
                if (basicInfos.size() != 0) {
                    if (item.getSex() == 0) {
                        holder.sexView.setText("男");
                    } else {
                        holder.sexView.setText("女");
                    }
                }
                holder.ageView.setText(item.getBirthday());
                holder.cityView.setText(item.getCityName());
                holder.marriageView.setText(item.isIsMarried() ? "已婚" : "未婚");
                holder.addressView.setText(item.getHomeAddress());
                holder.phoneView.setText(item.getPhone());
                holder.maladyView.setText(item.getDiseases());
                holder.maladyNotesView.setText(item.getDiseaseHistory());


            } else {
                // 显示就诊日志，隐藏基础资料
                view.findViewById(R.id.dossier_log).setVisibility(View.VISIBLE);
                view.findViewById(R.id.dossier_info).setVisibility(View.GONE);

                holder.seeDoctorDateView.setText(item.getSeeDactorDate());
                try {
                    // Advice and disease are shown only when the text is non-null, non-empty and
                    // not the literal string "null"; otherwise the view keeps the layout's default
                    // text.
                    if (item.getDoctorAdvice() != null && !item.getDoctorAdvice().equals("") && !item.getDoctorAdvice().equals("null")) {
                        holder.doctorAdviceView.setText("医嘱: " + item.getDoctorAdvice());
                    }
                    if (item.getDisease() != null && !item.getDisease().equals("null") && !item.getDisease().equals("")) {
                        holder.diseasesView.setText("确诊疾病: " + item.getDisease());

                    }
                    // Joins the non-empty parts with a full-width comma. For example date D,
                    // hospital H, no department and doctor N give "D，H，N"; for the no-visits
                    // placeholder only its message is present, so the text is just that message.
                    StringBuffer s = new StringBuffer();
                    if (!TextUtils.isEmpty(item.getSeeDactorDate())) {
                        s.append(item.getSeeDactorDate());
                    }
                    if (!TextUtils.isEmpty(item.getHospitalName())) {
                        s.append("，" + item.getHospitalName());
                    }
                    if (!TextUtils.isEmpty(item.getDepartmentName())) {
                        s.append("，" + item.getDepartmentName());
                    }
                    if (!TextUtils.isEmpty(item.getDoctorName())) {
                        s.append("，" + item.getDoctorName());
                    }
                    // Replaces the plain date set a few lines above, so the combined line is what
                    // appears.
                    holder.seeDoctorDateView.setText(s.toString());
                } catch (Exception e) {
                }
            }
            return view;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            // Unlike child views, group headers reuse convertView and take their holder from its
            // tag.
            View view = convertView;
            if (null == view) {
                holder = new GroupHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.patient_dossier_group_layout, null);
                holder.layoutView = view.findViewById(R.id.layout_group);
                holder.titleView = (TextView) view.findViewById(R.id.group);
                holder.arrowView = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();
            }
            String title = getGroup(groupPosition).toString();
            holder.titleView.setText(title);
            // Expanded headers get the light-blue title and up arrow, collapsed ones gray text and
            // the down arrow, and this is reapplied on every bind.
            if (isExpanded) {
                holder.titleView.setTextColor(getResources().getColor(R.color.light_blue));
                holder.arrowView.setImageResource(R.drawable.icon_up);
            } else {
                holder.titleView.setTextColor(Color.GRAY);
                holder.arrowView.setImageResource(R.drawable.icon_down);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected; the list only displays them.
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            // When the group that was just opened is expanded, every other group is collapsed, so
            // at most one group stays open at a time.
            for (int i = 0; i < getGroupCount(); i++) {
                if (groupPosition != i) {// 关闭其他分组
                    if (listView.isGroupExpanded(groupPosition))
                        listView.collapseGroup(i);
                }
            }
        }
    }
}
