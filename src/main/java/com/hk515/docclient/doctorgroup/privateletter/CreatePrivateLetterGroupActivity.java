/*
 * First step of creating a private-letter group: a group-name field with a next button and a
 * cancel button, all wired to listener objects built with this activity. Each onResume posts a
 * message to CreateGroupHandler after a 100 ms delay.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;

public class CreatePrivateLetterGroupActivity extends BaseActivity
{
    private final String TAG = CreatePrivateLetterGroupActivity.class
                                     .getSimpleName();
    
    Context context = this;
    EditText nameEdit;
    View cancelButton;
    
    private Handler handler = new CreateGroupHandler(this);
    
    /**
     * Static, so other screens can set it; the next time this activity comes back to the front it
     * closes itself.
     */
    public static boolean finishOnRestart = false;
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_private_letter_group);
        setPageCode("YSQ1140");
        initViews();
        
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (finishOnRestart)
        {
            // Reset before finish so the flag affects only one return.
            finishOnRestart = false;
            finish();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Message 0 is handled by CreateGroupHandler 100 ms after each resume, once the window is
        // back in the foreground.
        handler.sendEmptyMessageDelayed(0, 100);
    }
    
    private void initViews()
    {
        initTitle();
        findViews();
        setListeners();
    }
    
    private void findViews()
    {
        nameEdit = (EditText) findViewById(R.id.edt_group_name);
        cancelButton = findViewById(R.id.btn_cancel);
    }
    
    private void initTitle()
    {
        setTitleText(R.string.create_group);
        setRightText(R.string.next);
    }
    
    private void setListeners()
    {
        nameEdit.setOnEditorActionListener(new GroupNameEditorActionListener(
                this));
        nameEdit.addTextChangedListener(new GroupNameTextWatcher(this));
        rightButton.setOnClickListener(new CreateGroupNextClickListener(this));
        cancelButton.setOnClickListener(new CreateGroupCancelClickListener(this));
    }
    
}
