/*
 * Finds an AdMob ad's estimated value by walking the ad object's reflected field graph
 * breadth-first from the public ad instance and trying a decoder on every node reached. Class
 * names are matched exactly. A matched node is read through a fixed chain of named fields or
 * through public getters, and the resulting ProbeResult is ranked and merged with the best one
 * found so far. The walk stops early on a rank-3 hit, or when the node or depth limits run out. If
 * no value is found, a failure reason lists which known classes were seen.
 */
package com.cy.sdk.admob.util

import com.cy.common.base.util.RewardBiddingLog
import com.cy.library.logger.ADLog
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import java.lang.ref.Reference
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.ArrayDeque
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.roundToLong

/**
 * AdMob 价值探针：
 * 通过反射遍历广告对象图，尝试解析 AdValue（precision + valueMicros）等估价信息。
 */
object AdMobEcpmProbe {
    private const val TAG = "AdMobEcpmProbe"
    private const val ADS_PREFIX = "com.google.ads."
    private const val GMS_PREFIX = "com.google.android.gms."
    /**
     * Zero is treated as "precision not known" when merging, so a non-zero precision from either
     * merged result wins over it.
     */
    private const val PRECISION_UNKNOWN = 0
    /**
     * Marker stored in sourceClassName for map-derived results; rankProbeResult gives it rank 2.
     */
    private const val NONAGON_AI_MAP_SOURCE = "nonagon_ai_payload"

    /**
     * Nodes at this depth are still decoded but their children are not queued.
     */
    private const val MAX_DEPTH = 8
    /**
     * Counts distinct objects decoded, not queue insertions, so repeated references do not use up
     * the budget.
     */
    private const val MAX_NODES = 512
    /**
     * Only the first 8 non-null-or-null slots of an array, iterable or map are inspected; nulls
     * inside that window are skipped, not replaced.
     */
    private const val MAX_COLLECTION_ELEMENTS = 8
    /**
     * Two results whose ecpm differ by at most 0.1 are treated as the same value and merged field
     * by field; for example 1.20 and 1.25 merge, but 1.20 and 1.40 do not.
     */
    private const val FALLBACK_MATCH_ECPM_TOLERANCE = 0.1

    /**
     * Runtime class names compared with javaClass.name; each selects a dedicated decoder in
     * fastDecode and also counts as a "known" class in failure reasons.
     */
    private const val LOADED_AD_CLASS = "com.google.android.gms.internal.ads.zzdur"
    private const val REWARDED_IMPL_CLASS = "com.google.android.gms.internal.ads.zzfjb"
    private const val AD_METADATA_CLASS = "com.google.android.gms.internal.ads.zzfjk"
    private const val AD_VALUE_CLASS = "com.google.android.gms.ads.internal.client.zzt"
    private const val RESPONSE_INFO_VALUE_CLASS = "com.google.android.gms.ads.internal.client.cz"

    /**
     * sourcePath is the dotted field path from the root "$", and merged results join two paths or
     * class names with " + ".
     */
    data class ProbeResult(
        val valueMicros: Long,
        val precisionType: Int,
        val currencyCode: String?,
        val sourcePath: String,
        val sourceClassName: String
    ) {
        /**
         * Divides micros by 1000, so 2_500_000 micros gives 2500.0.
         */
        fun toEcpm(): Double {
            return valueMicros / 1000.0
        }
    }

    /**
     * failureReason is null whenever result is non-null; it is only filled when the walk ends
     * without any decoded value.
     */
    data class ProbeAttempt(
        val result: ProbeResult?,
        val failureReason: String? = null
    )

    /**
     * Each typed overload forwards to the same untyped walk, so all ad formats share one search
     * and one ranking.
     */
    fun probe(ad: RewardedAd?): ProbeResult? {
        return probeAny(ad).result
    }

    /**
     * Same walk as probe(RewardedAd), but keeps the failure reason for logging.
     */
    fun probeDetailed(ad: RewardedAd?): ProbeAttempt {
        return probeAny(ad)
    }

    fun probe(ad: InterstitialAd?): ProbeResult? {
        return probeAny(ad).result
    }

    fun probe(ad: AppOpenAd?): ProbeResult? {
        return probeAny(ad).result
    }

    fun probe(ad: AdView?): ProbeResult? {
        return probeAny(ad).result
    }

    fun probe(ad: NativeAd?): ProbeResult? {
        return probeAny(ad).result
    }

    private fun probeAny(root: Any?): ProbeAttempt {
        if (root == null) {
            RewardBiddingLog.w(TAG, "probeAny: root is null")
            return ProbeAttempt(result = null, failureReason = "root is null")
        }

        val rootClassName = root.javaClass.name
        // Ordered set of every class name decoded, used only to build the failure reason.
        val visitedClasses = linkedSetOf<String>()
        val queue = ArrayDeque<SearchNode>()
        // Identity, not equals, so distinct objects that compare equal are still visited and
        // cycles are cut.
        val visitedIdentity = IdentityHashMap<Any, Boolean>()
        var visitedNodeCount = 0

        queue.add(SearchNode(value = root, path = "$", depth = 0))

        var bestResult: ProbeResult? = null
        // Highest rank seen among individual decoded hits; a merged result is not re-ranked here.
        var bestPriority = 0
        while (queue.isNotEmpty() && visitedNodeCount < MAX_NODES) {
            val node = queue.removeFirst()
            // A node reached again through another path is dropped before counting, so the first
            // path found is the one reported.
            if (visitedIdentity.put(node.value, true) != null) continue
            visitedNodeCount++
            visitedClasses += node.value.javaClass.name

            // Every visited node gets a decode attempt, including collections and the root itself.
            val decoded = fastDecode(node.value, node.path)
            if (decoded != null) {
                bestResult = mergeProbeResults(current = bestResult, candidate = decoded)
                // 命中最高优先级源时立即短路，避免继续遍历大对象图导致长耗时。
                bestPriority = maxOf(bestPriority, rankProbeResult(decoded))
                if (bestPriority >= 3) {
                    ADLog.d(TAG, "probe 命中最高优先级源: ${decoded.sourceClassName}, ecpm=${bestResult?.toEcpm()}")
                    RewardBiddingLog.i(
                        TAG,
                        "probeAny: hit highest priority source=${decoded.sourceClassName}, ecpm=${bestResult?.toEcpm()}, path=${decoded.sourcePath}"
                    )
                    return ProbeAttempt(result = bestResult)
                }
            }

            // Depth check comes after decoding so the deepest allowed nodes still contribute
            // values.
            if (node.depth >= MAX_DEPTH) continue
            // Children under the "$.zzb" branch are collected here and pushed to the queue front
            // after the loop, making that branch depth-first ahead of queued siblings.
            val frontNodes = mutableListOf<SearchNode>()
            val orderedChildren = sortChildrenForTraversal(
                parentPath = node.path,
                children = readChildren(node.value)
            )
            orderedChildren.forEach { child ->
                if (!shouldTraverse(child.value)) return@forEach
                val nextNode = SearchNode(
                    value = child.value,
                    path = "${node.path}.${child.name}",
                    depth = node.depth + 1
                )
                // 路径以 $.zzb 开头的节点插到队首，优先遍历。
                if (nextNode.path.startsWith("$.zzb")) {
                    frontNodes += nextNode
                } else {
                    queue.add(nextNode)
                }
            }
            // Adding in reverse to the front keeps the sorted order: children A, B, C end up
            // dequeued as A, B, C.
            frontNodes.asReversed().forEach { queue.addFirst(it) }
        }
        // Reached when the queue empties or 512 nodes were decoded without a rank-3 hit.
        if (bestResult != null) {
            ADLog.d(TAG, "probe 结果: ecpm=${bestResult?.toEcpm()}, source=${bestResult?.sourceClassName}")
            RewardBiddingLog.i(
                TAG,
                "probeAny: use bestResult ecpm=${bestResult?.toEcpm()}, source=${bestResult?.sourceClassName}, path=${bestResult?.sourcePath}"
            )
            return ProbeAttempt(result = bestResult)
        }
        // Only the five exact candidate class names are listed, so a failure can tell "structure
        // not found" apart from "found but unreadable".
        val hitClasses = visitedClasses.filter { cls -> isProbeCandidateClass(cls) }
        val reason = buildFailureReason(
            rootClass = rootClassName,
            visitedNodes = visitedNodeCount,
            hitKnown = hitClasses
        )
        ADLog.d(TAG, "probe 失败: $reason")
        RewardBiddingLog.w(TAG, "probeAny: fail, $reason")
        return ProbeAttempt(result = null, failureReason = reason)
    }

    /**
     * The wording switches on whether any known candidate class was seen during the walk.
     */
    private fun buildFailureReason(
        rootClass: String,
        visitedNodes: Int,
        hitKnown: List<String>
    ): String {
        return if (hitKnown.isEmpty()) {
            "rootClass=$rootClass, visitedNodes=$visitedNodes, 未命中已知 GMS 候选类，可能是 SDK 内部结构已变化"
        } else {
            "rootClass=$rootClass, visitedNodes=$visitedNodes, 命中已知类=[${hitKnown.joinToString()}]，但未解析出有效 valueMicros/precision"
        }
    }

    /**
     * Dispatches on exact class name first; maps and all other classes fall back to the generic
     * decoders, so any public getter pair on an unknown class can produce a result.
     */
    private fun fastDecode(value: Any, path: String): ProbeResult? {
        return when (value.javaClass.name) {
            // This class is decoded through its "zzi" field, which must hold the LOADED_AD_CLASS
            // instance; the path records the extra hop.
            REWARDED_IMPL_CLASS -> {
                val loadedAd = readFieldFromHierarchy(value, "zzi")
                if (loadedAd == null) {
                    ADLog.d(TAG, "probe: $REWARDED_IMPL_CLASS 缺少 zzi 字段（loadedAd）")
                    return null
                }
                decodeLoadedAd(loadedAd, "$path.zzi")
            }
            LOADED_AD_CLASS -> decodeLoadedAd(value, path)
            AD_METADATA_CLASS -> decodeMetadata(value, path)
            AD_VALUE_CLASS -> decodeAdValue(value, path)
            RESPONSE_INFO_VALUE_CLASS -> decodeResponseInfoValue(value, path)
            else -> when (value) {
                is Map<*, *> -> decodeNonagonAiMap(value, path)
                else -> decodeByPublicGetters(value, path)
            }
        }
    }

    /**
     * Second link of the fixed chain: LOADED_AD_CLASS.zzb, then AD_METADATA_CLASS.zzae, then
     * AD_VALUE_CLASS; a wrong class at any hop returns null silently.
     */
    private fun decodeLoadedAd(loadedAd: Any, path: String): ProbeResult? {
        if (loadedAd.javaClass.name != LOADED_AD_CLASS) return null
        val metadata = readFieldFromHierarchy(loadedAd, "zzb")
        if (metadata == null) {
            ADLog.d(TAG, "probe: $LOADED_AD_CLASS 缺少 zzb 字段（metadata）")
            return null
        }
        return decodeMetadata(metadata, "$path.zzb")
    }

    /**
     * Same exact-class guard as decodeLoadedAd, so a "zzb" field of another type ends the chain
     * without logging.
     */
    private fun decodeMetadata(metadata: Any, path: String): ProbeResult? {
        if (metadata.javaClass.name != AD_METADATA_CLASS) return null
        val adValue = readFieldFromHierarchy(metadata, "zzae")
        if (adValue == null) {
            ADLog.d(TAG, "probe: $AD_METADATA_CLASS 缺少 zzae 字段（AdValue）")
            return null
        }
        return decodeAdValue(adValue, "$path.zzae")
    }

    /**
     * Reads precision from "zzb", currency from "zzc" and micros from "zzd"; currency may be
     * missing, but the other two are required.
     */
    private fun decodeAdValue(adValue: Any, path: String): ProbeResult? {
        if (adValue.javaClass.name != AD_VALUE_CLASS) return null
        val precisionType = readFieldFromHierarchy(adValue, "zzb") as? Int
        val currencyCode = readFieldFromHierarchy(adValue, "zzc") as? String
        val valueMicrosRaw = readFieldFromHierarchy(adValue, "zzd")
        // Accepts an Int micros value too, widening it so either field width decodes.
        val valueMicros = when (valueMicrosRaw) {
            is Long -> valueMicrosRaw
            is Int -> valueMicrosRaw.toLong()
            else -> null
        }
        // Logs the raw micros value and its type name to show why decoding failed.
        if (precisionType == null || valueMicros == null) {
            ADLog.d(TAG, "probe: $AD_VALUE_CLASS 字段缺失 zzb(precision)=$precisionType zzd(valueMicros)=$valueMicrosRaw(${valueMicrosRaw?.javaClass?.simpleName})")
            return null
        }
        return ProbeResult(
            valueMicros = valueMicros,
            precisionType = precisionType,
            currencyCode = currencyCode,
            sourcePath = path,
            sourceClassName = AD_VALUE_CLASS
        )
    }

    /**
     * 把含 currency/value 的 Map 解析为估价结果（value 取整后写入 valueMicros）。
     */
    private fun decodeNonagonAiMap(value: Map<*, *>, path: String): ProbeResult? {
        // Any map lacking a String "currency" entry is skipped, so ordinary maps met during the
        // walk produce nothing.
        val currency = value["currency"] as? String ?: return null
        // Numeric strings are accepted; "12.6" parses to 12.6 and rounds to 13.
        val valueMicros = when (val raw = value["value"]) {
            is Long -> raw
            is Int -> raw.toLong()
            is Double -> raw.roundToLong()
            is Float -> raw.toDouble().roundToLong()
            is String -> raw.toDoubleOrNull()?.roundToLong()
            else -> null
        } ?: return null
        // Zero or negative values are rejected so they cannot outrank or merge with real values.
        if (valueMicros <= 0L) return null
        return ProbeResult(
            valueMicros = valueMicros,
            precisionType = PRECISION_UNKNOWN,
            currencyCode = currency,
            sourcePath = path,
            sourceClassName = NONAGON_AI_MAP_SOURCE
        )
    }

    /**
     * 读取 'g' 字段的数值，乘以 1000 后取整写入 valueMicros；'h' 字段作为 precision。
     */
    private fun decodeResponseInfoValue(value: Any, path: String): ProbeResult? {
        // Any numeric type is widened to Double; a missing or non-numeric field returns null.
        val usdValue = when (val raw = readFieldFromHierarchy(value, "g")) {
            is Float -> raw.toDouble()
            is Double -> raw
            is Int -> raw.toDouble()
            is Long -> raw.toDouble()
            else -> null
        } ?: return null
        // A value of zero or below is not reported.
        if (usdValue <= 0.0) return null
        // A missing or non-Int "h" falls back to unknown precision instead of failing.
        val precisionType = (readFieldFromHierarchy(value, "h") as? Int) ?: PRECISION_UNKNOWN
        // For example, g = 1.5 gives 1500 micros, which toEcpm turns back into 1.5; the source
        // name carries a "(fallback)" suffix so it ranks 1.
        return ProbeResult(
            valueMicros = (usdValue * 1_000.0).roundToLong(),
            precisionType = precisionType,
            currencyCode = null,
            sourcePath = path,
            sourceClassName = "${RESPONSE_INFO_VALUE_CLASS}(fallback)"
        )
    }

    /**
     * Needs both getValueMicros and getPrecisionType to return numbers; the currency getter is
     * optional. Results are tagged "(getter)" and rank 3, so such a hit ends the walk.
     */
    private fun decodeByPublicGetters(value: Any, path: String): ProbeResult? {
        val valueMicros = invokeLongGetter(value, "getValueMicros") ?: return null
        val precisionType = invokeIntGetter(value, "getPrecisionType") ?: return null
        val currencyCode = invokeStringGetter(value, "getCurrencyCode")
        return ProbeResult(
            valueMicros = valueMicros,
            precisionType = precisionType,
            currencyCode = currencyCode,
            sourcePath = path,
            sourceClassName = "${value.javaClass.name}(getter)"
        )
    }

    /**
     * getMethod finds only public methods, including inherited ones; any lookup or invoke failure
     * returns null.
     */
    private fun invokeLongGetter(target: Any, methodName: String): Long? {
        return try {
            val method = target.javaClass.getMethod(methodName).apply { isAccessible = true }
            when (val result = method.invoke(target)) {
                is Long -> result
                is Int -> result.toLong()
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A Long result is narrowed with toInt, so values outside the Int range wrap.
     */
    private fun invokeIntGetter(target: Any, methodName: String): Int? {
        return try {
            val method = target.javaClass.getMethod(methodName).apply { isAccessible = true }
            when (val result = method.invoke(target)) {
                is Int -> result
                is Long -> result.toInt()
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun invokeStringGetter(target: Any, methodName: String): String? {
        return try {
            val method = target.javaClass.getMethod(methodName).apply { isAccessible = true }
            method.invoke(target) as? String
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Exact name match only; subclasses or renamed classes do not count.
     */
    private fun isProbeCandidateClass(className: String): Boolean {
        return className == REWARDED_IMPL_CLASS ||
            className == LOADED_AD_CLASS ||
            className == AD_METADATA_CLASS ||
            className == AD_VALUE_CLASS ||
            className == RESPONSE_INFO_VALUE_CLASS
    }

    /**
     * 3 ends the search at once, 2 is a map payload, and everything else is 1.
     */
    private fun rankProbeResult(result: ProbeResult): Int {
        // A merged result is ranked by its first (preferred) source, the part before " + ".
        val name = result.sourceClassName.substringBefore(" + ")
        return when {
            name == AD_VALUE_CLASS -> 3
            name.endsWith("(getter)") -> 3
            name == NONAGON_AI_MAP_SOURCE -> 2
            name == "${RESPONSE_INFO_VALUE_CLASS}(fallback)" -> 1
            else -> 1
        }
    }

    /**
     * If the two ecpm values differ by more than the tolerance, the higher rank wins outright and
     * a tie keeps current. Otherwise both are combined: valueMicros comes from the preferred one,
     * precision and currency are filled from the other when missing.
     */
    private fun mergeProbeResults(current: ProbeResult?, candidate: ProbeResult): ProbeResult {
        if (current == null) return candidate
        val currentRank = rankProbeResult(current)
        val candidateRank = rankProbeResult(candidate)
        // Example: current rank 1 at 1.20 and candidate rank 2 at 1.25 differ by 0.05, so they
        // merge with the candidate as preferred.
        if (kotlin.math.abs(current.toEcpm() - candidate.toEcpm()) > FALLBACK_MATCH_ECPM_TOLERANCE) {
            return if (candidateRank > currentRank) candidate else current
        }
        // On equal rank the existing result stays preferred, so the first-found value is kept.
        val preferred = if (candidateRank > currentRank) candidate else current
        val secondary = if (preferred === current) candidate else current
        val precisionType = when {
            preferred.precisionType != PRECISION_UNKNOWN -> preferred.precisionType
            secondary.precisionType != PRECISION_UNKNOWN -> secondary.precisionType
            else -> PRECISION_UNKNOWN
        }
        val currencyCode = preferred.currencyCode ?: secondary.currencyCode
        // Identical paths or names are not duplicated, so merging a result with itself leaves the
        // strings unchanged.
        val sourcePath = if (preferred.sourcePath == secondary.sourcePath) {
            preferred.sourcePath
        } else {
            "${preferred.sourcePath} + ${secondary.sourcePath}"
        }
        val sourceClassName = if (preferred.sourceClassName == secondary.sourceClassName) {
            preferred.sourceClassName
        } else {
            "${preferred.sourceClassName} + ${secondary.sourceClassName}"
        }
        return ProbeResult(
            valueMicros = preferred.valueMicros,
            precisionType = precisionType,
            currencyCode = currencyCode,
            sourcePath = sourcePath,
            sourceClassName = sourceClassName
        )
    }

    /**
     * Collections expose their elements as children named "[index]" or "[key]". Other objects
     * expose every non-static, non-null field of the class and its superclasses, named by field
     * name.
     */
    private fun readChildren(value: Any): List<ChildNode> {
        val children = mutableListOf<ChildNode>()
        when {
            value.javaClass.isArray -> {
                // Arrays of primitives are boxed by Array.get, and later shouldTraverse drops the
                // boxed numbers.
                val limit = minOf(java.lang.reflect.Array.getLength(value), MAX_COLLECTION_ELEMENTS)
                for (i in 0 until limit) {
                    val item = java.lang.reflect.Array.get(value, i) ?: continue
                    children += ChildNode("[$i]", item)
                }
            }
            value is Iterable<*> -> {
                value.asSequence().take(MAX_COLLECTION_ELEMENTS).forEachIndexed { index, item ->
                    if (item != null) children += ChildNode("[$index]", item)
                }
            }
            value is Map<*, *> -> {
                // Map children are named by the key's toString, so these names end up in
                // sourcePath.
                value.entries.asSequence().take(MAX_COLLECTION_ELEMENTS).forEach { (k, v) ->
                    if (v != null) children += ChildNode("[$k]", v)
                }
            }
            else -> {
                var current: Class<*>? = value.javaClass
                // Fields declared on Object are skipped. A subclass and a superclass field with
                // the same name both become children.
                while (current != null && current != Any::class.java) {
                    current.declaredFields.forEach { field ->
                        if (Modifier.isStatic(field.modifiers)) return@forEach
                        val fieldValue = readField(value, field) ?: return@forEach
                        // A reference wrapper is replaced by its referent; if the referent is null
                        // or the value is not a wrapper, the field value itself is kept.
                        val unwrapped = unwrapReference(fieldValue) ?: fieldValue
                        children += ChildNode(field.name, unwrapped)
                    }
                    current = current.superclass
                }
            }
        }
        return children
    }

    /**
     * sortedBy is stable, so children in the same bucket keep their field order.
     */
    private fun sortChildrenForTraversal(
        parentPath: String,
        children: List<ChildNode>
    ): List<ChildNode> {
        // At the root, a child named "zzb" goes ahead of all others. Under "$.zzb", classes are
        // ordered by package: ".rewarded." first, then ".nonagon.", then other GMS, then the rest.
        // Everywhere else the order is unchanged.
        return children.sortedBy { child ->
            if (parentPath == "$" && child.name == "zzb") {
                0
            } else if (parentPath.startsWith("$.zzb")) {
                val className = child.value.javaClass.name
                when {
                    className.contains(".rewarded.") -> 0
                    className.contains(".nonagon.") -> 1
                    className.startsWith(GMS_PREFIX) -> 2
                    else -> 3
                }
            } else {
                4
            }
        }
    }

    /**
     * A field that cannot be made accessible or read yields null, which callers treat like an
     * absent value.
     */
    private fun readField(target: Any, field: Field): Any? {
        return try {
            field.isAccessible = true
            field.get(target)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Searches from the runtime class upward and returns the first field with that name. If that
     * field cannot be read, null is returned without looking further up.
     */
    private fun readFieldFromHierarchy(target: Any, fieldName: String): Any? {
        var current: Class<*>? = target.javaClass
        while (current != null && current != Any::class.java) {
            try {
                val field = current.getDeclaredField(fieldName)
                return readField(target, field)
            } catch (_: NoSuchFieldException) {
                current = current.superclass
            }
        }
        return null
    }

    /**
     * Limits the walk to GMS and ads packages, the known candidates, and containers, so unrelated
     * platform objects are not expanded.
     */
    private fun shouldTraverse(value: Any): Boolean {
        val className = value.javaClass.name
        return isProbeCandidateClass(className) ||
            className.startsWith(GMS_PREFIX) ||
            className.startsWith(ADS_PREFIX) ||
            value.javaClass.isArray ||
            value is Iterable<*> ||
            value is Map<*, *>
    }

    /**
     * Returns null both for non-wrappers and for cleared referents; the caller distinguishes
     * neither case.
     */
    private fun unwrapReference(value: Any): Any? {
        return when (value) {
            is AtomicReference<*> -> value.get()
            is Reference<*> -> value.get()
            else -> null
        }
    }

    /**
     * A field or element as read from its parent, before the traversal filter.
     */
    private data class ChildNode(val name: String, val value: Any)
    /**
     * A queued node; depth counts hops from the root, which is at depth 0.
     */
    private data class SearchNode(val value: Any, val path: String, val depth: Int)
}
