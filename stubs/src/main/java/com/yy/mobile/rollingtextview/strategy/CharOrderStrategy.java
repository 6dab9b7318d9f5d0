// Stand-in for RollingTextView (com.yy.mobile.rollingtextview), which Maven Central does not
// serve: how a changed character travels to its new value.
package com.yy.mobile.rollingtextview.strategy;

public interface CharOrderStrategy {

    /** The characters shown on the way from one character to another. */
    CharSequence path(char from, char to, CharSequence order);
}
