package com.cy.common.base.cache

import com.cy.common.base.bean.AdResult
import com.cy.common.base.creative.IAdEntity

/**
 * putAd filters out expired ads before storing. getAd skips unloaded, shown and expired ads, and returns one ad unless count says
 * otherwise. The peek methods return at once without waiting for a load, and give null when no ad
 * matches the platform and type.
 */
interface IAdCachePool {

    /**
     * 清除缓存
     */
    fun cleanCache()

    /**
     * 向缓存池中加入广告列表。会自动去除未填充和已失效的，然后加入到缓存池
     * @param adList 可缓存的广告列表。
     * @return 是否加入成功
     * @see IAdEntity.isAdPrepared
     * @see IAdEntity.isAdExpire
     */
    fun putAd(adList: List<IAdEntity>): Boolean

    /**
     * 从指定的缓存池中精确移除此广告, 用于归还缓存
     *
     * @param ad 广告实体
     * @return 返回是否移除成功
     */
    fun removeAd(ad: IAdEntity): Boolean

    /**
     * 从缓存池中获取已填充，有效的广告。
     * 会自动去掉未加载好的广告、展示过的、过期的。
     *
     * @param exposePos 广告曝光的上的位置
     * @param type 指定广告的类型
     * @param count 指定所需列表长度
     * @param bidExtraParam 竞价额外参数
     * @return 广告加载结果
     */
    fun <T : IAdEntity> getAd(exposePos: String?,
                              type: Class<*>?,
                              count: Int = 1,
                              bidExtraParam: Map<String, Any?>? = null): AdResult<T>?

    /**
     * 从缓存池中精确的取出此广告[platform]
     * 如果有对应[platform]和类型[type]，返回该广告；如果没有，返回null。
     * [not接口等待，不等待拉取完成再返回，而是直接返回]
     * @param type 指定广告的类型
     */
    fun <T : IAdEntity> peekAd(
            type: Class<*>?,
            platform: String? = null,
    ): T?

    /**
     * 从缓存池中精确的取出此广告[platform]
     * 如果有对应[platform]和类型[type]，返回该广告；如果没有，返回null。
     * [not接口等待，不等待拉取完成再返回，而是直接返回]
     * @param type 指定广告的类型
     */
    fun <T : IAdEntity> peekAdWithoutInvalidCheck(
            type: Class<*>?,
            platform: String? = null,
    ): T?

    /**
     * 获取缓存池中广告的数量
     */
    fun getAdCacheCount(): Int

    /**
     * 获取该平台广告数量
     * @param platform 广告平台
     */
    fun getAdCacheCount(platform: String?): Int
}
