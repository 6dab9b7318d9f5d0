// Stand-in for RollingTextView (com.yy.mobile.rollingtextview), which Maven Central does not
// serve: the strategies the app picks.
package com.yy.mobile.rollingtextview.strategy;

public final class Strategy {

    private Strategy() {
    }

    /** Rolls through the characters of the char order between the old and the new character. */
    public static CharOrderStrategy NormalAnimation() {
        return (from, to, order) -> {
            int start = indexOf(order, from);
            int end = indexOf(order, to);
            if (start < 0 || end < 0 || start == end) {
                return new String(new char[]{from, to});
            }
            StringBuilder path = new StringBuilder();
            int step = start < end ? 1 : -1;
            for (int i = start; i != end + step; i += step) {
                path.append(order.charAt(i));
            }
            return path;
        };
    }

    private static int indexOf(CharSequence order, char c) {
        for (int i = 0; i < order.length(); i++) {
            if (order.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
