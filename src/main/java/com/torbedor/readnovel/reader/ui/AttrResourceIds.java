/*
 * Holds one public static int field, which is not final.
 */
package com.torbedor.readnovel.reader.ui;

public abstract class AttrResourceIds {

    public static int res_7f01002a = 2130772010;

}
