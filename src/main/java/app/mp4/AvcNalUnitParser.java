/*
 * Splits a byte buffer into units, each starting with a one-byte header, and then reads selected
 * fields bit by bit from two unit types. A caller runs split, passes a type 1 unit to
 * SequenceParameterSet.parse, and then passes that result with each type 3 or 6 unit to
 * SliceHeader.parse, which reports through isDependedOn whether the unit is referenced. Both
 * parsers copy their bytes out through read-only views, so the split units keep their positions
 * and can be parsed again. Stream features the parsers don't handle raise BitstreamException,
 * which each parse method turns into a null result.
 */
package app.mp4;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.util.Assertions;
import app.util.BitReader;

/** Splits a buffer into units and parses their headers. */
public abstract class AvcNalUnitParser {
    /** Throws when {@code condition} is set, i.e. when a feature this parser does not handle is used. */
    static void checkCondition(boolean condition) throws BitstreamException {
        throwIfTrue(condition);
    }
    /** Parameters read from a unit of type 1. */
    public static final class SequenceParameterSet {
        /**
         * The constructor throws whenever hasExtension, hasVuiTiming or hasGaps is read as true,
         * so every instance it returns has all three false.
         */
        public final boolean hasGaps;
        public final int maxRefCount;
        public final boolean hasNoDecodeSkip;
        public final boolean hasExtension;
        public final boolean hasVuiTiming;
        public final boolean hasFrameCropping;
        /**
         * Fields are read in one fixed bit order, and each read advances the reader, so moving or
         * removing any step shifts every later field.
         */
        private SequenceParameterSet(NalUnit nalUnit) throws BitstreamException {
            Assertions.checkArgument(nalUnit.unitType == 1);
            // The remaining bytes are copied through a read-only view, whose position is separate,
            // so nalUnit.data stays where split left it.
            byte[] nalUnitBytes = new byte[nalUnit.data.remaining()];
            nalUnit.data.asReadOnlyBuffer().get(nalUnitBytes);
            BitReader reader = new BitReader(nalUnitBytes);
            reader.skipBits(4);
            checkCondition(hasExtension = reader.readBit());
            // When this bit is set, 64 bits and an optional code follow, then another flag; if
            // that flag is set, 47 more bits are skipped.
            if (reader.readBit()) {
                skipTimingInfo(reader);
                hasVuiTiming = reader.readBit();
                if (hasVuiTiming) {
                    reader.skipBits(47);
                }
            } else {
                hasVuiTiming = false;
            }
            boolean flag4 = reader.readBit();
            // The 5-bit count gives count + 1 passes, from 1 to 32; each pass skips 12 bits and
            // reads 5, plus one more bit when the value exceeds 7, so a value of 9 costs 18 bits.
            int max_dec_frame_buffering = reader.readBits(5);
            for (int i = 0; i <= max_dec_frame_buffering; i++) {
                reader.skipBits(12);
                if (reader.readBits(5) > 7) {
                    reader.skipBit();
                }
                // The loop runs at least once, so a set hasVuiTiming always rejects the unit here.
                checkCondition(hasVuiTiming);
                if (flag4) {
                    if (reader.readBit()) {
                        reader.skipBits(4);
                    }
                }
            }
            // Each 4-bit value is one less than the number of bits to skip: values 3 and 5 skip 4
            // bits and then 6.
            int log2_max_mv_length_minus1 = reader.readBits(4);
            int log2_max_mv_length_vertical_minus1 = reader.readBits(4);
            reader.skipBits(log2_max_mv_length_minus1 + 1);
            reader.skipBits(log2_max_mv_length_vertical_minus1 + 1);
            checkCondition(hasGaps = reader.readBit());
            reader.skipBits(3);
            reader.skipBits(4);
            boolean flag6 = reader.readBit();
            if (flag6) {
                reader.skipBits(2);
            }
            // The ternary reads the second bit only when the first is 0, so this step consumes one
            // or two bits, and the flag is true if either bit is set.
            hasFrameCropping = reader.readBit() ? true : reader.readBit();
            if (hasFrameCropping) {
                hasNoDecodeSkip = reader.readBit() ? true : reader.readBit();
            } else {
                // Without frame cropping, no bits are read for this flag and it defaults to true.
                hasNoDecodeSkip = true;
            }
            if (flag6) {
                // Three bits plus one give 1 to 8; SliceHeader skips this many bits.
                maxRefCount = reader.readBits(3) + 1;
            } else {
                maxRefCount = 0;
            }
        }
        /** Returns the parsed parameters, or null if the unit uses an unsupported feature. */
        @Nullable
        public static SequenceParameterSet parse(NalUnit nalUnit) {
            try {
                return new SequenceParameterSet(nalUnit);
            } catch (BitstreamException ex) {
                // unsupported stream feature
                return null;
            }
        }
        /**
         * Skips 64 fixed bits, then, if the next bit is set, one variable-length code.
         */
        private static void skipTimingInfo(BitReader reader) {
            reader.skipBits(64);
            if (reader.readBit()) {
                skipExpGolombCode(reader);
            }
        }
    }
    /** Header of a unit of type 3 or 6. */
    public static final class SliceHeader {
        private final boolean referenced;
        private SliceHeader(SequenceParameterSet sequenceParameterSet, NalUnit nalUnit)
                throws BitstreamException {
            Assertions.checkArgument(nalUnit.unitType == 6 || nalUnit.unitType == 3);
            // At most four bytes are copied, which also handles shorter units; the longest path
            // below reads 28 bits (1+2+1+1+1+1+1+1, up to 8 for maxRefCount, then 3 and 8), which
            // fits in the 32 copied.
            byte[] headerBytes = new byte[Math.min(4, nalUnit.data.remaining())];
            nalUnit.data.asReadOnlyBuffer().get(headerBytes);
            BitReader reader = new BitReader(headerBytes);
            checkCondition(sequenceParameterSet.hasExtension);
            // A set first bit ends parsing with the field false; the field is assigned directly
            // because the local declared below doesn't exist yet.
            if (reader.readBit()) {
                referenced = false;
                return;
            }
            int sliceType = reader.readBits(2);
            boolean directPrediction = reader.readBit();
            checkCondition(sequenceParameterSet.hasVuiTiming);
            boolean referenced;
            // With the direct-prediction bit clear, no more bits are read and the unit counts as
            // referenced.
            if (!directPrediction) {
                referenced = true;
            } else {
                // Short-circuit: types 3 and 0 take true without reading, while types 1 and 2 read
                // one bit.
                boolean explicitReference = sliceType == 3 || sliceType == 0 || reader.readBit();
                reader.skipBit();
                // The unit is rejected unless hasFrameCropping is true and, when the next bit is
                // set, unless hasNoDecodeSkip is also true.
                checkCondition(!sequenceParameterSet.hasFrameCropping);
                if (reader.readBit()) {
                    checkCondition(!sequenceParameterSet.hasNoDecodeSkip);
                    reader.skipBit();
                }
                checkCondition(sequenceParameterSet.hasGaps);
                if (sliceType != 3) {
                    reader.skipBit();
                }
                reader.skipBits(sequenceParameterSet.maxRefCount);
                // Only type 1 with its explicit bit clear reaches this 3-bit skip, because type 3
                // always has explicitReference set.
                if (sliceType != 2 && sliceType != 0 && !explicitReference) {
                    reader.skipBits(3);
                }
                // Types 3 and 0 carry no 8-bit value and always count as referenced.
                referenced = sliceType == 3 || sliceType == 0 || reader.readBits(8) != 0;
            }
            this.referenced = referenced;
        }
        /** Returns the parsed header, or null if the unit uses an unsupported feature. */
        @Nullable
        public static SliceHeader parse(SequenceParameterSet sequenceParameterSet, NalUnit nalUnit) {
            try {
                return new SliceHeader(sequenceParameterSet, nalUnit);
            } catch (BitstreamException ex) {
                // unsupported stream feature
                return null;
            }
        }
        /** Returns whether the unit is depended on by other units. */
        public boolean isDependedOn() {
            return referenced;
        }
    }
    /** A unit split from the buffer. */
    public static final class NalUnit {
        /** Unit type taken from the header byte. */
        public final int unitType;
        /** Unit data following the header. */
        public final ByteBuffer data;
        private NalUnit(int nalUnitType, ByteBuffer data) {
            this.unitType = nalUnitType;
            this.data = data;
        }
    }
    /**
     * Unchecked, and caught only by the two parse methods, which return null for it.
     */
    public static class BitstreamException extends RuntimeException {}
    private static void throwIfTrue(boolean expression) throws BitstreamException {
        if (expression) {
            throw new BitstreamException();
        }
    }
    /** Reads an unsigned LEB128 value of at most eight bytes. */
    private static int readLeb128(ByteBuffer bs) {
        int value = 0;
        // Each byte adds its low seven bits, least significant group first, and a clear top bit
        // ends the value: bytes 0x96 0x01 give 0x16 + (1 << 7) = 150. From the fifth byte on, the
        // shift is 28 or more, so larger values overflow an int; a negative result is caught by
        // the size check in split.
        for (int i = 0; i < 8; i++) {
            int leb128_byte = bs.get();
            value |= ((leb128_byte & 0x7f) << (i * 7));
            if ((leb128_byte & 0x80) == 0) {
                break;
            }
        }
        return value;
    }
    /** Split the buffer into units. */
    public static List<NalUnit> split(ByteBuffer buffer) {
        // Reading goes through a read-only view, so the caller's buffer position is unchanged.
        ByteBuffer readOnlyBuffer = buffer.asReadOnlyBuffer();
        List<NalUnit> nalUnits = new ArrayList<>();
        while (readOnlyBuffer.hasRemaining()) {
            // get returns a signed byte, but the masks below use only bits 1 to 6, so sign
            // extension doesn't matter. For header 0x0A the type is 1, bit 2 is clear and bit 1 is
            // set, so a size field follows.
            int header = readOnlyBuffer.get();
            int nalType = (header >> 3) & 0xf;
            if (((header >> 2) & 1) != 0) {
                // extension byte
                readOnlyBuffer.get();
            }
            // size field present, else the unit fills the rest of the buffer
            int size;
            if (((header >> 1) & 1) != 0) {
                // If the header is the last byte and its extension or size flag is set, get throws
                // BufferUnderflowException instead of the loop ending.
                int size_byte_num = readLeb128(readOnlyBuffer);
                size = size_byte_num;
            } else {
                // Without a size field, this unit takes all remaining bytes, so it is the last one
                // returned.
                size = readOnlyBuffer.remaining();
            }
            // A negative or oversized size stops the loop, which drops that unit and keeps the
            // ones before it.
            if (size < 0 || size > readOnlyBuffer.remaining()) {
                break;
            }
            // The duplicate shares content with the caller's buffer and starts at the unit's first
            // byte; the limit bounds it to size bytes, and a size of 0 gives an empty unit.
            ByteBuffer nalUnit = readOnlyBuffer.duplicate();
            nalUnit.limit(readOnlyBuffer.position() + size);
            NalUnit unit = new NalUnit(nalType, nalUnit);
            nalUnits.add(unit);
            // Moving past the unit lets the next pass read the following header.
            readOnlyBuffer.position(readOnlyBuffer.position() + size);
        }
        return nalUnits;
    }
    /** Skips a code made of leading zero bits, a one bit and as many value bits as zeros. */
    private static void skipExpGolombCode(BitReader reader) {
        // Example: bits 0 0 1 1 0 count two zeros, then skip the two value bits 1 0; with 32 or
        // more zeros, no value bits are skipped.
        int leadingZeros = 0;
        while (!reader.readBit()) {
            leadingZeros++;
        }
        if (leadingZeros < 32) reader.skipBits(leadingZeros);
    }
}
