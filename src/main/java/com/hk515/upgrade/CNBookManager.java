/*
 * Shows a yes/no dialog on the stored context; the confirm button dismisses it and opens the
 * market address of PACKAGE, while cancel only dismisses it.
 */
package com.hk515.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Offers the journal app (package com.hk515.cnbook) when it is not installed: its page in the app market. */
public class CNBookManager {
	private static final String PACKAGE = "com.hk515.cnbook";
	private final Context context;

	public CNBookManager(Context context) {
		this.context = context;
	}

	public void showNoticeDialog() {
		// The context has to host a window, such as an Activity, or the dialog cannot show.
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("您还没有安装应用“中华医学会系列杂志”，是否立即下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The intent goes to whichever app handles market: addresses.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
