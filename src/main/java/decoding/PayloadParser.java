package decoding;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.MaxiCodeParsers;

/** Turns corrected MaxiCode message bytes of a mode into text (ZXing's parser). */
final class PayloadParser {

    private PayloadParser() {
    }

    static DecoderResult parse(byte[] bytes, int mode) throws FormatException {
        return MaxiCodeParsers.parse(bytes, mode);
    }
}
