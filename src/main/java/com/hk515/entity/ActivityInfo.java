/*
 * Carousel item that adds a public Status field.
 */
package com.hk515.entity;

/**
 * 医患活动实体类
 * 
 */
public class ActivityInfo extends CarouselInfo {
	public int Status;
}
