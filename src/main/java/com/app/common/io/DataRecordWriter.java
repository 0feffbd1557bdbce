package com.app.common.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A data stream of records: ints and longs as DataOutputStream writes them, strings as their
 * length followed by their characters.
 */
public class DataRecordWriter extends DataOutputStream {

    public DataRecordWriter(OutputStream out) {
        super(out);
    }

    /**
     * The number of UTF-8 bytes, then the bytes.
     */
    public void writeString(String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        // Byte count, not character count: "é" writes 2, then two bytes.
        writeInt(bytes.length);
        write(bytes);
    }

    /**
     * The number of characters, then the characters in UTF-16LE, as Windows text.
     */
    public void writeText(String s) throws IOException {
        // Count of UTF-16 code units; the bytes that follow are twice as many, so "ab" writes 2,
        // then 4 bytes.
        writeInt(s.length());
        write(s.getBytes("UTF-16LE"));
    }
}
