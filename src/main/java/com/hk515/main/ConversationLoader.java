/*
 * Rx mapping step that takes a role number and returns the logged-in user's conversations for that
 * role from the local chat database. A user must be present in UserManager, since its id is read
 * first.
 */
package com.hk515.main;

import com.hk515.entity.Conversation;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;

import java.util.List;
import rx.functions.Func1;

class ConversationLoader implements Func1<Integer, List<Conversation>> {

	final MainIndexFragment mainFragment;

	ConversationLoader(MainIndexFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public List<Conversation> call(Integer arg) {
		String userId = UserManager.getInstance().getUser().getId();
		return ConversationDao.getConversationsByRole(userId, arg.intValue());
	}

}
