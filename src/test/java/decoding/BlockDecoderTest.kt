package decoding

import com.google.zxing.common.BitMatrix
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder
import org.junit.Assert.assertEquals
import org.junit.Test

class BlockDecoderTest {

    /** Check words of [data] appended, as the symbol's Reed-Solomon blocks hold them. */
    private fun block(data: List<Int>, ec: Int): List<Int> =
        (data + List(ec) { 0 }).toIntArray().also { ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(it, ec) }.toList()

    @Test
    fun aModeFourSymbolDecodesAndOneDamagedModuleIsCorrected() {
        // Mode 4 (standard symbol), then "HELLO MAXI" in code set A (A-Z = 1..26, space 32), padded with 33.
        val text = "HELLO MAXI".map { if (it == ' ') 32 else it - 'A' + 1 }
        val message = (listOf(4) + text).let { it + List(94 - it.size) { 33 } }
        val secondary = message.drop(10)
        val even = block(secondary.filterIndexed { i, _ -> i % 2 == 0 }, 20)
        val odd = block(secondary.filterIndexed { i, _ -> i % 2 == 1 }, 20)
        val codewords = block(message.take(10), 10) + even.zip(odd).flatMap { listOf(it.first, it.second) }

        // Where each codeword bit sits: the module that lights it when it alone is set.
        val symbol = BitMatrix(30, 33)
        for (y in 0 until 33) for (x in 0 until 30) {
            val probe = BitMatrix(30, 33).apply { set(x, y) }
            val read = ByteExtractor(probe).extract()
            val word = read.indexOfFirst { it.toInt() != 0 }
            if (word >= 0 && codewords[word] and read[word].toInt() != 0) symbol.set(x, y)
        }
        symbol.flip(0, 0)

        assertEquals("HELLO MAXI", BlockDecoder().decode(symbol).text)
    }
}
