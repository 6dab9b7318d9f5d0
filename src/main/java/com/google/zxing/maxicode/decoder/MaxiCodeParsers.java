package com.google.zxing.maxicode.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

/**
 * Opens ZXing's package-private MaxiCode codeword reader and payload parser to the app's
 * {@code decoding.ByteExtractor} and {@code decoding.PayloadParser}.
 */
public final class MaxiCodeParsers {

    private MaxiCodeParsers() {
    }

    public static byte[] readCodewords(BitMatrix image) {
        return new BitMatrixParser(image).readCodewords();
    }

    public static DecoderResult parse(byte[] bytes, int mode) throws FormatException {
        return DecodedBitStreamParser.decode(bytes, mode);
    }
}
