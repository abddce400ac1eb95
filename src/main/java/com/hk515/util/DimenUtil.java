package com.hk515.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Generation B's screen helpers: heights scaled to the screen width, the two-button confirm dialog,
 * and a text set by view id.
 */
public class DimenUtil {

    private DimenUtil() {
    }

    /** A height of percent % of the screen width (a banner or picture keeps its proportions). */
    public static int getAdaptedHeight(Context context, int percent) {
        return context.getResources().getDisplayMetrics().widthPixels * percent / 100;
    }

    public static int computeHeight(Context context, int percent) {
        return getAdaptedHeight(context, percent);
    }

    /**
     * The confirm dialog: the message, buttons[0] running confirm and buttons[1] running cancel
     * (either listener may be null: the button then only closes the dialog).
     */
    public static void showDialog(Activity activity, String message, String[] buttons,
                                  DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttons[0], confirm)
                .setNegativeButton(buttons[1], cancel)
                .show();
    }

    public static void showAlertDialog(Activity activity, String message, String[] buttons,
                                       DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        showDialog(activity, message, buttons, confirm, cancel);
    }

    public static void showChoiceDialog(Activity activity, String message, String[] buttons,
                                        DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        showDialog(activity, message, buttons, confirm, cancel);
    }

    /** Sets the text of the screen's TextView with this id. */
    public static void setText(Activity activity, int viewId, CharSequence text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }
}
