/*
 * Exposes one non-final public static int that any code can read or reassign.
 */
package com.torbedor.readnovel.sdk.ballprogressbar;

public abstract class BallProgressBarIds {
	public static int ballProgressBarId = 2131363504;
}
