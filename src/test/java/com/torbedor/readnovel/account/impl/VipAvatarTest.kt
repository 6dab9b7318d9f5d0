/*
 * Starts MainActivity and waits for a visitor account. It wears frame d2 through one
 * VipAvatarRepo, then loads a second, new repo. The second repo must report d2 as worn; because it
 * is a separate instance, the check does not read the first repo's fields.
 */
package com.torbedor.readnovel.account.impl

import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.account.impl.repo.VipAvatarRepo
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The avatar frame the user wears is kept by the server and found worn on the next load. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipAvatarTest : AppTest() {

    @Test
    fun aWornFrameComesBackFromTheServer() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { account().name.isNotEmpty() }
        // runBlocking is used because the repo's calls are suspending functions.
        runBlocking { VipAvatarRepo().onAvatarWore("d2", "frame") }
        val next = VipAvatarRepo()
        // loadData fills idWore in the new instance.
        runBlocking { next.loadData(Loadable.From.ANY, null) }
        assertEquals("d2", next.idWore)
    }
}
