/*
 * Lists group members in a list that refreshes from either end, with a member search bar on top.
 * setupAdapter adds the search header straight to listView and wires the item listener, so
 * getHeaderViews returns null. fetchPage builds two DoctorInfo entries and posts them to the
 * handler as a successful result. Tapping the search bar opens SearchDoctorActivity, and tapping a
 * row opens DoctorDetailActivity with the doctor's name. A click on a view with id btn that
 * carries a DoctorInfo tag asks for confirmation before RemoveMemberListener acts on it.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.DoctorDetailActivity;
import com.hk515.group.SearchDoctorActivity;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RemoveMembersActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /** HeaderView */
    private View headerView;

    /** 查找成员栏 */
    protected FrameLayout searchLayout;

    /**
     * Rebuilt from scratch on every fetchPage call.
     */
    private List<DoctorInfo> members;

    /**
     * First page index of the older list base. The current BaseListActivity always fetches from
     * index 0, so nothing else reads it.
     */
    int pageIndex;

    @Override
    protected Activity getActivity()
    {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> data)
    {
        // The adapter also receives this activity. The raw List cast assumes the posted data holds
        // DoctorInfo.
        return new RemoveMembersAdapter(this, (List) data);
    }

    @Override
    protected String getCacheKey()
    {
        return RemoveMembersActivity.class.getSimpleName();
    }

    @Override
    protected void setupAdapter()
    {
        TopBarUtils.createTopbarForActivity(this).setTitle("移除成员");
        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_members, null);
        // With the header at position 0, list positions run one ahead of the adapter's own items,
        // so onItemClick reads items through parent.getAdapter().
        listView.addHeaderView(headerView);
        // Only the text_search FrameLayout in the header reacts to taps.
        searchLayout = (FrameLayout) headerView.findViewById(R.id.text_search);
        searchLayout.setOnClickListener(this);
        pageIndex = 0;
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void showData(Collection<?> data)
    {

    }

    @Override
    protected void fetchPage(int requestCode, int pageSize, int page, Handler handler)
    {
        // Every call posts the same two entries under request code 0, whatever requestCode,
        // pageSize or page is passed.
        members = new ArrayList<DoctorInfo>();
        DoctorInfo member = new DoctorInfo();
        member.setName("张三");
        member.setDepartment("神经病科主治大夫");
        member.setHospital("神经病医院");
        member.setState(5);
        DoctorInfo member2 = new DoctorInfo();
        member2.setName("张三");
        member2.setDepartment("D栋地下三层2B（特重患者监视病房）");
        member2.setHospital("神经病医院---环球数码特技拍《神经病专家》");
        member2.setState(5);
        members.add(member);
        members.add(member2);
        RequestHelper.sendResultMessage(handler, 0, true, members, 200);
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection()
    {
        // Pull-to-refresh is offered from both the top and the bottom edge.
        return SwipyRefreshLayoutDirection.BOTH;
    }

    @Override
    protected ArrayList<View> getHeaderViews()
    {
        // Returns null because the header is added in setupAdapter instead.
        return null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.text_search:
            Intent intent = new Intent(this, SearchDoctorActivity.class);
            // The search screen slides in from the bottom.
            startActivityWithEnterAnim(intent, R.anim.activity_in_bottom_to_top);
            break;
        case R.id.btn:
            //确认移除成员
            if (v.getTag(R.id.tag_click_content) != null)
            {
                DoctorInfo selectMember = (DoctorInfo) v.getTag(R.id.tag_click_content);
                DialogHelper.showActionDialog(this, 0, "您确定要移除该成员吗？", "取消", "确定移除", new RemoveMemberListener(this, selectMember));
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        DoctorInfo doctorInfo = (DoctorInfo) parent.getAdapter().getItem(position);
        // ListView's header wrapper returns null for the header row, so a tap on the search header
        // position ends here.
        if (doctorInfo == null)
        {
            return;
        }
        Intent intent = new Intent(RemoveMembersActivity.this, DoctorDetailActivity.class);
        // Only the name is passed, under the EXTRA_DATA key.
        intent.putExtra("EXTRA_DATA", doctorInfo.getName());
        startActivity(intent);
    }

}
