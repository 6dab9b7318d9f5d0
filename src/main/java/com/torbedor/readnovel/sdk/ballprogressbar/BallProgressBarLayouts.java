/*
 * Exposes one non-final public static int in an abstract holder class.
 */
package com.torbedor.readnovel.sdk.ballprogressbar;

public abstract class BallProgressBarLayouts {
	public static int ballProgressBarLayout = 2131558764;
}
