/*
 * List adapter for CommentInfo items. Each holder that getHolder(Activity) creates is a
 * CommentHolder given the same action listener passed to the constructor, which may be null. The
 * no-argument getHolder returns null.
 */
package com.hk515.discover;

import android.app.Activity;

import com.hk515.entity.CommentInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;

import java.util.List;

public class CommentAdapter extends ListBaseAdapter<CommentInfo> {

	CommentHolder.CommentActionListener Rclick = null;
	public CommentAdapter(Activity activity, List<CommentInfo> list,CommentHolder.CommentActionListener Rclick) {
		super(activity, list);
		this.Rclick = Rclick;
	}

	@Override
	public BaseBindableView getHolder(Activity activity) {
		return new CommentHolder(activity, Rclick);
	}

	@Override
	public BaseBindableView getHolder() {
		return null;
	}

}
