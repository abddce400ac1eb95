/*
 * Adds nothing to RequestHelper; it only exposes its behaviour under this name.
 */
package com.hk515.entity;

import com.hk515.utils.RequestHelper;

public class XHttpUtils extends RequestHelper {

	public XHttpUtils() {
		super();
	}
}
