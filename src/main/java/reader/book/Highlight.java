/*
 * Highlight record with a colour, a mark type and start and end position strings. The constants
 * give the markType codes: non-negative for line, remark and watermark marks, negative for
 * selection states.
 */
package reader.book;

public class Highlight {
    /**
     * 一行线段
     */
    public static final int TYPE_HIGHLIGHT_LINE = 0;
    /**
     * 词语重点标识
     */
    public static final int TYPE_HIGHLIGHT_REMARK = 1;
    /**
     * 重点标现中绘制水印
     */
    public static final int TYPE_HIGHLIGHT_ = 2;
    /**
     * 已经开始选择
     */
    public static final int TYPE_ENGINE_SELECT = -1;
    /**
     * 选中检索词
     */
    public static final int TYPE_ENGINE_KEYWORDS = -2;
    /**
     * 段落选择
     */
    public static final int TYPE_ENGINE_PARAGRAPH = -3;
    /**
     * 图片选择
     */
    public static final int TYPE_GRAPH_KEYWORD = -5;
    public int color;
    public int markType; // 类型，划线、图形标记、水印等.
    public String positionS;
    public String positionE;
    public long id;
}
