/*
 * Holds an integer ID, a display Value and an optional Pnumber, which default to 0 and empty
 * strings. The two-argument constructor leaves Pnumber empty.
 */
package com.hk515.entity;

public class AreaItem {
	private int ID = 0;
	private String Value = "";
	private String Pnumber = "";

	public AreaItem() {
	}
	
	public AreaItem(int _ID, String _Value) {
		this.ID = _ID;
		this.Value = _Value;
	}
	public AreaItem(int _ID, String _Value,String _Pnumber) {
		this.ID = _ID;
		this.Value = _Value;
		this.Pnumber = _Pnumber;
	}

	public int getID() {
		return ID;
	}

	public String getValue() {
		return Value;
	}
	public String getPnumber() {
		return Pnumber;
	}

	/**
	 * Returns only Value, so anything that renders the item through toString shows that text.
	 */
	@Override
	public String toString() {
		return this.Value;
	}
}
