/*
 * Base class holding a long id, starting at 0, that ScheduleRemind inherits.
 */
package com.hk515.entity;

public class PushMessage {

	protected long _id = 0;
	
	public PushMessage(){
		super();
	}
	
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}
}
