/*
 * A single label slot that stacks a TextView and an EditText in a FrameLayout and shows one at a
 * time. When editable, four listener classes drive it: focus and click switch modes, the key
 * listener counts backspaces, and the text watcher sends each edit to onTextInput. onTextInput
 * turns text ending in a space into a finished label and passes it to the group's callback,
 * together with a trailing "" that asks for a fresh empty item. The tag holds the item's index in
 * the group, set by the group's refresh.
 */
package com.hk515.view.lableview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LableItemView extends FrameLayout {

    public TextView labelView;

    public EditText inputView;

    LableViewGroup parentGroup;

    private int maxWordCount;

    LableChangeListener listener;

    /**
     * Set to false once the listener reports the group full; after that, entries from this item
     * are not passed on.
     */
    private boolean textAccepted = true;

    /**
     * Shared with the key and focus listeners; it counts backspace presses on an empty field.
     */
    int emptyKeyPresses = 0;

    /**
     * A copy of the group's labels taken at each input, minus this item's own entry, used to find
     * duplicates.
     */
    private List<String> existingLabels = new ArrayList<String>();

    private boolean duplicateFound = false;

    /**
     * Turned off while this class rewrites inputView, so the watcher does not treat the rewrite as
     * user input.
     */
    boolean watcherEnabled = true;

    public LableItemView(Context context, boolean editable, int maxWordCount, LableViewGroup pg) {
        super(context);
        this.maxWordCount = maxWordCount;
        parentGroup = pg;
        initViews(context, editable);
    }

    private void initViews(Context context, boolean editable) {
        // Both views are inflated without a parent and then added, so they overlap inside the
        // frame.
        labelView = (TextView) View.inflate(context, R.layout.item_lable_textview, null);
        inputView = (EditText) View.inflate(context, R.layout.item_lable_editview, null);
        addView(labelView);
        addView(inputView);
        showLabel();

        // Read-only items get no listeners and stay in label mode.
        if (editable) {
            bindListeners();
        }
    }

    private void bindListeners() {
        inputView.setOnFocusChangeListener(new ItemFocusListener(this));

        inputView.addTextChangedListener(new ItemTextWatcher(this));

        inputView.setOnKeyListener(new ItemKeyListener(this));

        labelView.setOnClickListener(new ItemClickListener(this));
    }

    /**
     * Handles each edit. If the text is too long, it is cut back unless it ends in a space. Text
     * containing several words is sent as several labels. Text ending in a space becomes one label
     * after a duplicate check.
     */
    final void onTextInput(String s) {
        labelView.setText(s);

        // Example with maxWordCount 7: "abcdefgh" becomes "abcdefg" and the cursor moves to the
        // end. setLableTxt rewrites the field, so the watcher runs this method again on the
        // shorter text.
        if (s.length() > maxWordCount) {
            if (StringUtils.isEmpty(s)) {
                this.setLableTxt(s);
                return;
            }
            // A trailing space means the word is finished, so the length limit is not applied and
            // the text goes on to label creation.
            if (("" + s.charAt(s.length() - 1)).equals(" ")) {
                // 以空格结尾: 继续下面的标签生成
            } else {
                if (s.trim().length() > maxWordCount) {
                    this.setLableTxt(s.substring(0, maxWordCount));
                } else {
                    this.setLableTxt(s.trim());
                }
                inputView.setSelection(inputView.getText().length());
                return;

            }
        }

        if (!StringUtils.isEmpty(s)) {
            // getLables builds a new list on each call, so removing this item's entry below does
            // not change the group.
            existingLabels = parentGroup.getLables();
            Object tagObj = getTag();
            if (tagObj != null) {
                int tag = (Integer) tagObj;
                if (existingLabels != null && existingLabels.size() > tag) {
                    existingLabels.remove(tag);
                }
            }

            // Leading spaces would produce empty pieces at the start of the split.
            s = trimLeadingSpaces(s);

            // String.split drops trailing empty strings, so "ab " gives ["ab"] (length 1) and "ab
            // cd" gives ["ab", "cd"] (length 2).
            String[] lables = s.split(" ");

            labelView.setText(s);
            // Two or more words, for example pasted text, go to the group as separate labels at
            // once.
            if (lables != null && lables.length > 1 && listener != null && textAccepted) {
                textAccepted = !listener.onLabelsEntered(lables, (Integer) getTag());
                return;
            }

            if (listener != null && ("" + s.charAt(s.length() - 1)).equals(" ") && textAccepted) {
                duplicateFound = false;
                if (existingLabels.size() > 0) {
                    int i = 0;
                    while (i < existingLabels.size()) {
                        if (s.trim().equals(existingLabels.get(i))) {
                            duplicateFound = true;
                            ToastUtils.showToast("标签已存在");
                            // Rewrites the field to the trimmed text with the watcher off. This
                            // removes the trailing space without treating it as a new entry.
                            watcherEnabled = false;
                            String labelText = s.trim();
                            inputView.setText(labelText);
                            inputView.setSelection(labelText.length());
                            watcherEnabled = true;
                            break;
                        }
                        i++;
                    }

                    // A new label: the field is trimmed, and the extra "" asks the group to add an
                    // empty item after this one.
                    if (!duplicateFound) {
                        setLableTxt(s.trim());
                        String[] _lables = new String[] { s.trim(), "" };
                        textAccepted = !listener.onLabelsEntered(_lables, (Integer) getTag());
                    }

                } else {
                    setLableTxt(s.trim());
                    String[] _lables = new String[] { s.trim(), "" };
                    textAccepted = !listener.onLabelsEntered(_lables, (Integer) getTag());
                }
                return;
            }
        }
    }

    /**
     * Returns the text from its first non-space character on: "  ab" becomes "ab". A string made
     * only of spaces is returned unchanged, because the loop never reaches the break.
     */
    private String trimLeadingSpaces(String label) {
        for (int i = 0; i < label.length(); i++) {
            if (label.charAt(i) != ' ') {
                label = label.substring(i, label.length());
                break;
            }
        }
        return label;
    }

    /**
     * A null argument is ignored, so the current listener stays in place.
     */
    public void setOnLableTextChaneListler(LableChangeListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Empty input is stored as a single space, which getLables trims away and does not count.
     * Other input is trimmed and written to both views.
     */
    public void setLableTxt(String s) {
        if (StringUtils.isEmpty(s)) {
            s = " ";
        } else {
            s = s.trim();
        }
        labelView.setText(s);
        inputView.setText(s);
    }

    /**
     * Hiding with INVISIBLE rather than GONE keeps both views in the frame's measurement, so the
     * item does not change size when it switches modes.
     */
    public void showEditor() {
        labelView.setVisibility(View.INVISIBLE);
        inputView.setVisibility(View.VISIBLE);

        // Puts the cursor after existing text so typing appends to it.
        if (inputView.getText().toString().length() != 0) {
            inputView.setSelection(inputView.getText().toString().length());
        }
        // The context is cast to Activity, so items must be created with an Activity context.
        AppUtils.showSoftInput(((Activity) getContext()), inputView);

    }

    public void showLabel() {
        labelView.setVisibility(View.VISIBLE);
        inputView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads from the edit field, which setLableTxt keeps in step with the label.
     */
    public String getLableTxt() {
        return inputView.getText().toString();
    }

    /**
     * The hint shows only while the field is blank; otherwise it is cleared.
     */
    public void setLableHintTxt(String s) {
        if (StringUtils.isEmpty(inputView.getText().toString().trim())) {
            inputView.setHint(s);
        } else {
            inputView.setHint("");
        }
    }

    public void setLableTxtSize(int size) {
        labelView.setTextSize(size);
        inputView.setTextSize(size);
        invalidate();
    }

    /**
     * Callback from an item to its group; the indices come from the item's tag.
     */
    public interface LableChangeListener {
        boolean onLabelsEntered(String[] label, int position);

        void onItemDeleteRequested(int position);

        void onItemRemoved(int position);
    }

}
