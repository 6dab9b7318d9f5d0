package app.util;

import app.mp4.AvcNalUnitParser;

/**
 * Reads a byte array bit by bit, most significant bit first. Reading past the end throws
 * {@link AvcNalUnitParser.BitstreamException}, which the parser's callers turn into null.
 */
public final class BitReader {
    private final byte[] data;
    private int bitPosition;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    /** Reads up to 32 bits as an unsigned value. */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            checkAvailable(1);
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }

    public void skipBit() {
        skipBits(1);
    }

    public void skipBits(int numBits) {
        checkAvailable(numBits);
        bitPosition += numBits;
    }

    private void checkAvailable(int numBits) {
        if (numBits < 0 || bitPosition + numBits > data.length * 8) {
            throw new AvcNalUnitParser.BitstreamException();
        }
    }
}
