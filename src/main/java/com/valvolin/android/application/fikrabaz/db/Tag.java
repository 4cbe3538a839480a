/*
 * One tag value with its row count.
 */
package com.valvolin.android.application.fikrabaz.db;

public class Tag {

	public String text;
	public int count;
	
	@Override
	public String toString() {
		return text + " " + count;
	}
}
