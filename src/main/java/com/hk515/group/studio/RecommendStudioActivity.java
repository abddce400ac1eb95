/*
 * Shows the AllSudioFragment list under a top bar titled for recommended studios, placed in the
 * shared container layout.
 */
package com.hk515.group.studio;

import android.os.Bundle;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.TopBarUtils;

/**
 * 描述文件：全部工作室列表
 */
public class RecommendStudioActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_container);
        initTopBar();
        addAllStudioFragment();
    }


    private void initTopBar() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("推荐工作室");
    }

    /**
     * Runs in onCreate after setContentView, which provides layout_container.
     */
    private void addAllStudioFragment(){
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_container, new AllSudioFragment())
                .commit();
    }
}
