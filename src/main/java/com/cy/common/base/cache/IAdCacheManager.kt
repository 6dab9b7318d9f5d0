package com.cy.common.base.cache

import com.cy.common.base.bean.AdResult
import com.cy.common.base.creative.IAdEntity
import com.cy.library.autowired.api.Provider

/**
 * Each position string selects one pool through findAdCachePool. putAd needs a non-null position,
 * but the read methods accept null. getAd, removeAd and getAdCacheCount only find an ad when they
 * use the same position that was passed to putAd.
 */
@Provider
interface IAdCacheManager {
    /**
     * 判断指定位置缓存池中是否存在广告
     * @param adPos 广告类型 [AdPosition]
     * @param platform 广告平台
     */
    fun hasAdInCache(adPos: String?, platform: String? = null): Boolean

    /**
     * 向指定位置的缓存池中加入广告
     * @param adPos 广告类型 [AdPosition]
     * @param adList 可缓存的广告列表。已经填充过的广告[IAdEntity.isPrepared]
     * @return 是否加入成功
     */
    fun putAd(adPos: String, adList: List<IAdEntity>): Boolean

    /**
     * 从指定位置的缓存池中获取广告
     *
     * @param requestPos 请求位置，与[putAd]中的`adPos`
     * 能对应上, 这样可以正常获取广告缓存, 否则读取不到上次缓存的广告
     * @param exposePos 广告曝光位置
     * @param adCount 获取数量
     * @param type 广告类型
     * @param bidExtraParam 竞价额外参数
     * @return 广告加载结果
     */
    fun <T : IAdEntity> getAd(
        requestPos: String?,
        exposePos: String? = null,
        adCount: Int? = 1,
        type: Class<*>?,
        bidExtraParam: Map<String, Any?>? = null,
    ): AdResult<T>?

    /**
     * 从指定位置的缓存池中移除广告
     * @param requestPos  请求位置，与[putAd]中的`adPos`
     * 能对应上, 这样可以正常获取广告缓存, 否则读取不到上次缓存的广告
     * @param ad 广告实体
     * @return 返回是否移除成功
     */
    fun removeAd(requestPos: String?, ad: IAdEntity): Boolean

    /**
     * 从指定位置的缓存池中获取广告缓存数量
     *
     * @param adPos 广告位置 [findAdCachePool]
     * @return 该缓存池的广告缓存数量
     */
    fun getAdCacheCount(adPos: String?): Int

    /**
     * 寻找与pos关联的池子
     * @param adPos 广告类型 [AdPosition]
     */
    fun findAdCachePool(adPos: String?): IAdCachePool?
}
