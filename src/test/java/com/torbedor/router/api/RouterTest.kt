package com.torbedor.router.api

import android.app.Activity
import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.app.image.api.PATH_IMAGE_BUILDER
import com.torbedor.app.image.impl.GlideImageBuilder
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.wallet.api.IVipCashierProvider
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
        assertSame(builder, Router.instance.getProvider(PATH_IMAGE_BUILDER))
        assertSame(builder, IImageBuilder::class.insOrNull(PATH_IMAGE_BUILDER))
        assertSame(builder, insOrNull(IImageBuilder::class, PATH_IMAGE_BUILDER))
        assertSame(builder, PATH_IMAGE_BUILDER.insOrNull<IImageBuilder>())
        // A provider of another interface at that path is no answer either.
        assertNull(PATH_IMAGE_BUILDER.insOrNull<IMain>())
    }

    @Test
    fun unknownPathGivesNothing() {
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
