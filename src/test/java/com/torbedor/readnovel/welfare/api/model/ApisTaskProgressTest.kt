package com.torbedor.readnovel.welfare.api.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A welfare task as the server sends it: the first step neither done ("y") nor drawn ("gift")
 * is the current one, and its reward comes from that step's gift configuration.
 */
class ApisTaskProgressTest {

    private fun parse(json: String) = Gson().fromJson(json, TaskItemModel::class.java)

    @Test
    fun currentStepIsTheFirstNeitherDoneNorDrawn() {
        val task = parse(
            """{"id":"t1","user_info":{"status":["gift","y","n","n"],"times":2,"sum_times":4},
               "extend_conf":[{"gift_conf":[{"count":5}]},{"gift_conf":[{"count":6}]},
                              {"gift_conf":[{"count":7},{"count":3}]},{"gift_conf":[{"count":9}]}],
               "gift_conf":[{"count":1}]}"""
        )
        assertEquals(2, task.firstIncompleteIndex())
        assertTrue(task.userInfo!!.isNotComplete())
        assertEquals(10, task.currentTaskReward())
        assertEquals(2, task.completedTaskCount())
    }

    @Test
    fun allStepsDoneLeavesNoCurrentStepAndNoReward() {
        val task = parse("""{"user_info":{"status":["y","gift"]},"gift_conf":[{"count":4}]}""")
        assertEquals(-1, task.firstIncompleteIndex())
        assertFalse(task.userInfo!!.isNotComplete())
        assertEquals(0, task.currentTaskReward())
    }
}
