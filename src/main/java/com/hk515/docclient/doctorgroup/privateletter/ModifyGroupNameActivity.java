/*
 * Renames a chat group on a screen that reuses the create-group layout, filled in with the current
 * name passed in the Intent. modifyGroupName changes the room's remarks in XmppService.roomInfos
 * and replaces the room's conference bookmark with one under the new name. It then shows a toast,
 * sets result 201 and finishes. Any exception shows an "operation failed" toast and keeps the
 * screen open. Listener objects built with this activity handle the keyboard action, confirm, text
 * changes and clearing the field.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.utils.UserManager;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.xmpp.XmppGroupUtils;
import com.hk515.xmpp.XmppService;

import org.jivesoftware.smackx.bookmarks.BookmarkManager;

public class ModifyGroupNameActivity extends BaseActivity
{

    private Handler handler = new ModifyGroupNameHandler(this);
    private final String TAG = ModifyGroupNameActivity.class.getSimpleName();
    Context context = this;
    EditText nameEdit;
    View cancelButton;
    private String groupId = "";
    private String originalName = "";
    
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_private_letter_group);
        setPageCode("YSQ1131");
        readIntent(getIntent());
        initViews();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Posts message 0 to ModifyGroupNameHandler 100 ms after each resume.
        handler.sendEmptyMessageDelayed(0, 100);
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
    
    private void readIntent( Intent intent )
    {
        if (intent != null)
        {
            groupId = intent.getStringExtra("INTENT_KEY_GROUP_ID");
            originalName = intent
                    .getStringExtra("INTENT_KEY_ORIGINAL_NAME");
        }
    }
    
    private void initViews()
    {
        initTitle();
        findViews();
        nameEdit.setHint("请输入群名称");
        // The keyboard's action key becomes "Done", so the editor action listener receives
        // IME_ACTION_DONE.
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The clear button is shown only when there is a name to start from.
        if (!TextUtils.isEmpty(originalName))
        {
            nameEdit.setText(originalName);
            cancelButton.setVisibility(View.VISIBLE);
        }
        setListeners();
    }
    
    private void findViews()
    {
        nameEdit = (EditText) findViewById(R.id.edt_group_name);
        cancelButton = findViewById(R.id.btn_cancel);
    }
    
    private void initTitle()
    {
        setTitleText(R.string.modify_group_name);
        setRightText(R.string.confirm);
    }
    
    private void setListeners()
    {
        nameEdit.setOnEditorActionListener(new ModifyGroupNameEditorActionListener(
                this));
        rightButton.setOnClickListener(new ModifyGroupNameConfirmClickListener(this));
        nameEdit.addTextChangedListener(new ModifyGroupNameTextWatcher(this));
        cancelButton.setOnClickListener(new ModifyGroupNameClearClickListener(this));
    }
    
    
    /**
     * Every step runs in one try block, so a failure at any point shows the failure toast and
     * skips setResult and finish; steps that already ran are not undone.
     */
    protected void modifyGroupName(final String newName){
        
        try
        {
            final User user = UserManager.getInstance(getApplicationContext()).getUser();
            // Updates the in-memory room info first, so the screen's copy has the new name even
            // before the bookmark is saved.
            XmppService.roomInfos.get(groupId).setRoomRemarks(newName);
            // The old bookmark is removed before the new one is added, so the room isn't left with
            // two bookmarks under different names.
            BookmarkManager.getBookmarkManager(XmppService.connection)
            .removeBookmarkedConference(
                 XmppGroupUtils.getRoomJid(groupId));
            // Smack's arguments here are name, room JID, auto-join (true), nickname (the user's
            // id) and password (empty).
            BookmarkManager.getBookmarkManager(XmppService.connection).addBookmarkedConference(
                    newName,
                    XmppGroupUtils.getRoomJid(groupId),
                    true,
                    user.getId(),
                    "");
            Toast.makeText(context, "修改群名称成功", Toast.LENGTH_SHORT).show();
            // Result code 201 tells the calling screen that the rename went through.
            setResult(201);
            finish();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, getResources().getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
        }
        
    }

}
