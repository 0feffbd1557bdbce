/*
 * Declares a callback contract made of a readiness check and an accept(Object) sink.
 */
package com.app.platform;

public interface ValueHandler {
    boolean isReady();

    void accept(Object value);
}
