package com.torbedor.readnovel.wallet.impl;

/** The VIP cancel title's attributes: the styleable and the index of each attribute in it. */
public abstract class StyleIds {
    public static int[] vipCancelTextView = R.styleable.VipCancelTextView;
    public static int strokeStartColor = R.styleable.VipCancelTextView_vipCancelStrokeStartColor;
    public static int strokeEndColor = R.styleable.VipCancelTextView_vipCancelStrokeEndColor;
    public static int strokeWidth = R.styleable.VipCancelTextView_vipCancelStrokeWidth;
    public static int fillStartColor = R.styleable.VipCancelTextView_vipCancelFillStartColor;
    public static int fillEndColor = R.styleable.VipCancelTextView_vipCancelFillEndColor;
    public static int extraPadding = R.styleable.VipCancelTextView_vipCancelExtraPadding;
}
