/*
 * Builds and shows the app's modal dialogs and full-screen guide overlays through static methods.
 * The message and confirm variants funnel into a few MaterialDialogBuilder-based methods, which
 * attach button and dismiss listeners that all carry the caller's position. The date, input,
 * password and edit dialogs instead put custom layouts into a plain Dialog kept in the shared
 * static dialog field, which dismissDialog closes and clears. The date dialog keeps its
 * day/week/month type and its selected row as tags on the caller's TextView. The tab listeners in
 * this package update that type and recolor the tabs through highlightDateTab.
 */
package com.hk515.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.main.tool.view.DateAdapter;

import java.util.List;

public class DialogHelper {
    /**
     * Holds the most recent date, input, password or edit dialog. Each of those show methods
     * overwrites it, so dismissDialog can close only the latest one. The options and text-size
     * dialogs use local Dialog objects and are never stored here.
     */
    public static Dialog dialog;
    /**
     * The overlay created by the latest showFloatingMenu call that built a layout. That method
     * also returns it.
     */
    public static PopupWindow popupWindow;
    /**
     * Text box of the latest input, password or edit dialog. It is replaced on each show, so
     * readers always get the current box.
     */
    public static EditText editText;
    /**
     * Check-mark view of the row that matched the saved index when showTextSizeDialog last built
     * its rows.
     */
    static View viewClick;
    /**
     * One-based position of the selected date row, copied from the tag view in showDateDialog.
     * DismissClickListener resets it to 0.
     */
    static int selectedDate = 0;


    /**
     * 显示普通消息提示框
     *
     * @param context  上下文
     * @param title    标题
     * @param message  内容
     * @param callback 点击回调(点击确定和关闭都会触发)
     */
    public static void showAlert(Activity context, int position, String title, String message, @Nullable ChoiceCallback callback) {
        // Delegates with a fixed button label through showChoiceDialog, which always passes
        // cancelable as true.
        showChoiceDialog(context, position, title, message, "知道了", callback);
    }

    /**
     * 显示普通消息提示框
     *
     * @param context  上下文
     * @param title    标题
     * @param callback 点击回调(点击确定和关闭都会触发)
     */
    public static void showSingleAlert(Activity context, int position, String title, @Nullable ChoiceCallback callback) {
        // Message-only variant: the title text is shown as the dialog message, with one
        // fixed-label button.
        showSingleButtonDialog(context, position, title, "知道了", callback);
    }

    /**
     * 显示取消确定弹框
     *
     * @param context  上下文
     * @param title    标题
     * @param callback 点击回调(点击确定和关闭都会触发)
     */
    public static void showCancelConfirm(Activity context, int position, String title, @Nullable ChoiceCallback callback) {
        // Uses fixed cancel and confirm labels. showActionDialog puts the title into the message
        // body.
        showActionDialog(context, position, title, "取消", "确定", callback);
    }

    /**
     * 显示取消确定弹框
     *
     * @param context  上下文
     * @param title    标题
     * @param content  内容
     * @param callback 点击回调(点击确定和关闭都会触发)
     */
    public static void showCancelConfirmCustom(Activity context, int position, String title, String content, @Nullable ChoiceCallback callback) {
        // Uses fixed cancel and confirm labels. showTwoButtonDialog then turns on both back
        // cancellation and the dismiss listener.
        showTwoButtonDialog(context, position, title, content, "取消", "确定", callback);
    }

    /**
     * 显示双选按钮对话框
     *
     * @param context       上下文
     * @param title         标题
     * @param content       内容
     * @param negativeTitle 取消按钮
     * @param positiveTitle 确定按钮
     * @param callback      回调
     */
    public static void showTwoButtonDialog(Activity context, int position, String title, String content, String negativeTitle, String positiveTitle, @Nullable ChoiceCallback callback) {
        // Both flags are true, so the dialog is cancelable and also gets a dismiss listener built
        // from the callback and position.
        showCustomButtonDialog(context, position, title, content, negativeTitle, positiveTitle, true, true, callback);
    }


    /**
     * 显示单选按钮信息栏
     *
     * @param context       上下文
     * @param title         标题
     * @param singleBtnText 内容
     * @param btnText       按钮文字
     */
    public static void showChoiceDialog(Activity context, int position, String title, String singleBtnText, String btnText, @Nullable ChoiceCallback callback) {
        // Always passes cancelable as true. For a non-cancelable dialog, callers use
        // showChoiceDialogWithDismiss directly.
        showChoiceDialogWithDismiss(context, position, title, singleBtnText, btnText, true, callback);
    }

    /**
     * 显示单选按钮信息栏
     *
     * @param context       上下文
     * @param title         标题
     * @param singleBtnText 内容
     * @param btnText       按钮文字
     */
    public static void showChoiceDialogWithDismiss(Activity context, int position, String title, String singleBtnText, String btnText, boolean cancelable, @Nullable final ChoiceCallback callback) {
        // The singleBtnText argument is shown as the message body, and btnText labels the only
        // (positive) button.
        MaterialDialogBuilder dialog = new MaterialDialogBuilder(context)
                .setTitle(title)
                .setMessage(singleBtnText);
        // The click listener and the dismiss listener carry the same position, so one callback can
        // serve several dialogs and still tell them apart. The dismiss listener forwards to
        // onDismissed only when the callback is non-null.
        dialog.setPositiveButton(btnText, new DialogActionClickListener(dialog, callback, position))
                .setOnDismissListener(new DialogDismissListener(callback, position))
                .setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 显示单按钮信息栏
     *
     * @param context       上下文
     * @param title         标题
     * @param singleBtnText 按钮文字
     */
    public static void showSingleButtonDialog(Activity context, int position, String title, String singleBtnText, @Nullable final ChoiceCallback callback) {
        MaterialDialogBuilder dialog = new MaterialDialogBuilder(context)
                .setMessage(title);
        // Cancelable is fixed to true here. The click, dismiss and builder objects all share the
        // same callback and position.
        dialog.setPositiveButton(singleBtnText, new DialogConfirmClickListener(dialog, callback, position)).setOnDismissListener(new ItemDismissListener(callback, position)).setCancelable(true);
        dialog.show();
    }

    /**
     * 显示双按钮选项框
     *
     * @param context       上下文
     * @param title         标题
     * @param negativeText  取消按钮文字
     * @param positiveText  确定按钮文字
     * @param callback      回调(点击确定和关闭都会触发)
     */
    public static void showActionDialog(Activity context, int position, String title, String negativeText, String positiveText, @Nullable final ChoiceCallback callback) {
        // The title argument becomes the message, and no separate title line is set.
        MaterialDialogBuilder dialog = new MaterialDialogBuilder(context).setMessage(title);

        // ConfirmClickListener calls clearDismissListener on this same builder before dismissing,
        // then reports onConfirmed(position). The negative button and the dismiss listener get the
        // same builder, callback and position.
        dialog.setPositiveButton(positiveText, new ConfirmClickListener(dialog, callback, position))
              .setNegativeButton(negativeText, new DialogSecondaryOptionClickListener(dialog, callback, position))
              .setOnDismissListener(new DismissPositionListener(callback, position))
              .setCancelable(true);
        dialog.show();
    }

    /**
     * 显示双按钮信息栏
     *
     * @param context        上下文
     * @param title          标题
     * @param content        内容
     * @param negativeTitle  取消按钮
     * @param positiveTitle  确定按钮
     * @param cancelOnBack   对话框是否可取消
     * @param cancelOnSubmit 是否设置关闭回调
     * @param callback       回调
     */
    public static void showCustomButtonDialog(Activity context, int position, String title, String content, String negativeTitle, String positiveTitle, boolean cancelOnBack, boolean cancelOnSubmit, @Nullable final ChoiceCallback callback) {
        // cancelOnBack feeds setCancelable. cancelOnSubmit only decides whether a
        // DismissCallbackListener is attached; when it is false, this method sets no dismiss
        // listener at all.
        MaterialDialogBuilder dialog = new MaterialDialogBuilder(context)
                .setTitle(title)
                .setMessage(content);
        dialog.setPositiveButton(positiveTitle, new DialogPrimaryClickListener(dialog, callback, position))
                .setNegativeButton(negativeTitle, new DialogSecondaryClickListener(dialog, callback, position))
                .setCancelable(cancelOnBack);
        if (cancelOnSubmit) {
            dialog.setOnDismissListener(new DismissCallbackListener(callback, position));
        }
        dialog.show();
    }


    /**
     * 显示选项功能的小对话框
     *
     * @param context  上下文
     * @param title    标题
     * @param items    内容
     * @param callback 点击选项回调
     */
    public static void showOptionsDialog(Activity context, String title, String[] items, ItemSelectCallback callback) {
        // Builds one row per item into ll_container. Each row's ItemClickListener dismisses and
        // then reports that row's zero-based index, so tapping items[0] reports 0. An empty array
        // gives a dialog with only the title.
        LayoutInflater inflater = context.getLayoutInflater();
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_common_item_with_title);
        final LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_container);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.text_title);
        // An empty title falls back to a fixed default title string.
        tvTitle.setText(StringUtils.isEmpty(title) ? "提示" : title);
        for (int i = 0; i < items.length; i++) {
            // The row is inflated with a null parent, so the layout's root params are not applied.
            // The rows are added to ll in array order.
            View v = inflater.inflate(R.layout.top_more_item, null);
            v.setBackgroundResource(R.drawable.selector_bg_list_item);
            TextView txtCategory = (TextView) v.findViewById(R.id.txt_alert_item);
            txtCategory.setText(items[i]);
            txtCategory.setTextColor(context.getResources().getColor(R.color.text_title));
            // Only the first row's divider is checked, and it is hidden only when the title is
            // empty. Later rows always keep theirs.
            if (i == 0) {
                View line = v.findViewById(R.id.line);
                if (StringUtils.isEmpty(title)) {
                    line.setVisibility(View.GONE);
                }
            }
            v.setOnClickListener(new ItemClickListener(dialog, callback, i));
            ll.addView(v);
        }
        // The width is fixed to 80% of the screen, and the soft keyboard is hidden before the
        // dialog is shown.
        adjustDialogWidth(context, dialog);
        AppUtils.hideSoftInput(context);
        dialog.show();
    }


    /**
     * Shows the day/week/month picker over a list of date strings. The type is stored in tagView's
     * tag under key header_group_index_fragment_list (1 day, 2 week, 3 month). The chosen row is
     * stored under key head_today_registration as a one-based position. Both tags are unboxed with
     * (int) casts, so they must be Integer when present. The dialog replaces the shared dialog
     * field, so the cancel button can close it through dismissDialog.
     */
    public static void showDateDialog(Activity context, List<String> data, TextView tagView, TextView startView) {
        //设置对话框
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialogday_week_month);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        //天
        TextView txtDate1 = (TextView) dialog.findViewById(R.id.txt_date1);
        //周
        TextView txtDate2 = (TextView) dialog.findViewById(R.id.txt_date2);
        //月
        TextView txtDate3 = (TextView) dialog.findViewById(R.id.txt_date3);
        //天
        txtDate1.setOnClickListener(new DayClickListener(tagView, context, txtDate1, txtDate2, txtDate3));
        //周
        txtDate2.setOnClickListener(new WeekClickListener(tagView, context, txtDate1, txtDate2, txtDate3));
        //月
        txtDate3.setOnClickListener(new MonthClickListener(tagView, context, txtDate1, txtDate2, txtDate3));
        //点击取消
        dialog.findViewById(R.id.iscancel).setOnClickListener(new DismissClickListener(context));
        // Confirm is wired with tagView and startView. This is the same tagView whose tags the tab
        // listeners update while the dialog is open.
        dialog.findViewById(R.id.istrue).setOnClickListener(new TimeSelectConfirmListener(tagView, startView, context));
        final DateAdapter dateAdapter = new DateAdapter(context, data);
        listView.setAdapter(dateAdapter);
        // Row clicks go to DateItemClickListener, which gets the same adapter whose Select_Date is
        // seeded below.
        listView.setOnItemClickListener(new DateItemClickListener(dateAdapter));
        //对话框取消监听
        dialog.setOnCancelListener(new ResetCancelListener(context));
        // A stored type recolors the matching tab. With no tag, the type is seeded as 1 (day), but
        // no tab is recolored, so the tabs keep their layout colors.
        if (null != tagView.getTag(R.layout.header_group_index_fragment_list)) {
            LogUtils.logError("TAG_VISIT_MODEL_TIME_TYPE---"+(int) tagView.getTag(R.layout.header_group_index_fragment_list));
            highlightDateTab(context, txtDate1, txtDate2, txtDate3, (int) tagView.getTag(R.layout.header_group_index_fragment_list));
        } else {
            tagView.setTag(R.layout.header_group_index_fragment_list, 1);
        }
        //选中的日期
        if (null != tagView.getTag(R.layout.head_today_registration)) {
            // The stored value is one-based. A tag of 3 sets Select_Date to 2, scrolls the list to
            // index 2 and refreshes the rows so the mark is drawn; a stored 0 gives -1.
            selectedDate = (int) tagView.getTag(R.layout.head_today_registration);
            dateAdapter.Select_Date = selectedDate - 1;
            listView.setSelection(selectedDate - 1);
            dateAdapter.notifyDataSetChanged();
        }
        dialog.show();
    }

    /**
     * Dims all three tabs with half_colorless, then colors only the tab matching type blue: 1 for
     * txtDate1, 2 for txtDate2, 3 for txtDate3. Any other type leaves all three dimmed. Called by
     * showDateDialog and by the three tab click listeners.
     */
    public static void highlightDateTab(Activity context, TextView txtDate1, TextView txtDate2, TextView txtDate3, int type) {
        txtDate1.setTextColor(context.getResources().getColor(R.color.half_colorless));
        txtDate2.setTextColor(context.getResources().getColor(R.color.half_colorless));
        txtDate3.setTextColor(context.getResources().getColor(R.color.half_colorless));
        switch (type) {
            case 1:
                txtDate1.setTextColor(context.getResources().getColor(R.color.text_blue));
                break;
            case 2:
                txtDate2.setTextColor(context.getResources().getColor(R.color.text_blue));
                break;
            case 3:
                txtDate3.setTextColor(context.getResources().getColor(R.color.text_blue));
                break;
        }
    }

    /**
     * Shows a text-entry dialog whose label shows target and whose box is prefilled with name.
     * Submission can come from the keyboard action or the OK button, and cancellation from the
     * cancel button or back. Each of these listeners receives the callback and the activity. The
     * box is published through the shared editText field before its listeners are attached.
     */
    public static void showInputDialog(Activity activity, final ConfirmCallback callback, String target, String name) {
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dialog_add_number_commit);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        editText = (EditText) dialog.findViewById(R.id.edit);
        TextView textNumber = (TextView) dialog.findViewById(R.id.text_time);
        // Looks up the same id as editText, so both variables refer to one view, and name ends up
        // in the shared box.
        EditText edit = (EditText) dialog.findViewById(R.id.edit);
        textNumber.setText(target);
        edit.setText(name);
        editText.setOnEditorActionListener(new InputSubmitListener(callback, activity));

        btnOk.setOnClickListener(new InputConfirmClickListener(callback, activity));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new CancelClickListener(callback, activity));
        // Resizes the window for the keyboard and asks for the keyboard to open when the dialog
        // appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Back-key cancellation runs CancelDialogListener, which is separate from the cancel
        // button's listener.
        dialog.setOnCancelListener(new CancelDialogListener(callback, activity));
        dialog.show();
    }

    /**
     * Password entry with empty starting text, at most 16 characters, and a masked text input
     * type.
     */
    public static void showPasswordDialog(Activity context, final ConfirmCallback callback) {
        showPasswordInput(context, "验证身份", "请输入您的登录密码", "", 16, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, callback);
    }


    /**
     * Generic single-field entry dialog kept in the shared dialog and editText fields. It can be
     * cancelled with back, but not by touching outside. The keyboard submit and the OK button both
     * report through the callback. The cancel button and back cancellation each get their own
     * listener.
     */
    public static void showPasswordInput(Activity context, String title, String hint, String content, int maxLength, int inputType, final ConfirmCallback callback) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_password_validate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        editText = (EditText) dialog.findViewById(R.id.edit_password);
        // The LengthFilter trims typed or pasted text beyond maxLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setText(content);
        // content must be non-null, because its length places the cursor at the end; for example,
        // "abc" puts the cursor at index 3.
        editText.setSelection(content.length());
        TextView textTitle = (TextView) dialog.findViewById(R.id.tev_title);
        textTitle.setText(title);
        editText.setOnEditorActionListener(new InputEditorSubmitListener(callback));
        btnOk.setOnClickListener(new InputClickListener(callback));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new CancelClickListener(callback, context));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnCancelListener(new CancelDialogCallbackListener(callback, context));
        // The width is set to 80% of the screen after the content is set and before show.
        adjustDialogWidth(context, dialog);
        dialog.show();
    }


    /**
     * 调整对话框的宽度 屏幕宽的80%
     *
     * @param context 上下文
     * @param dialog  对话框
     */
    private static void adjustDialogWidth(Activity context, Dialog dialog) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The result is truncated toward zero: a 1080-pixel screen gives 864, and a 1081-pixel
        // screen also gives 864 (from 864.8).
        layoutParams.width = (int) (AppUtils.getScreenWidth(context) * 0.8);
        // The attributes are written back with setAttributes so the window picks up the new width.
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * 显示选择消息字体大小
     *
     * @param activity               上下文
     * @param sizeNames              大小名字
     * @param actualTextSizeInPixels 实际大小(sp)
     */
    public static void showTextSizeDialog(Activity activity, String[] sizeNames, float[] actualTextSizeInPixels) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_select_text_size_layout);
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.ll_container);
        // The saved index defaults to 1 when nothing is stored. A value outside 0 to
        // sizeNames.length-1 leaves every row unchecked and leaves viewClick unchanged.
        int position = PreferenceUtils.getInt("CHAT_TEXT_SIZE_POSITION", 1);
        // actualTextSizeInPixels is read at the same index, so it must be at least as long as
        // sizeNames.
        for (int i = 0; i < sizeNames.length; i++) {
            View item = LayoutInflater.from(activity).inflate(R.layout.item_single_text_selected, null);
            // Only the first row hides its divider.
            if (i == 0) {
                item.findViewById(R.id.diviver).setVisibility(View.GONE);
            }
            TextView txtSize = (TextView) item.findViewById(R.id.text_size_name);
            // Values are applied as sp, so 16 renders at 16 scaled pixels.
            txtSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, actualTextSizeInPixels[i]);
            txtSize.setText(sizeNames[i]);
            // The row at the saved index shows its check mark and is remembered in viewClick.
            if (i == position) {
                viewClick = item.findViewById(R.id.image_checked);
                viewClick.setVisibility(View.VISIBLE);
            }
            // Each row's listener gets the saved index, its own index, the size table and the
            // dialog.
            item.findViewById(R.id.ll_selected_item).setOnClickListener(new ChatTextSizeClickListener(position, i, actualTextSizeInPixels, dialog));
            container.addView(item);
        }
        dialog.getWindow().setWindowAnimations(R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // OnDismissListener runs on every dismissal, including the back and outside-touch closes
        // enabled here.
        dialog.setOnDismissListener(new TextSizeDismissListener());
        adjustDialogWidth(activity, dialog);
        dialog.show();
    }


    /**
     * Shows a full-screen guide overlay for one of five screens, chosen by index, and returns it.
     * Each case inflates a layout and sizes its blank blocks from the screen or window positions
     * of existing views. Any other index builds nothing and returns the shared popupWindow field
     * as it already was, which may be null.
     */
    public static PopupWindow showFloatingMenu(Activity context, int index, int height, int lessen, View moreView, @Nullable PopupWindow.OnDismissListener listener) {
        View root = null;
        int[] locations = new int[2];
        switch (index) {
            case 1:
                // Case 1 reads the screen position of top_right2. The menu row is inflated and
                // measured only to get one row's width and height.
                View myCard = context.findViewById(R.id.top_right2);
                myCard.getLocationOnScreen(locations);
                View menu = LayoutInflater.from(context).inflate(R.layout.top_menu_item, null);
                ((TextView) menu.findViewById(R.id.text)).setText("我的名片");
                ((ImageView) menu.findViewById(R.id.image)).setImageResource(R.drawable.ic_my_card);
                // UNSPECIFIED lets the detached row report its natural size for the block math
                // below.
                menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                root = context.getLayoutInflater().inflate(R.layout.layout_floating_main, null);
                View block_top_1 = root.findViewById(R.id.block_top_1);
                View block_top_2 = root.findViewById(R.id.block_top_2);
                View block_middle_3 = root.findViewById(R.id.block_middle_3);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) block_top_1.getLayoutParams();
                // The top block runs from below the status bar to the target's top; with the view
                // at y 300 and a 75-pixel status bar, it is 225 high.
                layoutParams1.height = locations[1] - AppUtils.getStatusBarHeight(context);
                block_top_1.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) block_top_2.getLayoutParams();
                // The block's width equals the target's x position, and its height equals the
                // target's height.
                layoutParams2.width = locations[0];
                layoutParams2.height = myCard.getHeight();
                block_top_2.setLayoutParams(layoutParams2);
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) block_middle_3.getLayoutParams();
                // The middle block is the screen width minus one menu row's width, and two rows
                // tall.
                layoutParams3.width = AppUtils.getScreenWidth(context) - menu.getMeasuredWidth();
                layoutParams3.height = menu.getMeasuredHeight() * 2;
                block_middle_3.setLayoutParams(layoutParams3);
                ImageView imageView_floating_tip = (ImageView) root.findViewById(R.id.iv_tip);
                imageView_floating_tip.setImageResource(R.drawable.floating_my_card);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView_floating_tip.getLayoutParams();
                // The tip image is inset from the right by half a menu row's width, for example
                // 120 for a 240-pixel row.
                layoutParams.setMargins(0, 0, menu.getMeasuredWidth() / 2, 0);
                imageView_floating_tip.setLayoutParams(layoutParams);
                break;
            // Cases 2 and 3 share a layout and differ only in the tip image. Both read moreView's
            // position in window coordinates, so moreView must be non-null.
            case 2:
                root = context.getLayoutInflater().inflate(R.layout.layout_floating_mine, null);
                ImageView doctor_tip = (ImageView) root.findViewById(R.id.iv_tip);
                doctor_tip.setImageResource(R.drawable.floating_doctor_tools);
                moreView.getLocationInWindow(locations);
                View background_top1 = root.findViewById(R.id.background_top);
                View background_bottom1 = root.findViewById(R.id.background_bottom);
                RelativeLayout.LayoutParams layoutParam1 = (RelativeLayout.LayoutParams) background_top1.getLayoutParams();
                // Creates bands above and below moreView. The top band is its y minus the status
                // bar. The bottom band is the screen height minus its y and height; with a 1920
                // screen, y 800 and height 200, the bottom band is 920.
                layoutParam1.height = locations[1] - AppUtils.getStatusBarHeight(context);
                RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) background_bottom1.getLayoutParams();
                layoutParam2.height = AppUtils.getScreenHeight(context) - locations[1] - moreView.getHeight();
                background_top1.setLayoutParams(layoutParam1);
                background_bottom1.setLayoutParams(layoutParam2);
                break;
            case 3:
                root = context.getLayoutInflater().inflate(R.layout.layout_floating_mine, null);
                ImageView patient_tip = (ImageView) root.findViewById(R.id.iv_tip);
                patient_tip.setImageResource(R.drawable.floating_patient_service);
                moreView.getLocationInWindow(locations);
                View background_top2 = root.findViewById(R.id.background_top);
                View background_bottom2 = root.findViewById(R.id.background_bottom);
                RelativeLayout.LayoutParams layoutParameter1 = (RelativeLayout.LayoutParams) background_top2.getLayoutParams();
                layoutParameter1.height = locations[1] - AppUtils.getStatusBarHeight(context);
                RelativeLayout.LayoutParams layoutParameter2 = (RelativeLayout.LayoutParams) background_bottom2.getLayoutParams();
                layoutParameter2.height = AppUtils.getScreenHeight(context) - locations[1] - moreView.getHeight();
                background_top2.setLayoutParams(layoutParameter1);
                background_bottom2.setLayoutParams(layoutParameter2);
                break;
            case 4:
                root = context.getLayoutInflater().inflate(R.layout.layout_floating_doctor_tools, null);
                ImageView patient_tip_follow = (ImageView) root.findViewById(R.id.iv_tip);
                patient_tip_follow.setImageResource(R.drawable.floating_follow);
                // Case 4 reads the window positions of two activity views, visitplan and
                // vsitstencil.
                View visitPlanButton = context.findViewById(R.id.visitplan);
                View vsitstencilButton = context.findViewById(R.id.vsitstencil);
                int[] locationPlan = new int[2];
                visitPlanButton.getLocationInWindow(locationPlan);
                int[] locationStencil = new int[2];
                vsitstencilButton.getLocationInWindow(locationStencil);
                View background_top3 = root.findViewById(R.id.block_1);
                View background_top4 = root.findViewById(R.id.block_2);
                View background_bottom3 = root.findViewById(R.id.background_bottom);
                RelativeLayout.LayoutParams relativeLayoutParams1 = (RelativeLayout.LayoutParams) background_top3.getLayoutParams();
                relativeLayoutParams1.height = locationStencil[1] - AppUtils.getStatusBarHeight(context);
                RelativeLayout.LayoutParams relativeLayoutParams2 = (RelativeLayout.LayoutParams) background_top4.getLayoutParams();
                // The second block spans from the stencil button's top down to the plan button's
                // top, and from the stencil's x to the screen edge. With stencil y 600 and plan y
                // 760 it is 160 high. Its height is positive only when visitplan sits below
                // vsitstencil.
                relativeLayoutParams2.height = locationPlan[1] - locationStencil[1];
                relativeLayoutParams2.width = AppUtils.getScreenWidth(context) - locationStencil[0];
                RelativeLayout.LayoutParams relativeLayoutParams3 = (RelativeLayout.LayoutParams) background_bottom3.getLayoutParams();
                // The bottom block starts under the stencil button: the screen height minus the
                // stencil's y and its height.
                relativeLayoutParams3.height = AppUtils.getScreenHeight(context) - locationStencil[1] - vsitstencilButton.getHeight();
                background_top3.setLayoutParams(relativeLayoutParams1);
                background_top4.setLayoutParams(relativeLayoutParams2);
                background_bottom3.setLayoutParams(relativeLayoutParams3);

                break;
            case 5:
                // Case 5 repeats case 1's measurements on top_right2. It makes the middle block
                // three menu rows tall and uses a different tip image.
                View mainMy = context.findViewById(R.id.top_right2);
                mainMy.getLocationOnScreen(locations);
                View mainMaterail = LayoutInflater.from(context).inflate(R.layout.top_menu_item, null);
                ((TextView) mainMaterail.findViewById(R.id.text)).setText("我的名片");
                ((ImageView) mainMaterail.findViewById(R.id.image)).setImageResource(R.drawable.ic_my_card);
                mainMaterail.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                root = context.getLayoutInflater().inflate(R.layout.layout_floating_main, null);
                View block_top_1_1 = root.findViewById(R.id.block_top_1);
                View block_top_2_2_2 = root.findViewById(R.id.block_top_2);
                View block_middle_3_3_3 = root.findViewById(R.id.block_middle_3);
                LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) block_top_1_1.getLayoutParams();
                layoutParams11.height = locations[1] - AppUtils.getStatusBarHeight(context);
                block_top_1_1.setLayoutParams(layoutParams11);
                LinearLayout.LayoutParams layoutParams21 = (LinearLayout.LayoutParams) block_top_2_2_2.getLayoutParams();
                layoutParams21.width = locations[0];
                layoutParams21.height = mainMy.getHeight();
                block_top_2_2_2.setLayoutParams(layoutParams21);
                LinearLayout.LayoutParams layoutParams31 = (LinearLayout.LayoutParams) block_middle_3_3_3.getLayoutParams();
                layoutParams31.width = AppUtils.getScreenWidth(context) - mainMaterail.getMeasuredWidth();
                layoutParams31.height = mainMaterail.getMeasuredHeight() * 3;
                block_middle_3_3_3.setLayoutParams(layoutParams31);
                ImageView imageView_main_tip = (ImageView) root.findViewById(R.id.iv_tip);
                imageView_main_tip.setImageResource(R.drawable.floating_patient_chat);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView_main_tip.getLayoutParams();
                params.setMargins(0, 0, mainMaterail.getMeasuredWidth() / 2, 0);
                imageView_main_tip.setLayoutParams(params);
                break;
        }
        // Runs only when a case built a layout. A tap anywhere on the overlay goes to
        // FloatingDismissClickListener.
        if (null != root) {
            root.setOnClickListener(new FloatingDismissClickListener());
            // Sized to the full screen width and the screen height minus the status bar. With a
            // 1920 screen and a 75-pixel status bar, it is 1845 tall, placed at y 75 below.
            popupWindow = new PopupWindow(root, AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context) - AppUtils.getStatusBarHeight(context));
            popupWindow.setOnDismissListener(listener);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.amin_pop_window_floating);
            popupWindow.setOutsideTouchable(true);
            // The fully transparent background, together with focus and outside touch, lets
            // outside touches and the back key close the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0X00000000));
            // A failure to show is logged rather than thrown, and the popup is still returned.
            try {
                popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, AppUtils.getStatusBarHeight(context));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return popupWindow;
    }


    /**
     * Single-field edit dialog stored in the shared dialog field. Of the layout's two text boxes,
     * edt_b is shown and exposed through editText, while edt is hidden. OK forwards to the
     * caller's listener through DelegatingClickListener along with the button. The cancel button
     * always gets a fixed label and DismissActivityClickListener.
     */
    public static void showEditDialog(Activity context, String title, String hint, int maxLength, String ok, View.OnClickListener listener, View.OnClickListener cancel) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_edt);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        TextView textTitle = (TextView) dialog.findViewById(R.id.tev_title);
        editText = (EditText) dialog.findViewById(R.id.edt_b);
        editText.setVisibility(View.VISIBLE);
        ((EditText) dialog.findViewById(R.id.edt)).setVisibility(View.GONE);
        editText.setHint(hint);
        // Trims typed or pasted text beyond maxLength.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setOnEditorActionListener(new EditorActionListener());
        btnOk.setText(ok);
        btnOk.setOnClickListener(new DelegatingClickListener(listener, btnOk));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new DismissActivityClickListener(context));

        textTitle.setText(title);
        textTitle.setGravity(Gravity.CENTER);

        // Both buttons are colored text_blue after their labels are set.
        btnOk.setTextColor(context.getResources().getColor(R.color.text_blue));
        btnCancel.setTextColor(context.getResources().getColor(R.color.text_blue));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }


    /**
     * 消失
     */
    public static void dismissDialog(Context context) {
        // The null check makes repeated calls do nothing. The field is cleared afterwards, so
        // later calls stay no-ops until a new dialog is stored.
        if (dialog != null) {
            // The keyboard is hidden first, while the dialog still holds focus and a window token.
            hideKeyboard(context, dialog);
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, Dialog dialog) {
        // getCurrentFocus can return null when nothing in the dialog has focus. The resulting
        // NullPointerException is caught and ignored, so the call then does nothing.
        try {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(dialog.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {

        }
    }


    /**
     * 消息框选择回调
     */
    public interface ChoiceCallback {
        /**
         * 确认有【效】操作
         */
        void onConfirmed(int position);

        /**
         * 关闭弹出框
         */
        void onDismissed(int position);
    }

    /**
     * Select item call back
     */
    public interface ItemSelectCallback {
        /**
         * Receives the zero-based index of the tapped row in showOptionsDialog.
         */
        void onItemSelected(int position);
    }

    /**
     * Passed by showInputDialog and showPasswordInput to their submit and cancel listeners.
     * onResult carries an untyped value, and onCancel carries none.
     */
    public interface ConfirmCallback {
        void onResult(Object o);

        void onCancel();
    }
}
