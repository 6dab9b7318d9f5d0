package com.torbedor.readnovel.welfare.api.model

/**
 * 任务排序配置；客户端不读取其内容
 */
class SortConfModel
