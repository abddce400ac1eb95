/*
 * Rx error action for conversation loading that casts each emitted value to Throwable and passes
 * it to handleError.
 */
package com.hk515.main;

import rx.functions.Action1;

class ConversationErrorConsumer implements Action1 {

	final MainIndexFragment fragment;

	ConversationErrorConsumer(MainIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(Object error) {
		handleError((Throwable) error);
	}

	public void handleError(Throwable e) {
	}

}
