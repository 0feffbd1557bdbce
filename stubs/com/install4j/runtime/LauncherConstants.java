/*
 * Stand-in for the launcher maker's runtime constants (outside code that no registry serves).
 * MESSAGE_IDS are the ids of the messages that the native launcher shows; the message at
 * position i is written as launcher property 1000 + i.
 */
package com.install4j.runtime;

public interface LauncherConstants {

    String[] MESSAGE_IDS = {
        "launcherError",
        "javaNotFound",
        "javaVersionError",
        "startupError",
        "instanceRunning",
    };
}
