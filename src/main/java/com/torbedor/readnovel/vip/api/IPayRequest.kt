package com.torbedor.readnovel.vip.api

/**
 * 支付数据请求方（收银台档位与 VIP 页数据的仓库）
 */
interface IPayRequest
