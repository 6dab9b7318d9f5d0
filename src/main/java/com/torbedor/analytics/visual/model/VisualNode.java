package com.torbedor.analytics.visual.model;

import java.util.List;

/**
 * 可视化埋点 模型节点
 */
public class VisualNode {

    // 预览图的子元素集合
    public List<VisualNode> children;

    public String type;         // 预览图的元素类型
    public String label;        // 预览图的元素名称
    public String path;         // 预览图的元素识别标识
    public int index = -1;      // 预览图的元素编号 ( 默认 -1 )
    /**
     * Starts unselected; nothing in this class changes it.
     */
    public boolean selected = false;
    public float weight;        // 预览图的元素权重
    public boolean clickable;   // 预览图的元素可点击

}
