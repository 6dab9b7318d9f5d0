/*
 * Holds integer index constants, state and mode values, and three int arrays that a static
 * initializer fills once when the class is first initialized. No field is final, so any code can
 * reassign a field or overwrite an array element, and every later reader sees that change.
 */
package com.torbedor.readnovel.sdk.layout.refresh;

public abstract class RefreshAttrs {
	/**
	 * Each attrIndexN equals N, from 15 to 36. Of the three arrays, only layoutAttrs, with 37
	 * entries, is long enough to be indexed by every one of them.
	 */
	public static int attrIndex15 = 15;
	public static int attrIndex16 = 16;
	public static int attrIndex17 = 17;
	public static int attrIndex18 = 18;
	public static int attrIndex19 = 19;
	public static int attrIndex20 = 20;
	public static int attrIndex21 = 21;
	public static int attrIndex22 = 22;
	public static int attrIndex23 = 23;
	public static int attrIndex24 = 24;
	public static int attrIndex25 = 25;
	public static int attrIndex26 = 26;
	public static int attrIndex27 = 27;
	public static int attrIndex28 = 28;
	public static int attrIndex29 = 29;
	public static int attrIndex30 = 30;
	public static int attrIndex31 = 31;
	public static int attrIndex32 = 32;
	public static int attrIndex33 = 33;
	public static int attrIndex34 = 34;
	/**
	 * attrUnset, unsetState and unsetMode are all 0.
	 */
	public static int attrUnset = 0;
	public static int attrIndex35 = 35;
	public static int attrIndex36 = 36;
	/**
	 * stateDefault and stateOne both hold 1, so code comparing against these fields cannot tell
	 * the two apart.
	 */
	public static int stateDefault = 1;
	public static int unsetState = 0;
	public static int stateOne = 1;
	public static int stateTwo = 2;
	public static int stateThree = 3;
	public static int stateFour = 4;
	public static int stateFive = 5;
	public static int stateSix = 6;
	public static int stateEight = 8;
	public static int stateNine = 9;
	public static int unsetMode = 0;
	public static int modeOne = 1;
	public static int modeTwo = 2;
	public static int modeThree = 3;
	public static int modeFour = 4;
	public static int modeFive = 5;
	public static int modeSix = 6;
	public static int modeSeven = 7;
	public static int modeEight = 8;
	public static int modeNine = 9;
	public static int modeTen = 10;
	public static int modeEleven = 11;
	public static int modeTwelve = 12;
	public static int modeThirteen = 13;
	public static int modeFourteen = 14;
	public static int[] headerAttrs;
	public static int[] layoutAttrs;
	public static int[] footerAttrs;

	static {
		// The arrays are assigned here during class initialization, before outside code can read
		// them. Their sizes are 10 for headerAttrs, 37 for layoutAttrs and 2 for footerAttrs.
		headerAttrs = new int[]{
			2130969387,
			2130969388,
			2130969389,
			2130969390,
			2130969391,
			2130969711,
			2130969713,
			2130969714,
			2130969715,
			2130969716
		};
		// Entry order matters if entries are looked up by position: reordering this array would
		// shift every element that comes after the change.
		layoutAttrs = new int[]{
			16842986,
			16842987,
			2130969668,
			2130969670,
			2130969671,
			2130969672,
			2130969679,
			2130969680,
			2130969681,
			2130969682,
			2130969683,
			2130969684,
			2130969685,
			2130969688,
			2130969689,
			2130969690,
			2130969691,
			2130969692,
			2130969693,
			2130969694,
			2130969695,
			2130969696,
			2130969697,
			2130969699,
			2130969700,
			2130969701,
			2130969702,
			2130969703,
			2130969704,
			2130969705,
			2130969706,
			2130969707,
			2130969708,
			2130969709,
			2130969710,
			2130969711,
			2130969712
		};
		footerAttrs = new int[]{
			2130969289,
			2130969290
		};
	}
}
