/*
 * Wraps an inflated EditText and a counter TextView that shows "typed/limit", 100 by default. The
 * limit is enforced by a length filter, and an IntroTextWatcher built with this view is attached
 * at creation. Optional touch and editor-action handling are added by explicit calls that wrap
 * this view in EditTouchListener or EditorActionListener. updateCountText and
 * clearTextChangedListener are package-visible for use from this package.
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

public class AutoChangedEditTextIntro extends RelativeLayout {

    public EditText editText;
    private TextView countView;
    private int limitCount = 100;

    OnTextChangedListener textChangedListener;

    public interface OnTextChangedListener {
        void onTextChanged();
    }

    public AutoChangedEditTextIntro(Context context) {
        super(context);
        initView();
    }

    public AutoChangedEditTextIntro(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoChangedEditTextIntro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_auto_changed_edit_intro_layout, this);
        this.editText = (EditText) findViewById(R.id.et_content);
        this.countView = (TextView) findViewById(R.id.tv_left);
        editText.addTextChangedListener(new IntroTextWatcher(this));
        // setFilters inside applyLimitFilter replaces any filters the layout set with the single
        // length filter.
        applyLimitFilter();
    }

    public void setOnEditOnTouchListener(OnEditTouchListener listener) {
        // Replaces any touch listener already on the EditText; the caller's OnEditTouchListener is
        // passed to the wrapper together with this view.
        editText.setOnTouchListener(new EditTouchListener(this, listener));
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
        // The counter shows "typed/limit" for the text already present.
        updateCountText(editText.getText().length());
        // The new limit applies to later input only; text already longer than it is not trimmed.
        applyLimitFilter();
    }

    private void applyLimitFilter() {
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(limitCount)
        };
        editText.setFilters(filters);
    }

    final void updateCountText(int count) {
        // With 30 characters and limit 100 the counter reads "30/100".
        countView.setText(count + "/" + limitCount);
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

    public void setupEditorAction() {
        // Editor-action handling is not installed by initView; it takes effect only once this is
        // called.
        editText.setOnEditorActionListener(new EditorActionListener(this));
    }

    public interface OnEditTouchListener {
        void onEditTouch();
    }

}
