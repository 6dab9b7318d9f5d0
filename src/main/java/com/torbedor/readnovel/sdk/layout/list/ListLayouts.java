/*
 * Holds one non-final public static int in an abstract holder class.
 */
package com.torbedor.readnovel.sdk.layout.list;

public abstract class ListLayouts {
	public static int listItemLayout = 2131558834;
}
