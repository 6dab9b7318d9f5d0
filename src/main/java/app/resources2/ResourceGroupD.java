/*
 * Holds a single public, non-final static int resource identifier.
 */
package app.resources2;

public abstract class ResourceGroupD {
    public static int resourceGroupDEntry01 = 2131951930;
}
