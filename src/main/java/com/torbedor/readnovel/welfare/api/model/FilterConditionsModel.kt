package com.torbedor.readnovel.welfare.api.model

/**
 * 任务筛选条件；客户端不读取其内容
 */
class FilterConditionsModel
