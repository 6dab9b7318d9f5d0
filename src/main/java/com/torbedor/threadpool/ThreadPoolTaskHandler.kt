/*
 * Sends reader tasks either to thread pools or to named handler queues from ReaderHandlerHub. Net
 * and IO tasks go to pools: net tasks at NORM_PRIORITY go straight to the online pool. Other net
 * tasks pass through a blocking queue that a dispatch thread drains into the network pool, or into
 * the high-priority pool when their priority is 4. IO tasks go to a pool backed by a LIFO deque.
 * Every other task goes to the DB, short or default handler, chosen by its type. All pools and the
 * dispatch thread are created together when the object is first used.
 */
package com.torbedor.threadpool

import android.util.Log
import com.torbedor.threadpool.config.RuntimeUtils
import com.torbedor.threadpool.queue.LifoLinkedBlockingDeque
import com.torbedor.threadpool.task.AbReaderTask
import com.torbedor.threadpool.task.ReaderDBTask
import com.torbedor.threadpool.task.ReaderDelayTaskWrapper
import com.torbedor.threadpool.task.ReaderIOTask
import com.torbedor.threadpool.task.ReaderNetTask
import com.torbedor.threadpool.task.ReaderShortTask
import fi.ReaderHandlerHub
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadPoolTaskHandler {
    private const val MAXIMUM_AUTOMATIC_THREAD_COUNT = 4
    private const val READER_TASK_HANDLER_THREAD_DEFAULT = "ZY-T-H-NOR"
    private const val READER_TASK_HANDLER_THREAD_SHORT = "ZY-T-H-SHORT"
    private const val READER_TASK_HANDLER_THREAD_DB = "ZY-T-H-DB"
    /**
     * Priority scale shared by tasks and threads; the task priority MAX_PRIORITY - 6, which is 4,
     * is the one that selects the high-priority pool.
     */
    const val MAX_PRIORITY = 10
    const val MIN_PRIORITY = 1
    const val NORM_PRIORITY = 5
    /**
     * Idle timeout in seconds for the network and high-priority pools; the IO and online pools
     * pass 0 milliseconds instead.
     */
    private const val keepAliveTime: Long = 300

    /**
     * Only recomputed by calculateBestThreadCount while it is 0.
     */
    private var bestThreadCount = 4

    private var highPriorityExecutor: ThreadPoolExecutor? = null
    private var networkExecutor: ThreadPoolExecutor? = null
    private var taskExecutorForIO: ThreadPoolExecutor? = null
    private var specialExecutorForOnline: ThreadPoolExecutor? = null
    /**
     * Guards execute and remove on the network and high-priority pools, which the dispatch thread
     * and removeTask callers reach from different threads.
     */
    private val executorLock = Any()
    /**
     * Holds net tasks whose priority is not NORM_PRIORITY until the dispatch thread takes them;
     * with no capacity given it is unbounded, so add does not fail for lack of room.
     */
    private val PREPARED_AB_READER_TASKS_QUEUE: BlockingQueue<AbReaderTask> = LinkedBlockingQueue()
    /**
     * Blocks in take while the queue is empty and forwards each task it takes. An interrupt ends
     * the loop through the catch, and the finally logs the exit. The cast holds because
     * addTaskIntoExecutor only queues ReaderNetTask.
     */
    private val readerTaskAddDispatch = Thread {
        Thread.currentThread().name = "readerTaskAddDispatch Thread"
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // 新任务自动排队
                val task = PREPARED_AB_READER_TASKS_QUEUE.take() as ReaderNetTask
                //对任务不重复添加
                if (!isTaskInQueue(task)) {
                    addTaskToNetExecutor(task)
                }
            }
        } catch (e: InterruptedException) {
            Log.e("readerTaskAddDispatch", "readerTaskAddDispatch is interrupted for shutting down.", e)
        } finally {
            Log.e("readerTaskAddDispatch", "readerTaskAddDispatch thread is terminated.")
        }
    }

    private fun calculateBestThreadCount(): Int {
        if (bestThreadCount == 0) {
            // Example: on a 2-core device with the field at 0, min(4, 2) stores 2, and later calls
            // return the stored 2.
            bestThreadCount = Math.min(
                    MAXIMUM_AUTOMATIC_THREAD_COUNT,
                    RuntimeUtils.availableProcessors())
        }
        return bestThreadCount
    }

    init {
        // One count sizes every pool: network core and max equal it, high-priority allows two more
        // threads, IO equals it and the online pool uses one more.
        val baseThreadCount = calculateBestThreadCount()
        // 优先级队列
        networkExecutor = ThreadPoolExecutor(
                baseThreadCount,
                baseThreadCount,
                keepAliveTime,
                TimeUnit.SECONDS,
                PriorityBlockingQueue(), createThreadFactory(NORM_PRIORITY, "ZY-T-P-NET-"))
        Log.e("ReaderTaskHandler", "init baseThreadCount $baseThreadCount")
        // 再高级队列,加缓冲100
        highPriorityExecutor = ThreadPoolExecutor(baseThreadCount, baseThreadCount + 2, keepAliveTime, TimeUnit.SECONDS,
                PriorityBlockingQueue<Runnable>(100),
                DefaultThreadFactory(6, "ZY-T-P-HIGH-"),
                RejectedExecutionHandler { r: Runnable, executor: ThreadPoolExecutor ->
                    Log.i(
                            "ReaderTaskHandler",
                            "rejectedExecution " + r.javaClass + " executor:" + executor.queue.size
                    )
                })
        // Lets even core threads of the high-priority pool exit after keepAliveTime idle seconds.
        highPriorityExecutor!!.allowCoreThreadTimeOut(true)
        // With core equal to max, this pool never grows past the base count, and further IO tasks
        // go to the deque.
        taskExecutorForIO = ThreadPoolExecutor(
                baseThreadCount,
                baseThreadCount,
                0L,
                TimeUnit.MILLISECONDS,
                LifoLinkedBlockingDeque(), createThreadFactory(NORM_PRIORITY - 1, "ZY-T-P-IO-"))
        // 再高一级上线程去做
        specialExecutorForOnline = ThreadPoolExecutor(
                baseThreadCount + 1,
                baseThreadCount + 1,
                0L,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>(),
                createThreadFactory(NORM_PRIORITY + 2, "ZY-T-P-SPEC-"))
        // Started last, so the pools it forwards to are already assigned when the first task
        // arrives.
        readerTaskAddDispatch.start()
    }

    private fun createThreadFactory(threadPriority: Int, threadNamePrefix: String): ThreadFactory {
        return DefaultThreadFactory(threadPriority, threadNamePrefix)
    }

    /**
     * 加入包装队列
     */
    private fun addTaskToNetExecutor(task: ReaderNetTask?) {
        try {
            // A PriorityBlockingQueue without a comparator orders by the tasks' natural order, so
            // tasks passed to execute here must be Comparable. A null task goes to the network
            // pool, where execute throws and the catch prints the trace. Example: priority 4 goes
            // to highPriorityExecutor, while priority 7 goes to networkExecutor.
            if (task == null || task.priority != MAX_PRIORITY - 6) {
                synchronized(executorLock) { if (networkExecutor != null) networkExecutor!!.execute(task) }
            } else {
                synchronized(executorLock) { if (highPriorityExecutor != null) highPriorityExecutor!!.execute(task) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Names each thread as prefix, pool number, "-thread-" and thread number. poolNumber is shared
     * by every factory, so pools are numbered in creation order. For example, the network pool,
     * built first in init, names its first thread ZY-T-P-NET-1-thread-1.
     */
    private class DefaultThreadFactory(private val threadPriority: Int, threadNamePrefix: String) : ThreadFactory {
        private val group: ThreadGroup
        private val namePrefix: String
        private val threadNumber = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread {
            val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L)
            // Threads are forced to be non-daemon, so a pool thread keeps the process alive while
            // it runs.
            if (t.isDaemon) {
                t.isDaemon = false
            }
            t.priority = threadPriority
            return t
        }

        companion object {
            private val poolNumber = AtomicInteger(1)
        }

        init {
            val s = System.getSecurityManager()
            // Uses the security manager's thread group when one is installed, else the group of
            // the thread creating the factory.
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-"
        }
    }

    /**
     * 分发队列
     */
    private fun getHandlerQueueType(t: AbReaderTask): String {
        // The type checks run in order, so a task that is both a ReaderDBTask and a
        // ReaderShortTask goes to the DB handler.
        return if (t is ReaderDBTask) {
            READER_TASK_HANDLER_THREAD_DB
        } else if (t is ReaderShortTask) {
            READER_TASK_HANDLER_THREAD_SHORT
        }else {
            READER_TASK_HANDLER_THREAD_DEFAULT
        }
    }

    @JvmStatic
    fun addTask(t: AbReaderTask) {
        addTask(t, 0)
    }

    @JvmStatic
    fun addTask(t: AbReaderTask, delayMillis: Long) {
        // Only a delay of exactly 0 takes the immediate path; any other value, negative included,
        // goes to a handler with that delay.
        if(delayMillis == 0L) {
            if(isToExecutorTask(t)) { //线程池直接执行
                addTaskIntoExecutor(t)
                return
            }
            var timeDelay: Long = 0
            // Lower priorities wait longer: priority 1 gives 4 * 20 = 80 and priority 4 gives 1 *
            // 20 = 20 for addTaskAtTime, while any other priority gives 0.
            when (t.priority) {
                1 -> timeDelay = 4
                2 -> timeDelay = 3
                3 -> timeDelay = 2
                4 -> timeDelay = 1
            }
            ReaderHandlerHub.getInstance()
                .getReaderHandler(getHandlerQueueType(t))
                .addTaskAtTime(t, timeDelay * 20)
        } else {
            // Delayed net and IO tasks are wrapped and scheduled on the default handler, whatever
            // pool their type would choose.
            if(isToExecutorTask(t)) {
                ReaderHandlerHub.getInstance()
                    .getReaderHandler(READER_TASK_HANDLER_THREAD_DEFAULT)
                    .addTask(ReaderDelayTaskWrapper(t), delayMillis)

            } else {
                ReaderHandlerHub.getInstance()
                    .getReaderHandler(getHandlerQueueType(t))
                    .addTask(t, delayMillis)
            }
        }
    }

    private fun isToExecutorTask(t: AbReaderTask): Boolean {
        return t is ReaderNetTask || t is ReaderIOTask
    }

    private fun addTaskIntoExecutor(t: AbReaderTask) {
        if (t is ReaderNetTask) {
            // Normal-priority net tasks skip the dispatch queue and go to the online pool through
            // submit, which wraps them; removeTask never touches this pool.
            if (t.priority != NORM_PRIORITY) {
                PREPARED_AB_READER_TASKS_QUEUE.add(t)
            } else {
                specialExecutorForOnline?.submit(t)
            }
        } else if(t is ReaderIOTask) {
            taskExecutorForIO?.execute(t)
        }
    }

    @JvmStatic
    fun removeTask(taskAb: AbReaderTask?) {
        if (taskAb == null) {
            return
        }
        // Net and IO tasks never reach the handlers here. Only net tasks are removed, and only
        // from the network and high-priority pools; a task already taken by a thread is no longer
        // in those queues.
        if(isToExecutorTask(taskAb)) {
            if(taskAb is ReaderNetTask) {
                synchronized(executorLock) {
                    networkExecutor?.remove(taskAb)
                    highPriorityExecutor?.remove(taskAb)
                }
            }
            return
        } else {
            ReaderHandlerHub.getInstance().getReaderHandler(getHandlerQueueType(taskAb)).removeTask(taskAb)
        }
    }

    private fun isTaskInQueue(task: ReaderNetTask?, executor: ThreadPoolExecutor): Boolean {
        return false
    }

    private fun isTaskInQueue(task: ReaderNetTask?): Boolean {
        // Picks the pool with the same priority rule as addTaskToNetExecutor.
        if (task == null || task.priority != MAX_PRIORITY - 6) {
            if (networkExecutor != null) {
                return isTaskInQueue(task, networkExecutor!!)
            }
        } else {
            return if (highPriorityExecutor != null) {
                isTaskInQueue(task, highPriorityExecutor!!)
            } else false
        }
        return false
    }
}
