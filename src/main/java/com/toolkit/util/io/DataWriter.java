package com.toolkit.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes little-endian binary data. Unbuffered: every call goes straight to the underlying stream.
 */
public class DataWriter {

    private final OutputStream out;
    /**
     * Reused by every multi-byte write, so one instance must not be written from two threads at
     * once.
     */
    private final byte[] scratch = new byte[4];

    public DataWriter(OutputStream out) {
        this.out = out;
    }

    /**
     * Writes the low 8 bits of b.
     */
    public void write(int b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b) throws IOException {
        out.write(b, 0, b.length);
    }

    public void writeShort(short value) throws IOException {
        // Same bytes as writeWord; a negative value writes its two's-complement low 16 bits, so -1
        // gives 0xFF 0xFF.
        writeWord(value);
    }

    /**
     * Writes the low 16 bits of value.
     */
    public void writeWord(int value) throws IOException {
        scratch[0] = (byte) value;
        scratch[1] = (byte) (value >> 8);
        out.write(scratch, 0, 2);
    }

    public void writeInt(int value) throws IOException {
        scratch[0] = (byte) value;
        scratch[1] = (byte) (value >> 8);
        scratch[2] = (byte) (value >> 16);
        scratch[3] = (byte) (value >> 24);
        // Low byte first: 0x12345678 is written as 78 56 34 12.
        out.write(scratch, 0, 4);
    }

    /**
     * Writes the low 32 bits of value.
     */
    public void writeUnsignedInt(long value) throws IOException {
        writeInt((int) value);
    }
}
