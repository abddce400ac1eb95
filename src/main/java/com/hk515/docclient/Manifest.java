/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.hk515.docclient;

public final class Manifest {

	public static final class permission {
	    public static final String JPUSH_MESSAGE = "com.hk515.docclient.permission.JPUSH_MESSAGE";
	  }
}
