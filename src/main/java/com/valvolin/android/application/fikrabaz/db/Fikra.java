/*
 * A plain row holder for one fikralar record; tag defaults to empty.
 */
package com.valvolin.android.application.fikrabaz.db;

public class Fikra {

	public int _id;

	public int no;
	public String title;
	public String text;
	public String tag = "";
	public long savedDate;

	@Override
	public String toString() {
		return "[" + no + ", " + title + "]";
	}
}
