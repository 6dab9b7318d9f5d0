package com.torbedor.readnovel.sdk.layout.refresh;

public abstract class RefreshStrings {
	/**
	 * Not final, so a reassignment takes effect for every later reader.
	 */
	public static int refreshStringRes = 2131886985;
}
