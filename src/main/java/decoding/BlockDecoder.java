/*
 * Decodes a MaxiCode symbol matrix. ByteExtractor yields the raw codewords, and correctBlock then
 * repairs them in place: first the primary block, then the even and odd interleaved halves of the
 * secondary block. The mode is read from the low four bits of byte 0, and only after the primary
 * block has been corrected. It sets how the secondary codewords split into data and check symbols.
 * The corrected data codewords are then packed without their check codewords and handed to
 * PayloadParser together with the mode.
 */
package decoding;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

/**
 * Reads codeword bytes from a MaxiCode BitMatrix, Reed-Solomon corrects each block, then passes the
 * compacted message bytes to PayloadParser.
 */
public final class BlockDecoder {
    /**
     * One corrector over the 64-element MaxiCode field serves every block that correctBlock
     * repairs.
     */
    private final ReedSolomonDecoder corrector = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    // i == 0 corrects every position; 1 or 2 only the even or odd interleaved positions
    private void correctBlock(byte[] arr, int arry_s, int m_len, int ec_len, int i) throws ChecksumException {
        int interleaved = i == 0 ? 1 : 2;
        // With interleave 2 each half is decoded on its own: for 84+40 codewords, each half holds
        // 62 entries with 40/2 = 20 check symbols.
        int[] subarr = new int[(m_len + ec_len) / interleaved];
        for (int i_ = 0; i_ < m_len + ec_len; i_++) {
            if (i == 0 || i_ % interleaved == i - 1) {
                subarr[i_ / interleaved] = arr[arry_s + i_] & 255;
            }
        }
        try {
            this.corrector.decode(subarr, ec_len / interleaved);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }
        // Only the m_len data positions are written back, and decode copies only data positions
        // onward.
        for (int j = 0; j < m_len; j++) {
            if (i == 0 || j % interleaved == i - 1) {
                arr[j + arry_s] = (byte) subarr[j / interleaved];
            }
        }
    }

    public DecoderResult decode(BitMatrix image) throws ChecksumException, FormatException {
        return decode(image, null);
    }

    public DecoderResult decode(BitMatrix image, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
        byte[] result = new ByteExtractor(image).extract();
        correctBlock(result, 0, 10, 10, 0);
        // The mode sits in the low nibble of the first corrected primary codeword.
        int format = result[0] & 15;
        byte[] corrected;
        if (format == 2 || format == 3 || format == 4) {
            correctBlock(result, 20, 84, 40, 1);
            correctBlock(result, 20, 84, 40, 2);
            // 94 = 10 primary data bytes + 84 secondary data bytes; mode 5 gives 10 + 68 = 78.
            corrected = new byte[94];
        } else if (format == 5) {
            correctBlock(result, 20, 68, 56, 1);
            correctBlock(result, 20, 68, 56, 2);
            corrected = new byte[78];
        } else {
            throw FormatException.getFormatInstance();
        }
        System.arraycopy(result, 0, corrected, 0, 10);
        // Source index 20 skips the ten primary check codewords at indices 10 to 19.
        System.arraycopy(result, 20, corrected, 10, corrected.length - 10);
        return PayloadParser.parse(corrected, format);
    }
}
