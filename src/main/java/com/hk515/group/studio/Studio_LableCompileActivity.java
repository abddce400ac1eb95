/*
 * Label editor for a studio's specialty diseases. Labels passed under STUDIO_LABLE_CEDE are loaded
 * into a LableViewGroup, which also keeps the count text view updated. The top bar's save button
 * is wired to LableConfirmClickListener. serviceLable comes from the STUDIO_LABLE_SERVICE extra
 * and defaults to false.
 */
package com.hk515.group.studio;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.lableview.LableViewGroup;

import java.util.ArrayList;

/**
* 群标签
*/
public class Studio_LableCompileActivity extends BaseActivity {
    LableViewGroup lableGroup;
    private TextView lableCount;
    boolean serviceLable = false;
    ArrayList<String> lableList = new ArrayList<>();
    Handler handler = new LableCompileHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_lablecompile);
        // initViews has to run before initData, which uses lableGroup and lableCount.
        initViews();
        initData();
        initTopBar();
    }

    private void initViews() {
        lableGroup = (LableViewGroup) findViewById(R.id.lable_group);
        lableCount = (TextView) findViewById(R.id.lable_count);
    }

    private void initData() {
        serviceLable = getIntent().getBooleanExtra("STUDIO_LABLE_SERVICE", false);
        // A missing extra leaves the label list empty.
        if (getIntent().getStringArrayListExtra("STUDIO_LABLE_CEDE") != null)
            lableList.addAll(getIntent().getStringArrayListExtra("STUDIO_LABLE_CEDE"));  //传入专攻
        lableGroup.setLabels(lableList, true, 14);
        lableGroup.setLable_Count(lableCount);

        // The empty item is added only when labels were passed in, so a screen opened with no
        // labels starts without one.
        if (lableList.size() > 0)
            lableGroup.addEmptyItem();
    }

    private void initTopBar() {
        TopBarUtils.createTopbarForActivity(this).setTitle("擅长疾病").setRightText("保存", new LableConfirmClickListener(this));
    }

}
