package com.hk515.docclient.set;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "是" of the journal-app dialog: opens the installed app at its launch screen, with the user.
 */
class BookAppJumpListener implements DialogInterface.OnClickListener {
    private static final String BOOK_PACKAGE = "com.hk515.cnbook";
    private final SetIndexActivity activity;

    BookAppJumpListener(SetIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(BOOK_PACKAGE);
        if (launch != null && launch.getComponent() != null) {
            activity.launchApp(BOOK_PACKAGE, launch.getComponent().getClassName());
        }
    }
}
