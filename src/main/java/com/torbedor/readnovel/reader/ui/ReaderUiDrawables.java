/*
 * Static, non-final int fields read by name without creating an instance. The three edge ids
 * belong to one page border, and the two icon ids are split by theme.
 */
package com.torbedor.readnovel.reader.ui;

/**
 * 资源 id 常量（阅读页书页边缘九宫格图：左、右、中；订购图标：夜间、日间）。
 */
public abstract class ReaderUiDrawables {
    public static int ThemeResourceIdEdgeLeft = 0x7f082201;
    public static int ThemeResourceIdEdgeRight = 0x7f082202;
    public static int ThemeResourceIdEdgeCenter = 0x7f082203;
    public static int orderIconDark = 0x7f082204;
    public static int orderIconLight = 0x7f082205;
}
