/*
 * Lets the user type a name when the wanted hospital or department is not in a list. The caller
 * passes the kind of item as EXTRA_DATA ("医院" or "科室"), which sets the title, hint and length
 * limit; pressing the button returns the typed text as EXTRA_DATA with RESULT_OK. A clear icon
 * shows only while the field holds text.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

/**
 * 未找到时的输入处理
 *
 */
public class NotFoundActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    EditText searchInput;
    private View clearIcon;
    /**
     * Message code posted to the handler 300 ms after the input is set up.
     */
    static final int msgShowInput = 69;
    private String hintType = "";
    private Handler handler = new NotFoundHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_choose_not_found);
        setHandler(handler);
        setPageName("yk4811");
        hintType = getIntent().getStringExtra("EXTRA_DATA");
        if (!StringUtils.isEmpty(hintType)) {
            TopBarUtils.createTopbarForActivity(this).setTitle("请输入" + hintType + "名");
        }
        setupInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the clear icon in step with the text: shown for any length above 0, gone at 0.
        clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void setupInput() {
        // Views must be found before the watcher is added, since afterTextChanged uses clearIcon.
        initViews();
        searchInput.addTextChangedListener(this);

        // Hospital names are capped at 20 characters and department names at 10; any other type
        // gets no length filter.
        if (hintType.equals("医院")) {
            searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (hintType.equals("科室")) {
            searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        if (!StringUtils.isEmpty(hintType)) {
            searchInput.setHint("请输入您所在的" + hintType + "名称");
        }
        // Posts msgShowInput once, 300 ms later, to the NotFoundHandler built for this page.
        handler.sendEmptyMessageDelayed(msgShowInput, 300L);
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.edit_input);
        clearIcon = findViewById(R.id.icon_remove);
        AppUtils.setActivityClickListenersByIds(this, this, new int[]{R.id.btn,
                R.id.icon_remove});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_remove:
                searchInput.setText("");
                break;
            case R.id.btn:
                String content = searchInput.getText().toString();
                // An empty entry only shows a toast and leaves the page open.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入" + hintType + "名称");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DATA", content);
                this.setResult(Activity.RESULT_OK, intent);
                // Hides the soft keyboard before the page closes.
                AppUtils.hideSoftInput(this);
                this.finish();
                break;
        }
    }

}
