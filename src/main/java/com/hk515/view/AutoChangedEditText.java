/*
 * Wraps an inflated EditText and a counter TextView that shows how many characters remain under a
 * limit, 100 by default. The limit is enforced by an InputFilter.LengthFilter installed by
 * applyLimitFilter. A LimitTextWatcher built with this view is attached at creation.
 * updateCountText and clearTextChangedListener are package-visible, so code in this package can
 * refresh the counter or drop the listener.
 */
package com.hk515.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.docclient.R;

public class AutoChangedEditText extends RelativeLayout {

    public EditText editText;
    private TextView limitCountView;
    private int limitCount = 100;

    OnTextChangedListener textChangedListener;

    public interface OnTextChangedListener {
        void onTextChanged();
    }

    public AutoChangedEditText(Context context) {
        super(context);
        initView();
    }

    public AutoChangedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoChangedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_auto_changed_edit_layout, this);
        this.editText = (EditText) findViewById(R.id.et_content);
        this.limitCountView = (TextView) findViewById(R.id.tv_left);
        editText.addTextChangedListener(new LimitTextWatcher(this));
        // setFilters replaces any filters set earlier on the EditText with this single length
        // filter.
        applyLimitFilter();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
        // The counter shows what is left of the limit for the text already present.
        updateCountText(editText.getText().length());
        // Reinstalling the filter applies the new limit to later input only. Text already longer
        // is not cut: with limit 10 and 12 characters, the counter reads "-2".
        applyLimitFilter();
    }

    private void applyLimitFilter() {
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(limitCount)
        };
        editText.setFilters(filters);
    }

    final void updateCountText(int leftCount) {
        // Subtracts the argument from limitCount; with limit 100 and 30 characters typed, it shows
        // "70".
        limitCountView.setText("" + (limitCount - leftCount));
    }

    public void setEditText(String value) {
        editText.setText(value);
        // Moves the cursor to the end of the newly set text.
        editText.setSelection(editText.getText().length());
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    final void clearTextChangedListener() {
        textChangedListener = null;
    }

}
