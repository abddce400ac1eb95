/*
 * Adds no fields; both constructors only reach BaseEntity's matching constructor.
 */
package com.hk515.entity;

public class Professional extends BaseEntity {

	public Professional(String id, String name) {
		super(id, name);
	}

	public Professional() {

	}
}
