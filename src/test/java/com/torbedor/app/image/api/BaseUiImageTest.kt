/*
 * Checks that ImageView.loadImage fetches an image by URL and shows it as a bitmap. A JDK
 * HttpServer on a free local port serves a 6x4 PNG built in memory. The image router mapping is
 * installed, and an ImageView is placed in a real activity. The test then polls, idling the main
 * looper, until a BitmapDrawable appears or ten seconds pass.
 */
package com.torbedor.app.image.api

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.sun.net.httpserver.HttpServer
import com.torbedor.router.stub.TorbedorRouterMapping_image
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BaseUiImageTest {

    /**
     * Port 0 asks for any free port. serveCover reads the actual port back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() {
        server.stop(0)
    }

    /** A 6x4 PNG, drawn here, served at /cover.png. */
    private fun serveCover(): String {
        val image = BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB)
        // Every pixel gets the same colour, so only the image's size matters to the test.
        for (x in 0 until 6) for (y in 0 until 4) image.setRGB(x, y, 0x3366CC)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        server.createContext("/cover.png") { exchange ->
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/cover.png"
    }

    @Test
    fun imageViewShowsImageLoadedByUrl() {
        val url = serveCover()
        // Registers the image module's routes before loadImage is called.
        TorbedorRouterMapping_image().map()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val imageView = ImageView(activity)
        activity.setContentView(imageView)

        imageView.loadImage(url)

        val end = System.currentTimeMillis() + 10000
        // The image loads off the main thread and is delivered through the main looper, which
        // stays paused until idled. So each pass sleeps briefly and then idles the looper to let
        // the result reach the view.
        while (imageView.drawable !is BitmapDrawable && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val drawable = imageView.drawable
        assertTrue("no bitmap shown: $drawable", drawable is BitmapDrawable)
        val bitmap = (drawable as BitmapDrawable).bitmap
        // Glide fits the served 6x4 image to the view: the same shape, scaled.
        assertEquals(1.5, bitmap.width.toDouble() / bitmap.height, 0.02)
    }
}
