package app.resources;

/**
 * Static, not final: values are read at runtime and can be reassigned.
 */
public abstract class LayoutIds {

    public static int layoutLowerA = 2131558765;
    public static int layoutLowerB = 2131558767;
    public static int layoutLowerC = 2131558818;
    public static int layoutLowerD = 2131558987;
    public static int layoutLowerE = 2131558988;
    public static int general_layout_tool_bar = 2131559680;
    public static int general_layout_go_top = 2131564288;
    public static int layout_notify_guide_tip = 2131564289;
    public static int pop_title = 2131564290;
    public static int pop_title_white = 2131564291;
    public static int signInSuccessDialog = 0x7f0d2401;
    public static int widgetVipGearView = 0x7f0d2402;
    public static int widgetVipRenewalView = 0x7f0d2403;
    public static int widgetCoinPackGearView = 0x7f0d2404;
    public static int widgetCoinPackGearSubView = 0x7f0d2405;
    public static int widgetVipEntranceView = 0x7f0d2406;
    public static int widgetGearTip = 0x7f0d2407;
    public static int signInDialog = 0x7f0d4417;
    public static int rechargeItemAutoOrder = 0x7f0d4419;
    public static int widgetPayMethodView = 0x7f0d441e;
    public static int itemAutoPayHeader = 0x7f0d441f;
    public static int itemAutoPayRechargeGear = 0x7f0d4420;
    public static int itemAutoPaySubscribeGear = 0x7f0d4421;
    public static int itemAutoPayUser = 0x7f0d4422;
}
