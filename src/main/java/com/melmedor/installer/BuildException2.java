package com.melmedor.installer;

public class BuildException2 extends Exception {
    private boolean rootFlag;

    public BuildException2(String msg) {
        super(msg);
    }

    public BuildException2(Throwable cause) {
        super(cause);
    }

    public BuildException2(String msg, Throwable cause) {
        super(msg, cause);
    }

    public BuildException2(boolean root) {
        rootFlag = root;
    }

    public boolean isRoot() {
        // The root flag is taken from the innermost chained BuildException2, so wrapping does not
        // hide it; it defaults to false.
        if (getCause() instanceof BuildException2) {
            return ((BuildException2) getCause()).isRoot();
        }
        return rootFlag;
    }
}
