/*
 * Creates or edits a follow-up visit template, picking the mode from the IS_FOUND_OR_COMPILE
 * extra. True builds a blank template with a Create button; false loads VISITINFO_MODEL and offers
 * Save and Delete. In both modes, a VisitItemsLayout holds the schedule rows between an inflated
 * header and footer. validateInput copies the name and rows into visitInfo. Listener classes and
 * ModelCompileHandler end through finishWithMessage, which sets the refresh flag.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.VisitInfo;
import com.hk515.entity.VisitItemInfo;
import com.hk515.main.tool.view.VisitItemsLayout;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

/** 随访 */
public class ModelCompileActivity extends BaseActivity {
    private View headerView;
    private View footerView;
    private LinearLayout visitListLayout;
    private EditText nameEdit;
    private TextView deleteButton;

    private VisitItemsLayout itemsLayout;
    /** 模板信息 */
    VisitInfo visitInfo;
    private List<VisitItemInfo> visitItems;
    private TextView createButton;

    Handler handler = new ModelCompileHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        initViews();
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // In edit mode (false), back closes with a top-to-bottom exit animation; create mode keeps
        // the default back behaviour.
        boolean isFoundOrCompile = intent.getBooleanExtra("IS_FOUND_OR_COMPILE", false);
        if (!isFoundOrCompile) {//编辑模板
            finishWithAnim(R.anim.activity_out_top_to_bottom);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // itemsLayout stays null when edit mode found no template, hence the guard. Otherwise rows
        // are renumbered on every focus change.
        if (itemsLayout != null) {
            itemsLayout.renumberItems();
        }
    }

    /** 初始化UI */
    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.visit_name);
        nameEdit.setEnabled(true);

        // Header and footer are inflated without a parent and attached later. The header is given
        // to VisitItemsLayout, and the footer is appended to its container.
        headerView = View.inflate(this.getApplicationContext(), R.layout.composite_head_foot_list, null);
        TextView addBtn = (TextView) headerView.findViewById(R.id.composite_bule_txt);
        addBtn.setText("+ 添加随访日程");

        headerView.findViewById(R.id.composite_txt).setVisibility(View.GONE);

        footerView = View.inflate(this.getApplicationContext(), R.layout.foot_visit, null);
        footerView.findViewById(R.id.simplell).setVisibility(View.VISIBLE);
        visitListLayout = (LinearLayout) findViewById(R.id.ll_visit);

        // This must run last, since both modes use footerView, visitListLayout and, in edit mode,
        // nameEdit.
        setupActionBar();
    }

    /** 加载随访模板信息 */
    private void loadVisitInfo() {
        Intent intent = getIntent();
        visitInfo = (VisitInfo) intent.getSerializableExtra("VISITINFO_MODEL");
        // A missing template shows the no-data state and leaves itemsLayout null, so validateInput
        // can never pass in this state.
        if (visitInfo == null) {
            ToastUtils.showToast("模板数据为空！");
            RequestHelper.showNoData(this);
        } else {
            visitItems = visitInfo.getVisitlist();
            nameEdit.setText(visitInfo.getVisitname());
            itemsLayout = new VisitItemsLayout(visitItems, this, headerView, 0);
            itemsLayout.getContainer().addView(footerView);
            // Passing getChildCount() as the index appends the container after every existing
            // child.
            visitListLayout.addView(itemsLayout.getContainer(), visitListLayout.getChildCount());
        }
    }

    /** 初始化新建随访模板信息 */
    private void initCreateMode() {
        visitInfo = new VisitInfo();
        visitItems = new ArrayList<>();
        // A new template starts with one empty VisitItemInfo. addPlaceholderItems is called only
        // after the container is attached.
        visitItems.add(new VisitItemInfo());
        itemsLayout = new VisitItemsLayout(visitItems, this, headerView, 0);
        itemsLayout.getContainer().addView(footerView);
        visitListLayout.addView(itemsLayout.getContainer(), visitListLayout.getChildCount());
        itemsLayout.addPlaceholderItems();
    }

    /** 设置Toolbar */
    private void setupActionBar() {
        Intent intent = getIntent();
        boolean isFoundOrCompile = intent.getBooleanExtra("IS_FOUND_OR_COMPILE", false);
        // Each mode keeps one footer button. Create hides bt_white and relabels bt_bule; edit
        // hides bt_bule and turns bt_white into the delete button.
        if (isFoundOrCompile) {//新增模板
            setPageName("yk1343");
            TopBarUtils.createTopbarForActivity(this).setTitle("创建随访模板");
            footerView.findViewById(R.id.bt_white).setVisibility(View.GONE);
            createButton = (TextView) footerView.findViewById(R.id.bt_bule);
            createButton.setText("创建");
            createButton.setOnClickListener(new ModelCompileCreateListener(this));
            initCreateMode();
        } else {//编辑模版
            loadVisitInfo();
            setPageName("yk1342");
            footerView.findViewById(R.id.bt_bule).setVisibility(View.GONE);
            TopBarUtils.createTopbarForActivity(this).setTitle("编辑随访模板").setRightText("保存", new ModelCompileUpdateListener(this));
            deleteButton = (TextView) footerView.findViewById(R.id.bt_white);
            deleteButton.setText("删除该模板");
            deleteButton.setOnClickListener(new ModelCompileDeleteListener(this));
            findViewById(R.id.top_back).setOnClickListener(new ModelCompileBackListener(this));
        }
    }

    /** 验证随防信息
     *
     * @return true-通过，false-失败
     */
    final boolean validateInput() {
        boolean isSuccess = false;
        // No layout at all, or a null from collectItems, fails with the schedule-content toast
        // after the name check.
        List<VisitItemInfo> items = itemsLayout == null ? null : itemsLayout.collectItems();

        // The name is checked after trimming but stored untrimmed below, so " A " passes and is
        // saved with its spaces.
        String vn = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(vn)) {
            ToastUtils.showToast("模板名称不能为空");
            return isSuccess;
        }

        if (items == null) {
            ToastUtils.showToast("日程内容/日程周期不能为空");
            return isSuccess;
        }

        // visitInfo is changed only after both checks pass, so a failed validation leaves the
        // template as it was.
        visitInfo.setVisitname(nameEdit.getText().toString());
        visitInfo.setVisitlist(items);
        isSuccess = true;
        return isSuccess;
    }

    void finishWithMessage(String msg, Intent intent) {
        // refreshVisitTemplate is set on every call; with a null intent the page stays open.
        AppConfig.refreshVisitTemplate = true;
        ToastUtils.showToast(msg);
        // With an intent, the next screen starts before this one finishes.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }
}
