package drawables;

import com.torbedor.readnovel.R;

/**
 * Backgrounds of the main tabs' pages.
 */
public abstract class BgRes {
    public static int MINE_BG = R.drawable.mine_page_bg;
    public static int REWARD_BG = R.drawable.reward_page_bg;
    public static int BOOK_STORE_BG = R.drawable.book_store_page_bg;
}
