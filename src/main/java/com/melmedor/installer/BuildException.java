package com.melmedor.installer;

public class BuildException extends Exception {
    /**
     * Only the boolean constructor sets this. The others leave it false.
     */
    private boolean rootFlag;

    public BuildException(String msg) {
        super(msg);
    }

    public BuildException(Throwable cause) {
        super(cause);
    }

    public BuildException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * This constructor sets neither a message nor a cause.
     */
    public BuildException(boolean root) {
        rootFlag = root;
    }

    public boolean isRoot() {
        // The root flag is taken from the innermost chained BuildException, so wrapping does not
        // hide it; it defaults to false.
        if (getCause() instanceof BuildException) {
            return ((BuildException) getCause()).isRoot();
        }
        return rootFlag;
    }
}
