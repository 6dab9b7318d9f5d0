package com.cy.business.ad_core.load

import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.taskflow.TaskResult
import com.cy.library.logger.ADLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** Called after the requests of one ad source ended, with their results. */
typealias ExecuteFun<T> = suspend (String, List<TaskResult<out T>>) -> Unit

/** Called once after every request of the flow ended. */
typealias AfterExecuteFun<T> = suspend (List<TaskResult<out T>>) -> Unit

/**
 * A waterfall over the flow's request strategies: by priority, one fetcher after another, until
 * the flow has as many ads as it asked for.
 */
abstract class AdFlow(
    private val flowLoadParam: FlowLoadParam,
    private val createLoader: (String?, FetcherLoadParam) -> IAdFetcher<List<IAdEntity>>?
) {
    private val tag = "AdFlow#${flowLoadParam.requestPos}"

    private val tasks = mutableListOf<Pair<FetcherLoadParam, IAdFetcher<List<IAdEntity>>>>()
    private var job: Job? = null

    /**
     * The waiting request's callbacks. The fetcher holds them only weakly (BaseFetcher), so the
     * flow keeps them until the request ends: a garbage collection meanwhile would lose its answer.
     */
    private var waiting: Any? = null

    /** Builds one task per request strategy whose platform has a fetcher; false when none. */
    fun assembleTasks(): Boolean {
        tasks.clear()
        flowLoadParam.requestStrategyFlow.orEmpty()
            .sortedByDescending { it.priority }
            .filter { flowLoadParam.requestStrategyCheck?.isRuleDateValid(SDK.normalizePlatform(it.adPlatform), AdMainType.of(it.adMainType)) ?: true }
            .forEach { strategy ->
                val param = FetcherLoadParam(flowLoadParam, strategy)
                createLoader(param.adPlatform, param)?.let { tasks.add(param to it) }
            }
        ADLog.i(tag, "assembleTasks size:${tasks.size}")
        return tasks.isNotEmpty()
    }

    fun execute(
        scope: CoroutineScope,
        executeCompleted: ExecuteFun<List<IAdEntity>?>,
        afterCompleted: AfterExecuteFun<List<IAdEntity>?>
    ) {
        job = scope.launch {
            val all = mutableListOf<TaskResult<out List<IAdEntity>?>>()
            var fetched = 0
            for ((param, fetcher) in tasks) {
                if (fetched >= flowLoadParam.loadCount) break
                val timeout = param.requestStrategy.platformLoadTimeoutMs.takeIf { it > 0 } ?: 15_000L
                val result = withTimeoutOrNull(timeout) {
                    suspendCancellableCoroutine<TaskResult<out List<IAdEntity>?>> { cont ->
                        val onFetched: suspend (List<IAdEntity>) -> Unit = { ads ->
                            if (cont.isActive) cont.resume(TaskResult(param.adPlatform, ads, null))
                        }
                        val onFail: suspend (CYError) -> Unit = { err ->
                            if (cont.isActive) cont.resume(TaskResult(param.adPlatform, null, err))
                        }
                        waiting = onFetched to onFail
                        scope.launch { fetcher.loadAd(scope, onFetched, onFail) }
                    }
                } ?: TaskResult(param.adPlatform, null, CYError.Load.TimeoutNoFill)
                waiting = null
                fetched += result.result?.size ?: 0
                all.add(result)
                executeCompleted(param.adPlatform, listOf(result))
            }
            afterCompleted(all)
        }
    }

    fun cancel() {
        job?.cancel()
        tasks.forEach { it.second.cancel() }
    }

    fun onTimeOut() {
        ADLog.i(tag, "onTimeOut")
        cancel()
    }

    override fun toString(): String = "AdFlow(pos=${flowLoadParam.requestPos}, tasks=${tasks.map { it.first.adPlatform }})"
}
