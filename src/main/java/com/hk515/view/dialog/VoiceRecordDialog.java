package com.hk515.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.hk515.docclient.R;

/** The panel shown while a voice message records: a plain dialog without a title, holding the caller's view. */
public class VoiceRecordDialog extends Dialog {

    public VoiceRecordDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
