/*
 * Ids taken from the generated R class, held in mutable static fields. They come in day and night
 * pairs for the top, flat top and button backgrounds, plus one header image.
 */
package gf;

import com.torbedor.readnovel.R;

/**
 * Backgrounds of the bottom common dialog, by day and night.
 */
public abstract class BgRes {
    public static int topDay = R.drawable.bottom_dialog_bg_top_day;
    public static int topNight = R.drawable.bottom_dialog_bg_top_night;
    public static int flatTopDay = R.drawable.bottom_dialog_bg_flat_top_day;
    public static int flatTopNight = R.drawable.bottom_dialog_bg_flat_top_night;
    public static int buttonBgDay = R.drawable.bottom_dialog_button_bg_day;
    public static int buttonBgNight = R.drawable.bottom_dialog_button_bg_night;
    public static int headerImage = R.drawable.welfare_retention_header;
}
