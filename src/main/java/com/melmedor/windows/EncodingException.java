package com.melmedor.windows;

import java.io.IOException;

/**
 * Thrown when text cannot be encoded in the charset a Windows structure needs.
 */
public class EncodingException extends IOException {

    /**
     * Keeps the charset failure as the cause, and callers that catch IOException catch this too.
     */
    public EncodingException(Throwable cause) {
        super(cause);
    }
}
