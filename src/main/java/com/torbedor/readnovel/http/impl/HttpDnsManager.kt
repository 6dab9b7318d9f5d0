/*
 * Resolves host names to IPv4 addresses through an HTTPS JSON `resolve` endpoint and keeps the
 * answers in an in-memory cache whose entries expire. `resolve` reads the cache first. On a miss
 * or an expired entry it runs `loadDnsResult`, which asks `HOST_8` and then `HOST_4` through
 * `requestGoogle`, turns the answer into `InetAddress` values and stores them with `updateCache`.
 * On the main thread the refresh runs on the IO dispatcher and the call returns null; on other
 * threads the call waits for the refresh and then reads the cache again. Reads of the cache take
 * no lock, and writes are serialized by `dataMutex`.
 */
package com.torbedor.readnovel.http.impl

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.http.impl.model.DnsResultCache
import com.torbedor.readnovel.http.impl.model.DnsResultList
import com.torbedor.readnovel.http.impl.utils.HttpAddressUtils
import java.lang.reflect.Type
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import java.net.InetAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request

object HttpDnsManager {
    private const val TAG = "HttpDnsManager"

    /**
     * The 5-second timeouts, with no retry and no HTTP cache, make a dead resolver fail fast so
     * the fallback gets its turn, and every lookup reaches the server.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).retryOnConnectionFailure(false).cache(null).build()

    private val gson: Gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    private val type: Type = object : TypeToken<DnsResultList?>() {}.getType()

    /**
     * `resolve` iterates this list without the mutex, and copy-on-write lets it do so while
     * `updateCache` adds entries.
     */
    private val cache: MutableList<DnsResultCache> = CopyOnWriteArrayList()

    // Both resolvers are the app's server (the settings' host), not fixed public addresses.
    private var HOST_8: String = URI(BuildConfigProvider.url).authority ?: "127.0.0.1"
    /**
     * The fallback starts out equal to the primary, so the second attempt goes to the same
     * authority.
     */
    private var HOST_4: String = HOST_8

    private val dataMutex: Mutex = Mutex()

    /**
     * `updateCache` adds an entry only when no entry for that name exists, and it does so under
     * the mutex, so each host name appears at most once.
     */
    private fun findCacheByHostname(hostName: String): DnsResultCache? {
        //找到该域名缓存
        return cache.firstOrNull { it.hostName == hostName }
    }

    /**
     * Returns nothing: callers see the outcome only through the cache. A failed or empty answer
     * leaves any existing entry untouched.
     */
    internal suspend fun loadDnsResult(hostName: String) {
        //请求并添加缓存
        var result = requestGoogle(hostName, HOST_8)
        if (result == null) {
            result = requestGoogle(hostName, HOST_4)
        }
        if (result != null) {
            ILog.d(TAG, result.toString())
            try {
                val address: MutableList<InetAddress> = ArrayList()
                // Only TTLs of 1 or more count. If every usable record has a TTL below 1, the
                // addresses are dropped and nothing is cached.
                var minTime = Int.MAX_VALUE //过期时间忽略大于该时间的
                for (it in result.resultList) {
                    if (it != null && !it.result.isBlank()) {
                        // If `result` is a name rather than an IP literal, this triggers a system
                        // lookup. An exception here abandons the whole batch through the catch
                        // below.
                        val inetAddress = InetAddress.getByName(it.result)
                        address.add(inetAddress)
                        if (1 <= it.ttl && it.ttl < minTime) {
                            minTime = it.ttl
                        }
                    }
                }
                if (address.size > 0 && minTime != Int.MAX_VALUE) {
                    //获取的数据是秒，需要转化为毫秒
                    val expiry = System.currentTimeMillis() + (minTime * 1000L * 0.75F).toLong()
                    updateCache(hostName, address, expiry)
                } else {
                    ILog.d(TAG, "$hostName 获取解析数据失败，没有可用的数据")
                    return
                }
                ILog.d(TAG, "当前缓存状态 $cache")
            } catch (e: Exception) {
                ILog.d(TAG, "$hostName 获取解析数据失败 ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Makes a blocking call on the calling thread. It returns null on a non-2xx status, an empty
     * body, JSON that parses to null, or an empty result list.
     */
    private fun requestGoogle(hostname: String, dnsHost: String): DnsResultList? {
        var result: DnsResultList? = null
        try {
            val httpUrl = "https://$dnsHost/resolve?name=$hostname&type=A"
            val request = Request.Builder().url(httpUrl).build()
            ILog.d(TAG, "请求Google服务" + request.url)
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                ILog.d(TAG, "$hostname 请求Google服务失败")
                response.close()
                return null
            }
            val string = response.body?.string()
            if (!string.isNullOrBlank()) {
                result = gson.fromJson(string, type)
                if (result == null) {
                    ILog.d(TAG, "$hostname 请求Google服务json解析失败")
                    return null
                }
                if (result.resultList.isEmpty()) {
                    ILog.d(TAG, "$hostname 请求Google服务解析结果为空")
                    return null
                }
                return result
            } else {
                ILog.d(TAG, "$hostname 请求Google服务未返回可用数据")
                return null
            }
        } catch (e: Exception) {
            //无网络或超时等异常
            ILog.d(TAG, "$hostname 请求Google服务失败 $dnsHost ${e.message}")
            e.printStackTrace()
            return result
        }
    }

    private suspend fun updateCache(hostName: String, address: List<InetAddress>, expiry: Long) {
        //修改缓存，存在则替换，不存在则是新增
        dataMutex.withLock {
            //主要是解决并发操作数据的异常
            var needAdd = true
            for (dnsResultCache in cache) {
                if (dnsResultCache.hostName == hostName) {
                    ILog.d(TAG, "$hostName 更新已有缓存")
                    // The entry is changed in place, so readers that already hold this object see
                    // the new list and expiry.
                    dnsResultCache.cacheList = address
                    dnsResultCache.expiry = expiry
                    needAdd = false
                }
            }
            if (needAdd) {
                ILog.d(TAG, "$hostName 新增缓存")
                cache.add(DnsResultCache(hostName, address, expiry))
            }
        }
    }

    /**
     * Returns null for IP literals and whenever no fresh cached answer is available, including on
     * the main thread.
     */
    fun resolve(hostName: String): List<InetAddress>? {
        ILog.d(TAG, "开始对" + hostName + " resolve")
        if (HttpAddressUtils.isIPv4Address(hostName) || HttpAddressUtils.isIPv6Address(hostName)) {
            return null
        }
        //优先直接从缓存获取
        ILog.d(TAG, "开始对" + hostName + " 进行dns解析")
        val dnsResultCache = findCacheByHostname(hostName)
        var list: List<InetAddress>? = null
        // An entry stays valid up to and including the millisecond of its expiry.
        if (dnsResultCache != null && System.currentTimeMillis() <= dnsResultCache.expiry) {
            ILog.d(TAG, "$hostName 命中未过期缓存，解析成功")
            list = dnsResultCache.cacheList
        }
        if (list == null) {
            ILog.d(TAG, "$hostName 未命中缓存或缓存过期，解析失败，请求Google服务更新缓存")
            //（直接是没有找到缓存，没有网络找不到，超时找不到）
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                //主线程不能进行网络请求，采用协程切换到io线程更新dns数据
                CoroutineScope(Dispatchers.IO).launch {
                    loadDnsResult(hostName)
                }
            } else {
                // Blocks the calling thread until both resolver attempts finish or time out.
                runBlocking {
                    //保证我们同步操作
                    loadDnsResult(hostName)
                }
                // The cache is read again because `loadDnsResult` returns nothing. It can still
                // miss if both requests failed.
                val dnsCache = findCacheByHostname(hostName)
                if (dnsCache != null && System.currentTimeMillis() <= dnsCache.expiry) {
                    ILog.d(TAG, "$hostName 命中未过期缓存，解析成功")
                    list = dnsCache.cacheList
                }
            }
        }
        return list
    }
}
