package com.toolkit.util.io;

import java.io.IOException;

/**
 * An object that writes itself as binary data.
 */
public interface Writable {

    /**
     * Writes at the writer's current position, in little-endian order as DataWriter produces it.
     */
    void write(DataWriter out) throws IOException;
}
