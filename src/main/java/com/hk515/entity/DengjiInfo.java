/*
 * Plain holder for a level number, its description, minimum and maximum bounds and a level string,
 * kept in public fields that the getters and setters also expose.
 */
package com.hk515.entity;

/**
 * 功能： 等级实体类
 */
public class DengjiInfo {
	public int Level;
	public String LevelDcr;
	/**
	 * MinLevel and MaxLevel are stored as given; nothing here checks that the minimum is not above
	 * the maximum.
	 */
	public int MinLevel;
	public int MaxLevel;
	public String LevelSting;	
	public String getLevelSting() {
		return LevelSting;
	}
	public void setLevelSting(String levelSting) {
		LevelSting = levelSting;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public String getLevelDcr() {
		return LevelDcr;
	}
	public void setLevelDcr(String levelDcr) {
		LevelDcr = levelDcr;
	}
	public int getMinLevel() {
		return MinLevel;
	}
	public void setMinLevel(int minLevel) {
		MinLevel = minLevel;
	}
	public int getMaxLevel() {
		return MaxLevel;
	}
	public void setMaxLevel(int maxLevel) {
		MaxLevel = maxLevel;
	}
	
}
