/*
 * Static, non-final int fields on an abstract class, read by name without creating an instance.
 */
package com.torbedor.readnovel.reader.ui;

/**
 * 资源 id 常量（阅读页标题栏福利入口图标：夜间、日间）。
 */
public abstract class ReaderDrawables {
    public static int ic_titlebar_welfare_night = 2131238016;
    public static int ic_titlebar_welfare_day = 2131238017;
}
