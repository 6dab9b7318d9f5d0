package app.res;

import com.torbedor.readnovel.R;

/**
 * The search labels' flow layout attributes: the styleable and the index of each attribute in it.
 */
public abstract class StyleableIds {
    public static int[] flowLayoutAttrs = R.styleable.CustomFlowLayout;
    public static int defaultLine = R.styleable.CustomFlowLayout_defaultLine;
    public static int maxLine = R.styleable.CustomFlowLayout_maxLine;
    public static int supportExpend = R.styleable.CustomFlowLayout_supportExpend;
    public static int expend = R.styleable.CustomFlowLayout_expend;
}
