package com.torbedor.readnovel.sdk.layout.refresh;

public abstract class RefreshViewIds {
	/**
	 * A single mutable static field. Callers read its current value at the time of use.
	 */
	public static int refreshViewId = 2131364174;
}
