package com.hk515.entity;

import java.io.Serializable;

/**
 * 轮播图基础信息实体类
 * 
 */
public class CarouselInfo implements Serializable {
	/* 活动标题 */
	public String Title;
	/* 活动ID */
	public long Id;
	/* 活动图片ImageUrl */
	public String ImageUrl;
	/* 活动链接地址Linkurl */
	public String LinkUrl;
	/* 活动简介Summary */
	public String Summary;
}
