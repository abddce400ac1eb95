/*
 * Builds and shows a custom-styled AlertDialog from layout_materialdialog. Setters store their
 * values in fields and return the builder. The first show() creates a DialogHolder, which creates
 * and shows the AlertDialog and then applies every stored value to the inflated views. After that,
 * setTitle, setMessage, setContentView and setCancelable also update the live dialog through
 * dialogImpl, but later button or dismiss-listener changes are not applied. Calling show() again
 * re-shows the same dialog rather than rebuilding it.
 */
package com.hk515.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.docclient.R;

/**
 * Class to build a MaterialDialog.
 */
public class MaterialDialogBuilder {
    private Context context;
    /**
     * Created only inside DialogHolder on the first show(), so dismiss() needs show() to have run
     * first.
     */
    private AlertDialog dialog;
    /**
     * Null until the first show(); setters check it to decide whether to update the live views as
     * well.
     */
    private DialogHolder dialogImpl;
    private CharSequence title;
    private CharSequence message;
    private View contentView;


    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Applied only through setCanceledOnTouchOutside, so it controls taps outside the dialog and
     * not the back key.
     */
    private boolean cancelable;

    /**
     * Resource ids, where 0 means unset; each is checked for 0 before use.
     */
    private int titleRes;
    private int messageRes;

    private View headerView;
    private int backgroundRes;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * Layout params of the negative button. DialogHolder adds that button only when these are
     * non-null.
     */
    private LinearLayout.LayoutParams buttonParams;
    private Drawable background;
    /**
     * Tells the first show(), which builds the dialog, apart from later calls, which re-show it.
     */
    private boolean shown = false;

    public MaterialDialogBuilder(Context context) {
        this.context = context;
    }


    /**
     * The first call builds and shows the dialog through DialogHolder; later calls re-show the
     * existing dialog, for example after dismiss().
     */
    public void show() {
        if (!shown) {
            dialogImpl = new DialogHolder();
        } else {
            dialog.show();
        }
        shown = true;


    }

    public MaterialDialogBuilder setContentView(View contentView) {

        this.contentView = contentView;
        if (dialogImpl != null) {
            dialogImpl.setContentView(contentView);
        }
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }


    private class DialogHolder {
        private TextView titleView;
        private TextView messageView;

        private Window window;
        private LinearLayout buttonLayout;

        /**
         * The AlertDialog builds its own content when first shown, so the custom layout is put on
         * the window only after show() succeeds. If show() throws, the constructor returns early
         * and no views are bound.
         */
        private DialogHolder() {
            dialog = new AlertDialog.Builder(context).create();

            try {
                dialog.show();
            } catch (Exception ex) {
                LogUtils.logException("dialog show error", ex);
                return;
            }
            // Clearing these flags and asking for a visible soft input let text fields in the
            // custom content take focus and raise the keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            window = dialog.getWindow();
            View alertView = LayoutInflater.from(context).inflate(R.layout.layout_materialdialog, null);
            //注意，前面Dialog模式无法获得焦点，用如下代码可获得焦点

            alertView.setFocusable(true);
            alertView.setFocusableInTouchMode(true);

            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            window.setContentView(alertView);
            WindowManager.LayoutParams attr = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSLUCENT);
            titleView = (TextView) window.findViewById(R.id.title);
            messageView = (TextView) window.findViewById(R.id.message);
            // Phone numbers in the message become tappable links.
            messageView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);


            // A header view replaces everything inside the contentView container.
            if (headerView != null) {
                LinearLayout contentView = (LinearLayout) window.findViewById(R.id.contentView);
                contentView.removeAllViews();
                contentView.addView(headerView);
            }

            // The resource title is applied first, so a CharSequence title, when also set, wins;
            // with neither, the title row is hidden. The message follows the same order below.
            if (titleRes != 0) {
                setTitle(titleRes);
            }
            if (title != null) {
                setTitle(title);
            }
            if (title == null && titleRes == 0) {
                titleView.setVisibility(View.GONE);
            }
            if (messageRes != 0) {
                setMessage(messageRes);
            }
            if (message != null) {
                setMessage(message);
            }


            // The positive button goes in first. The negative button is then inserted at index 1,
            // after it, with a 12dp left and 9dp bottom margin, or it is added alone with its
            // plain params when there is no positive button.
            if (positiveButton != null) {
                buttonLayout.addView(positiveButton);

            }

            if (buttonParams != null && negativeButton != null) {
                if (buttonLayout.getChildCount() > 0) {
                    buttonParams.setMargins(dpToPx(12), 0, 0, dpToPx(9));
                    negativeButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(negativeButton, 1);
                } else {

                    negativeButton.setLayoutParams(buttonParams);
                    buttonLayout.addView(negativeButton);
                }
            }

            if (backgroundRes != 0) {
                LinearLayout clipLayout = (LinearLayout) window.findViewById(R.id.material_background);
                clipLayout.setBackgroundResource(backgroundRes);
            }
            // A Drawable background is set only on API 16+, where View.setBackground exists. When
            // both kinds are set, the Drawable is applied last and replaces the resource.
            if (background != null) {
                LinearLayout clipLayout = (LinearLayout) window.findViewById(R.id.material_background);
                if (Build.VERSION.SDK_INT >= 16) {
                    clipLayout.setBackground(background);
                }
            }

            if (contentView != null) {
                setContentView(contentView);

            }


            // Cancel and dismiss settings are applied last, once the dialog exists.
            dialog.setCanceledOnTouchOutside(cancelable);

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);


            }
        }

        public void setTitle(int titleRes) {

            titleView.setText(titleRes);

        }

        public void setTitle(CharSequence titleRes) {
            titleView.setText(titleRes);
        }

        public void setMessage(int messageRes) {

            messageView.setText(messageRes);
        }

        public void setMessage(CharSequence messageRes) {

            messageView.setText(messageRes);
        }

        /**
         * Replaces the children of message_content_view with the given view at full width and
         * wrapped height. Only direct children of that container are checked, so focus is given
         * only when the view itself is an AutoCompleteTextView.
         */
        public void setContentView(View contentView) {
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout clipLayout = (LinearLayout) window.findViewById(R.id.message_content_view);

            if (clipLayout != null) {
                clipLayout.removeAllViews();
                clipLayout.addView(contentView);
            }

            AutoCompleteTextView autoCompleteTextView = null;
            for (int i = 0; i < clipLayout.getChildCount(); i++) {

                if (clipLayout.getChildAt(i) instanceof AutoCompleteTextView) {
                    autoCompleteTextView = (AutoCompleteTextView) (clipLayout.getChildAt(i));
                    autoCompleteTextView.setFocusable(true);
                    autoCompleteTextView.requestFocus();
                    autoCompleteTextView.setFocusableInTouchMode(true);
                }
            }
        }

        /**
         * Changes only touch-outside cancelling on the live dialog.
         */
        public void setCancelable(boolean cancelable) {

            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Rounds to the nearest pixel: 9dp at density 1.5 is 13.5 + 0.5, which gives 14px.
     */
    private int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private static boolean isLollipop() {
        if (Build.VERSION.SDK_INT >= 21)
            return true;
        else
            return false;
    }

    public MaterialDialogBuilder setTitle(CharSequence titleRes) {
        title = titleRes;


        if (dialogImpl != null) {
            dialogImpl.setTitle(titleRes);
        }
        return this;
    }


    public MaterialDialogBuilder setMessage(CharSequence messageRes) {
        message = messageRes;
        if (dialogImpl != null) {
            dialogImpl.setMessage(messageRes);
        }
        return this;

    }

    /**
     * The final params carry a 2dp left, 12dp right and 9dp bottom margin and replace the first
     * params set above. On API 21+ the button drawable is replaced by a transparent background.
     */
    public MaterialDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton = new Button(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        positiveButton.setLayoutParams(buttonParams);
        positiveButton.setBackgroundResource(R.drawable.button);
        positiveButton.setTextColor(Color.argb(255, 35, 159, 242));
        positiveButton.setText(text);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextSize(14);
        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams2.setMargins(dpToPx(2), 0, dpToPx(12), dpToPx(9));
        positiveButton.setLayoutParams(buttonParams2);
        positiveButton.setOnClickListener(listener);
        if (isLollipop()) {
            positiveButton.setBackgroundResource(android.R.color.transparent);
        }
        return this;

    }

    /**
     * The params object is kept in buttonParams so that DialogHolder can add margins to it when it
     * places this button after the positive one.
     */
    public MaterialDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {

        negativeButton = new Button(context);
        buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        negativeButton.setLayoutParams(buttonParams);
        negativeButton.setBackgroundResource(R.drawable.button);
        negativeButton.setText(text);
        negativeButton.setTextColor(Color.argb(222, 0, 0, 0));
        negativeButton.setTextSize(14);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setOnClickListener(listener);

        if (isLollipop()) {
            negativeButton.setBackgroundResource(android.R.color.transparent);
        }
        return this;
    }


    public MaterialDialogBuilder setCancelable(boolean cancelable) {


        this.cancelable = cancelable;
        if (dialogImpl != null) {
            dialogImpl.setCancelable(cancelable);
        }
        return this;
    }


    /**
     * The listener is only stored and is attached in DialogHolder, so it must be set before the
     * first show().
     */
    public MaterialDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {

        this.dismissListener = listener;
        return this;
    }

    /**
     * Detaches any listener from the live dialog; before show() this does nothing.
     */
    public void clearDismissListener() {


        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
    }
}
