/*
 * Handler owned by ShareManager; PlatformCallback posts toast runnables to it, and its own
 * handleMessage ignores every message.
 */
package com.hk515.utils;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
		
		final ShareManager shareManager;
		
		ShareHandler( final ShareManager sharedManager ) {
			shareManager = sharedManager;
		}
		
		@Override
		public void handleMessage(Message msg) {
			
		}
		
    }
