/*
 * Builder stores a context and a content view, and show() builds a new CustomDialog2 around that
 * view, displays it and keeps it so dismiss() can close it later.
 */
package com.hk515.entity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A plain dialog that shows one view (the voice-recording animation of private letters). */
public class CustomDialog2 extends Dialog {

	public CustomDialog2(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private View view;
		private CustomDialog2 dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public CustomDialog2 show() {
			dialog = new CustomDialog2(context);
			dialog.setContentView(view);
			dialog.show();
			return dialog;
		}

		/**
		 * Does nothing before the first show(); after several shows it closes only the most recent
		 * dialog.
		 */
		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
