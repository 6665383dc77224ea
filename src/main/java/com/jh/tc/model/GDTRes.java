package com.jh.tc.model;

/** One ad position of the GDT configuration: Key 0 = splash, 2 = banner; Value = the position id. */
public class GDTRes {
	int Key;
	String Value;

	public int getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}
}
