/*
 * Reminder fields are public, start empty and have no accessors; the id comes from PushMessage.
 */
package com.hk515.entity;

public class ScheduleRemind extends PushMessage
{
	public String remindId = "";
	public String remindCycleId = "";
	public String title = "";
	public String textContent = "";
	public String name = "";
	public String receivedTime = "";
	public String actionTime = "";
}
