package app.resources2;

public abstract class IdResources {
    public static int resourceId01 = 2131362652;
    public static int resourceId02 = 2131364028;
    public static int resourceId03 = 2131363098;
    public static int resourceId04 = 2131363911;
    public static int resourceId05 = 2131363912;
    public static int resourceId06 = 2131363913;
    public static int resourceId07 = 2131364214;
    public static int resourceId08 = 2131361971;
    public static int resourceId09 = 2131362484;
    public static int resourceId10 = 2131364910;
    public static int resourceId11 = 2131364911;
    public static int resourceId12 = 2131364912;
    public static int resourceId13 = 2131363522;
    public static int resourceId14 = 2131363523;
    public static int resourceId15 = 2131363524;
    public static int resourceId16 = 2131363525;
    public static int resourceId17 = 2131362650;
    public static int resourceId18 = 2131362646;
    public static int resourceId19 = 2131363504;
}
