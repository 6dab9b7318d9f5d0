/*
 * Holds drawable resource ids as static int fields, each named by the very number it stores, so
 * code can look them up by field.
 */
package com.torbedor.readnovel.account.impl;

/**
 * The fields are neither final nor compile-time constants, so a reassignment at run time is seen
 * by every later reader. Every field shown keeps its name and its value equal.
 */
public abstract class DrawableIds {
  public static int drawable_2131230933 = 2131230933;
  public static int drawable_2131230934 = 2131230934;
  public static int drawable_2131231040 = 2131231040;
  public static int drawable_2131231041 = 2131231041;
  public static int drawable_2131231042 = 2131231042;
  public static int drawable_2131231138 = 2131231138;
  public static int drawable_2131231139 = 2131231139;
  public static int drawable_2131231460 = 2131231460;
  public static int drawable_2131231461 = 2131231461;
  public static int drawable_2131231735 = 2131231735;
  public static int drawable_2131231736 = 2131231736;
  public static int drawable_2131231875 = 2131231875;
  public static int drawable_2131231877 = 2131231877;
  public static int drawable_2131232317 = 2131232317;
  public static int drawable_2131232318 = 2131232318;
  public static int drawable_2131232528 = 2131232528;
  public static int drawable_2131232530 = 2131232530;
}
