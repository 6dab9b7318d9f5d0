package decoding;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.maxicode.decoder.MaxiCodeParsers;

/** Reads the codeword bytes of a MaxiCode symbol's 30 x 33 module grid (ZXing's reader). */
final class ByteExtractor {
    private final BitMatrix image;

    ByteExtractor(BitMatrix image) {
        this.image = image;
    }

    byte[] extract() {
        return MaxiCodeParsers.readCodewords(image);
    }
}
