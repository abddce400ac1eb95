/*
 * Runnable that shows a fixed message through ToastUtils.showToast when a handler runs it.
 */
package com.hk515.utils;

final class ShowToastPostRunnable implements Runnable {
	
		final String message;
		
		ShowToastPostRunnable( String msg )
		{
			message = msg;
		}
		
		@Override
		public void run()
		{
			ToastUtils.showToast(message);
		}
	}
