/*
 * Exercises the Java-side helpers the reading engine calls: the signature store in CoreContext,
 * BitmapMgr's bitmap creation and book-side drawing, and JNIPaintInfoBar's top and bottom bars.
 * Native graphics mode makes drawing real, so each test can read pixels back from fresh bitmaps.
 */
package com.torbedor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import com.torbedor.iReader.JNI.ui.JNIInformation
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Java side the reading engine calls: its context provider, bitmaps and info bar painter. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EngineBridgeTest {

    @Test
    fun signatureStoredThroughTheRoutedProviderVerifiesOnlyAtItsLength() {
        CoreContext.storeSignature("so", byteArrayOf(1, 2, 3))
        val read = ByteArray(3)
        // The stored bytes are copied into the caller's buffer. A check passes only when the
        // buffer has the stored length, so a 2-byte buffer fails, and so does an unknown key.
        assertTrue(CoreContext.verifySignature("so", read))
        assertArrayEquals(byteArrayOf(1, 2, 3), read)
        assertTrue(!CoreContext.verifySignature("so", ByteArray(2)) && !CoreContext.verifySignature("none", read))
    }

    @Test
    fun bitmapsAndBookSidesAreDrawn() {
        assertEquals(Bitmap.Config.ARGB_8888, BitmapMgr.getBitmapWH(4, 3, null).config)
        // The colour argument fills the whole bitmap, so the centre pixel reads back red.
        assertEquals(Color.RED, BitmapMgr.getBitmapWH_BgGL(4, 4, Color.RED, 0, null, null, null).getPixel(2, 2))
        val page = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // The first rect is painted one brown and the second a darker brown. The pixels at (10,10)
        // and (30,10) are the centres of the two rects.
        BitmapMgr.drawBookSideToBitmap(Canvas(page), RectF(0f, 0f, 20f, 20f), RectF(20f, 0f, 40f, 20f))
        assertEquals(Color.rgb(0x8d, 0x6e, 0x63), page.getPixel(10, 10))
        assertEquals(Color.rgb(0x5d, 0x40, 0x37), page.getPixel(30, 10))
    }

    @Test
    fun infoBarPaintsTheBarsItsFlagsAsk() {
        val painter = JNIPaintInfoBar().apply { setPaintParam(Color.BLACK, 1f) }
        val info = JNIInformation().apply { mChapName = "Chapter 1"; mReadPercent = 0.5f; mPowerPercent = 1f }
        val area = JNIInformationbarArea().apply { mLeft = 0; mRight = 300; mWidth = 300; mBarHeightT = 30; mBarHeightB = 30; mBottom = 70 }
        // Paints into a new 300x100 bitmap with the given bar flags. It reports whether any pixel
        // is set in the top band (rows 0 to 29) and in the bottom band (rows 70 to 99).
        fun painted(flags: Int): Pair<Boolean, Boolean> {
            val page = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)
            painter.drawToCanvas(info, Canvas(page), area.apply { mShowBarFlag = flags }, true)
            fun any(top: Int) = (0 until 300).any { x -> (top until top + 30).any { y -> page.getPixel(x, y) != 0 } }
            return any(0) to any(70)
        }
        // Flag 1 paints only the top bar, and flag 2 only the bottom bar.
        assertEquals(true to false, painted(1))
        assertEquals(false to true, painted(2))
    }
}
