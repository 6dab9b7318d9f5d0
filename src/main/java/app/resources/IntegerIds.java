/*
 * Holds mutable public static int resource identifiers, all written as decimal literals; none is
 * final, so any code can reassign them.
 */
package app.resources;

public abstract class IntegerIds {

    public static int integerLowerA = 2131361940;
    public static int integerLowerB = 2131362197;
    public static int integerLowerC = 2131362349;
    public static int integerLowerD = 2131362589;
    public static int integerLowerE = 2131362626;
    public static int integerLowerF = 2131363157;
    public static int integerLowerG = 2131363158;
    public static int integerLowerH = 2131364277;
    public static int integerLowerI = 2131364306;
    public static int integerLowerJ = 2131364543;
    public static int integerLowerK = 2131364855;
    /**
     * From here the names switch to lower snake case; the style of a name has no effect on how the
     * field is read.
     */
    public static int back_icon = 2131365376;
    public static int action_layout = 2131365377;
    public static int toolbar_title = 2131365378;
    public static int go_top_layout = 2131367680;
    public static int go_top_text = 2131367681;
    /**
     * title and content are plain field names; outside this class they are written as
     * IntegerIds.title and IntegerIds.content unless statically imported.
     */
    public static int title = 2131367682;
    public static int image_one = 2131367683;
    public static int image_two = 2131367684;
    public static int content = 2131367685;
    public static int pop_back_icon = 2131367686;
    public static int title_divider_line = 2131367687;
}
