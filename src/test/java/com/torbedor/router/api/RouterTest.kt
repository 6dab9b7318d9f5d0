/*
 * Checks the router's three kinds of lookup by path: providers, activities opened through a built
 * request, and fragments. No test starts the app or loads anything itself, so each relies on the
 * router being ready once the Robolectric application is created. The tests share only the
 * router's singleton, and each reads it by both getInstance() and instance.
 */
package com.torbedor.router.api

import android.app.Activity
import android.content.Intent
import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.app.image.api.PATH_IMAGE_BUILDER
import com.torbedor.app.image.impl.GlideImageBuilder
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.api.MainIntentConst
import com.torbedor.readnovel.main.impl.IMainProvider
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.wallet.api.IVipCashierProvider
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The router as EvaApplication initialises it, through the tables RouterInitializer loads.
 */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @Test
    fun providerByPathAndByInterfaceFromTheTables() {
        val builder = Router.getInstance().getProvider(PATH_IMAGE_BUILDER)
        assertTrue(builder is GlideImageBuilder)
        // getInstance() and instance give the same router, and the provider is held rather than
        // built anew on each call. Every lookup form must hand back this one instance: by path, by
        // KClass, through the KClass helper, and through the reified path extension.
        assertSame(builder, Router.instance.getProvider(PATH_IMAGE_BUILDER))
        assertSame(builder, IImageBuilder::class.insOrNull(PATH_IMAGE_BUILDER))
        assertSame(builder, insOrNull(IImageBuilder::class, PATH_IMAGE_BUILDER))
        assertSame(builder, PATH_IMAGE_BUILDER.insOrNull<IImageBuilder>())
        // A provider of another interface at that path is no answer either.
        assertNull(PATH_IMAGE_BUILDER.insOrNull<IMain>())
    }

    @Test
    fun activityOpensByPathWithExtrasAndFlags() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Two string extras and one flag go on the request. Navigating from a plain Activity
        // leaves the started intent in that activity's shadow, where the asserts below read it
        // back.
        Router.instance.build("/main/page_main/act")
            .withString(MainIntentConst.KEY_FROM, MainIntentConst.VAL_FROM_IN_APP)
            .withString(MainIntentConst.KEY_HOME_TAB_TYPE, "bookshelf")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(MainIntentConst.VAL_FROM_IN_APP, started.getStringExtra(MainIntentConst.KEY_FROM))
        assertEquals("bookshelf", started.getStringExtra(MainIntentConst.KEY_HOME_TAB_TYPE))
        // The flag is tested as a single bit, so any other flags on the intent don't fail the
        // check.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The main module's provider comes from the same table.
        assertTrue(IMain.insOrNull() is IMainProvider)
    }

    @Test
    fun fragmentByPathFromTheTables() {
        val fragment = Router.instance.getFragment("/main/welfare/fragment/")
        assertTrue(fragment is RewardFragment)
    }

    @Test
    fun unknownPathGivesNothing() {
        // An unknown path gives null from every getter and starts no activity. insWithNpe instead
        // turns the miss into a NullPointerException, which runCatching catches here.
        assertNull(Router.getInstance().getProvider("/main/nowhere/"))
        assertNull(insOrNull<IMain>("/main/nowhere/"))
        assertNull(Router.instance.getFragment("/main/nowhere/fragment/"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.getInstance().build("/main/nowhere/act").withString("position", "test").navigation(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
        val npe = runCatching { insWithNpe<IVipCashierProvider>("/main/nowhere/") }.exceptionOrNull()
        assertTrue(npe is NullPointerException)
    }
}
