package com.melmedor;

/**
 * Where the build reports its progress and log: the compile page implements it.
 */
public interface BuildLog {

    /**
     * The build has reached the given fraction (0 to 1); a non-null message says what it does.
     */
    void setProgress(String message, float progress);

    /**
     * A log line; detailed lines are only of interest in a verbose log.
     */
    void log(String message, boolean detail);

    void putString(String message);

    void remove(String message);

    void clear();

    void showErrorMessage(String message);
}
