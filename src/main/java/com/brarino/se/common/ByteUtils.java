package com.brarino.se.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte order throughout is little-endian: the byte at offset is the least significant, so {0x01,
 * 0x02, 0x00, 0x00} reads as 0x0201 = 513. Four (or eight) bytes from offset must exist in the
 * array.
 */
public class ByteUtils {
    /**
     * Converts an unsigned byte array to integer
     *
     * @param data - byte array to convert
     * @return integer representation of the byte array
     */
    public static final int byteArrayToInt(byte[] data) {
        return byteArrayToInt(data, 0);
    }

    /**
     * Converts an unsigned byte array to integer
     *
     * @param data   - byte array to convert
     * @param offset - offset in the array
     * @return integer representation of the byte array
     */
    public static final int byteArrayToInt(byte[] data, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = i * 8;
            // Masking with 0xff stops a negative byte from sign-extending across the higher bits.
            value |= (data[offset + i] & 0xff) << shift;
        }
        return value;
    }

    /**
     * Converts an unsigned byte array to long
     *
     * @param data   - byte array to convert
     * @param offset - offset in the array
     * @return long representation of the byte array
     */
    public static final long byteArrayToLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int shift = i * 8;
            // The cast to long must come before the shift; an int shifted by 32 or more wraps the
            // shift distance and would corrupt the upper four bytes.
            value |= ((long) (data[offset + i] & 0xff)) << shift;
        }
        return value;
    }

    /**
     * Converts an integer into a byte array
     *
     * @param data   - byte array to fill
     * @param offset - offset in the array
     * @param value  - integer to store
     */
    public static final void intToByteArray(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            int shift = i * 8;
            data[offset + i] = (byte) ((value >> shift) & 0xff);
        }
    }

    public static final void longToByteArray(byte[] data, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            int shift = i * 8;
            data[offset + i] = (byte) (0xffL & (value >> shift));
        }
    }

    /**
     * Reads a packet into buffer and returns its length as read, or -1 at once at the stream's
     * end. A reply may come in more than one read, so reading goes on until the total length its
     * header gives (the int at offset 4), the buffer is full or the stream ends.
     */
    public static int readPacket(InputStream in, byte[] buffer) throws IOException {
        int length = in.read(buffer);
        while (length >= 8 && length < Math.min(byteArrayToInt(buffer, 4), buffer.length)) {
            int read = in.read(buffer, length, buffer.length - length);
            if (read < 0) break;
            length += read;
        }
        return length;
    }

    /**
     * Converts an integer into a byte array
     *
     * @param value - integer to store
     * @return a byte array with integer inside
     */
    public static final byte[] intToByteArray(int value) {
        // Same layout as intToByteArray(data, offset, value), so byteArrayToInt(intToByteArray(v))
        // returns v.
        byte[] ret = new byte[4];
        ret[3] = (byte) ((value & 0xFF000000) >> 24);
        ret[2] = (byte) ((value & 0x00FF0000) >> 16);
        ret[1] = (byte) ((value & 0x0000FF00) >> 8);
        ret[0] = (byte) (value & 0x000000FF);
        return ret;
    }
}
