/*
 * Checks which thread runs each task kind handed to ThreadPoolTaskHandler, going by thread name
 * alone. Short tasks run on one fixed thread, and IO tasks run on a pool. Net tasks go to one of
 * three pools, chosen by their priority.
 */
package com.torbedor.threadpool

import com.torbedor.threadpool.task.ReaderIOTask
import com.torbedor.threadpool.task.ReaderNetTask
import com.torbedor.threadpool.task.ReaderShortTask
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Tasks handed to ThreadPoolTaskHandler run on the thread or pool their kind names.
 */
@RunWith(RobolectricTestRunner::class)
class RuntimeThreadPoolTest {

    /**
     * Sends the wrapped Runnable through the handler and returns the name of the thread that ran
     * it. The latch waits up to 5 seconds and also makes the write to name visible here.
     */
    private fun threadOf(task: (Runnable) -> com.torbedor.threadpool.task.AbReaderTask): String {
        val done = CountDownLatch(1)
        var name = ""
        ThreadPoolTaskHandler.addTask(task(Runnable {
            name = Thread.currentThread().name
            done.countDown()
        }))
        assertTrue(done.await(5, TimeUnit.SECONDS))
        return name
    }

    @Test
    fun tasksRunOnTheNamedPools() {
        val short = threadOf { ReaderShortTask(it) }
        assertTrue(short, short == "ZY-T-H-SHORT")
        val io = threadOf { ReaderIOTask(it) }
        assertTrue(io, io.startsWith("ZY-T-P-IO-"))
        val online = threadOf { ReaderNetTask(it) }
        assertTrue(online, online.startsWith("ZY-T-P-SPEC-"))
        // Net tasks with no priority, with a high priority and with the minimum priority land on
        // three different pools.
        val high = threadOf { ReaderNetTask(it, ThreadPoolTaskHandler.MAX_PRIORITY - 6) }
        assertTrue(high, high.startsWith("ZY-T-P-HIGH-"))
        val net = threadOf { ReaderNetTask(it, ThreadPoolTaskHandler.MIN_PRIORITY) }
        assertTrue(net, net.startsWith("ZY-T-P-NET-"))
    }
}
