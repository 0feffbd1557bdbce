/*
 * Holds a leaf's raw bytes. The byte-array constructor sets the length for layout. The empty
 * constructor is for reading, where ResourceNode.read takes the length from the header and seeks
 * to the data before readContent.
 */
package com.melmedor.icon;

import com.toolkit.util.io.DataReader;
import com.toolkit.util.io.DataWriter;

import java.io.IOException;

/**
 * The terminating node in the resource tree.
 *
 */
public class RawData extends ResourceNode {

    public RawData() {
    }

    public RawData(byte[] bytes) {
        data = bytes;
        setLength(bytes.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readContent(DataReader in) throws IOException {
        data = new byte[getLength()];
        in.readFully(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeContent(DataWriter out) throws IOException {
        out.write(data);
    }

    private byte[] data;
}
