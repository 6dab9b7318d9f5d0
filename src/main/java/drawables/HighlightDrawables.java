/*
 * Holds three literal drawable ids as public, reassignable static fields.
 */
package drawables;

/**
 * 资源 id 常量（划线高亮：选择手柄、放大镜、视频边框）。
 */
public abstract class HighlightDrawables {
    public static int leftHandle = 2131237888;
    public static int magnifier = 2131237889;
    public static int videoBorder = 2131237890;
}
