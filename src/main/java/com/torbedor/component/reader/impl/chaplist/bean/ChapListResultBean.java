package com.torbedor.component.reader.impl.chaplist.bean;

/**
 * 目录接口结果。type 0：data 为目录文件的地址；type 1：data 为目录内容
 */
public class ChapListResultBean {

    public int type;
    public String data;
}
