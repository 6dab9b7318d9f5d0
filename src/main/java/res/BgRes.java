/*
 * Public, non-final static copies of the reward toast's R.drawable ids, so code can reassign them
 * at run time.
 */
package res;

import com.torbedor.readnovel.R;

/**
 * Icons of the reward toast.
 */
public abstract class BgRes {
    public static int ICON_BONUS = R.drawable.reward_icon_bonus;
    public static int ICON_POINTS = R.drawable.reward_icon_points;
    public static int ICON_BONUS_AND_POINTS = R.drawable.reward_icon_bonus_and_points;
}
