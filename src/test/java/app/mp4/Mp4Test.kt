package app.mp4

import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class Mp4Test {

    private fun bits(s: String): ByteArray =
        s.replace(" ", "").padEnd((s.replace(" ", "").length + 7) / 8 * 8, '0').chunked(8).map { it.toInt(2).toByte() }.toByteArray()

    private fun unit(type: Int, payload: ByteArray) =
        AvcNalUnitParser.split(ByteBuffer.wrap(byteArrayOf((type shl 3).toByte()) + payload)).single()

    @Test
    fun splitsUnitsAndParsesSequenceAndSliceHeaders() {
        // A sized unit of type 1 (LEB128 length 2), then a type-6 unit filling the rest.
        val units = AvcNalUnitParser.split(ByteBuffer.wrap(byteArrayOf(0x0A, 2, 7, 8, 0x30, 1, 2, 3)))
        assertEquals(listOf(1 to 2, 6 to 3), units.map { it.unitType to it.data.remaining() })

        // No extension or timing, one buffering pass, no gaps, flag6 set, cropping then no-skip
        // read as 0 0, and 3 bits "010" giving maxRefCount 3.
        val sps = AvcNalUnitParser.SequenceParameterSet.parse(
            unit(1, bits("0000 0 0 0 00000 000000000000 00000 0000 0000 0 0 0 000 0000 1 00 1 0 0 010")))!!
        assertTrue(sps.hasFrameCropping && !sps.hasNoDecodeSkip)
        assertEquals(3, sps.maxRefCount)
        // An extension bit is an unsupported feature.
        assertNull(AvcNalUnitParser.SequenceParameterSet.parse(unit(1, bits("0000 1 0000000"))))

        assertTrue(AvcNalUnitParser.SliceHeader.parse(sps, unit(6, bits("0 01 0")))!!.isDependedOn)
        assertFalse(AvcNalUnitParser.SliceHeader.parse(sps, unit(3, bits("1")))!!.isDependedOn)
        // Direct prediction of type 2: after maxRefCount skipped bits, an 8-bit 0 means unreferenced.
        assertFalse(AvcNalUnitParser.SliceHeader.parse(sps, unit(6, bits("0 10 1 0 0 0 0 000 00000000")))!!.isDependedOn)
    }

    @Test
    fun aUnitTooShortForItsFieldsParsesToNull() {
        assertNull(AvcNalUnitParser.SequenceParameterSet.parse(unit(1, bits("0000 0 1"))))
        val sps = AvcNalUnitParser.SequenceParameterSet.parse(
            unit(1, bits("0000 0 0 0 00000 000000000000 00000 0000 0000 0 0 0 000 0000 1 00 1 0 0 010")))!!
        assertNull(AvcNalUnitParser.SliceHeader.parse(sps, unit(6, byteArrayOf())))
    }

    @Test
    fun metadataEntriesKeepTheirRules() {
        assertEquals(2_082_844_801L, Mp4Timestamp.unixTimeToMp4TimeSeconds(1_500))
        assertFalse(Mp4Timestamp(1, 2) == Mp4Timestamp(1, 2, 1000))
        assertEquals(GeoLocation(90f, -180f), GeoLocation(90f, -180f))
        assertEquals(Mp4AlternateGroup(3).hashCode(), 3)
        runCatching { GeoLocation(90.5f, 0f) }.let { assertTrue(it.exceptionOrNull() is IllegalArgumentException) }
    }
}
