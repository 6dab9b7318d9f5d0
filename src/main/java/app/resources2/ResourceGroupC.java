/*
 * Holds one public, non-final static int resource identifier.
 */
package app.resources2;

public abstract class ResourceGroupC {
    public static int resourceGroupCEntry01 = 2131886717;
}
