/*
 * Shows the members of a chat group. loadMembers gets the room's members for groupId through
 * XmppGroupUtils.getMembers, takes the part of each member JID before "@" as a user id, and posts
 * those ids to "DoctorCommon/GetUserByIDs". Success and error listeners get this activity and the
 * isRefresh flag. The adapter draws the shared members list, and showLoadResult switches between
 * content, empty and retry views. A static finishOnRestart flag closes the screen when it comes
 * back to the front.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.hk515.view.MListView;
import com.hk515.xmpp.XmppGroupUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.packet.MUCOwner;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupNumberListActivity extends BaseActivity
{
    
    private final String TAG = GroupNumberListActivity.class.getSimpleName();
    
    Context context = this;
    
    GroupMemberAdapter adapter;
    String groupId = "";
    String groupName = "";
    List<DoctorInfo> members = new ArrayList<DoctorInfo>();
    MListView listView;
    
    /**
     * Static, so other screens can set it; it is reset before finishing, so it acts only once.
     */
    public static boolean finishOnRestart = false;
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_list_layout);
        setPageCode("YSQ1132");
        
        // groupId has to be read before loadMembers uses it, and initData builds the list and
        // adapter that the load results are shown in.
        readIntent(getIntent());
        initData();
        loadMembers(false);
    };
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (finishOnRestart)
        {
            finishOnRestart = false;
            finish();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * On success the adapter only refreshes the existing members list, so that list must already
     * be filled before this call.
     */
    void showLoadResult(boolean loadFinished, boolean success)
    {
        if (loadFinished)
        {
            if (success)
            {
                adapter.notifyDataSetChanged();
                HttpHelper.showContent((Activity) context);
            }
            else
            {
                HttpHelper.showEmpty((Activity) context);
            }
        }
        else
        {
            HttpHelper.showRetry((Activity) context, new GroupMembersRetryListener(
                    this));
        }
    }
    
    private void readIntent( Intent intent )
    {
        if (intent != null)
        {
            groupId = intent.getStringExtra("INTENT_KEY_GROUP_ID");
            groupName = intent.getStringExtra("INTENT_KEY_GROUP_NAME");
        }
    }
    
    private void initData()
    {
        initViews();
        findViews();
        listView.disableLoadMore();
        listView.setPullRefreshEnable(false);
        adapter = new GroupMemberAdapter();
        listView.setAdapter(adapter);
        setListeners();
    }
    
    private void findViews()
    {
        listView = (MListView) findViewById(R.id.list);
    }
    
    private void initViews()
    {
        setTitleText(R.string.group_number);
        setRightImage(R.drawable.bg_group_add);
    }
    
    private void setListeners()
    {
        rightButton.setOnClickListener(new GroupMembersInviteClickListener(this));
        listView.setXListViewListener(new GroupMembersRefreshListener(this));
        listView.setOnItemClickListener(new GroupMemberItemClickListener(this));
    }
    
    /**
     * isRefresh picks how the load looks: false shows the full loading view and sends failures to
     * the retry view; true keeps the list visible, and an exception stops the refresh and shows a
     * toast.
     */
    protected void loadMembers( final boolean isRefresh )
    {
        if (!isRefresh)
        {
            HttpHelper.showLoading((Activity) context);
        }
        try
        {
            List<MUCOwner.Item> newMembers = XmppGroupUtils.getMembers(groupId);
            // With no members the retry view is shown, whichever mode the load is in.
            if (newMembers != null && newMembers.size() > 0)
            {
                JSONArray idArray = new JSONArray();
                for (MUCOwner.Item member : newMembers)
                {
                    // The user id is the part of the JID before "@": "1234@host" gives "1234".
                    idArray.put(member.getJid().split("@")[0]);
                    Log.i(TAG, "member Jid: " + member.getJid());
                }
                JSONObject data = new JSONObject();
                // Request body is {"UserIDs":["1234",...]}.
                data.put("UserIDs", idArray);
                HttpHelper.post(this, data,
                        "DoctorCommon/GetUserByIDs",
                        new GroupMembersLoadSuccessListener(this, isRefresh),
                        new GroupMembersLoadErrorListener(this, isRefresh));
            }
            else
            {
                showLoadResult(false, false);
            }
        }
        catch (Exception e)
        {
            // Any exception, from the XMPP lookup or from building the JSON, ends up here.
            e.printStackTrace();
            if (isRefresh)
            {
                listView.stopRefresh();
                ToastUtils.showToast(
                        getResources().getString(R.string.request_fail));
            }
            else
            {
                showLoadResult(false, false);
            }
        }
    }
    
    class GroupMemberAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            return members.size();
        }
        
        
        @Override
        public Object getItem( int position )
        {
            return members.get(position);
        }
        
        
        @Override
        public long getItemId( int position )
        {
            return 0;
        }
        
        
        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            GroupMemberViewHolder holder;
            if (convertView == null)
            {
                holder = new GroupMemberViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.private_letter_contacts_item, null);
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.img_photo);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tev_name);
                holder.professionalView = (TextView) convertView
                        .findViewById(R.id.tev_professional);
                holder.hospitalView = (TextView) convertView
                        .findViewById(R.id.tev_hospital);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GroupMemberViewHolder) convertView.getTag();
            }
            
            DoctorInfo member = members.get(position);
            // The avatar is loaded through Universal Image Loader, with default_photo_doc as its
            // placeholder image.
            ImageLoader.getInstance().displayImage(member.getPhotoPath(),
                    holder.avatarView,
                    ImageDisplayer.optionsFor(R.drawable.default_photo_doc));
            holder.nameView.setText(member.getName());
            holder.professionalView.setText(member.getProfessional());
            // Hospital and department are joined with no separator, e.g. "A医院" + "内科" gives
            // "A医院内科".
            holder.hospitalView.setText(member.getHospital()
                    + member.getDepartment());
            return convertView;
        }
        
    }
    
    private class GroupMemberViewHolder
    {
        ImageView avatarView;
        TextView nameView;
        TextView professionalView;
        TextView hospitalView;
    }
}
