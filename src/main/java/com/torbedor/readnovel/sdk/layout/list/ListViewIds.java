/*
 * Holds two non-final public static ints that any code may read or reassign.
 */
package com.torbedor.readnovel.sdk.layout.list;

public abstract class ListViewIds {
	public static int listHeaderViewId = 2131362720;
	public static int listItemViewId = 2131363502;
}
