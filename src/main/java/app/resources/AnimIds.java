package app.resources;

/**
 * Anim ids. aapt v1 can't pin the anim type (0x7f01, see README), so these hold the ids aapt gives
 * the app's anim resources.
 */
public final class AnimIds {
    /** A page sliding in from the right. */
    public static int enter = com.torbedor.readnovel.R.anim.enter;
    /** The page below staying where it is while another one animates. */
    public static int hold = com.torbedor.readnovel.R.anim.hold;
}
