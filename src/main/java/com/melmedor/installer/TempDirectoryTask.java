/*
 * Base for build tasks that work in a temporary directory and can be cancelled from another
 * thread. Subclasses call createTempDirectory to get tempDir next to a temp file named with their
 * prefix, and they poll checkCancelled, which throws InterruptedException once cancel has run.
 * They call deleteTempDirectory to remove the files again. execute clears the cancel flag, so a
 * task can run again after a cancel when overrides call it.
 */
package com.melmedor.installer;

import com.melmedor.AbstractLauncher;
import com.melmedor.BuildLog;
import com.melmedor.MelmeDorApplication;
import com.melmedor.config.Project;

import java.io.File;
import java.io.IOException;

public abstract class TempDirectoryTask {

    protected BuildLog log;

    protected File tempDir;

    protected AbstractLauncher context;

    /**
     * The field is volatile, so a cancel from another thread is seen by checkCancelled without
     * locking.
     */
    private volatile boolean cancelled = false;

    private Project fileContext;

    public TempDirectoryTask(BuildLog log, AbstractLauncher context, Project fileContext) {
        this.log = log;
        this.context = context;
        this.fileContext = fileContext;
    }

    public BuildLog getLog() {
        return log;
    }

    public synchronized void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public File resolveFile(String file) {
        return FileUtils.resolveFile(file, fileContext);
    }

    public void execute() throws BuildException, InterruptedException {
        // Resetting the flag discards any cancel issued before execute started.
        cancelled = false;
    }

    protected abstract String getTempPrefix();

    protected void createTempDirectory() throws BuildException {
        File tempFile;
        try {
            // The temp file only supplies a unique name; the directory uses that name plus "_dir"
            // in the same folder, and the file is deleted once the directory exists.
            tempFile = File.createTempFile(getTempPrefix(), "");

        } catch (IOException e) {
            throw new BuildException("Cannot create temporary file");
        }
        tempDir = new File(tempFile.getParentFile(), tempFile.getName() + "_dir");
        // An existing directory with that name is reused as is.
        if (!tempDir.exists()) {
            log.log("Creating directory for temporary files", true);
            if (!tempDir.mkdir()) {
                throw new BuildException("Cannot create temporary directory " + tempDir.toString());
            }
        }

        tempFile.delete();
    }

    protected void deleteTempDirectory() {
        // In unattended mode, nothing is deleted.
        if (MelmeDorApplication.getInstance().isUnattended())
            return;
        log.log("Deleting temporary directory", false);
        File[] files = tempDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the top-level entries are deleted, so a non-empty subdirectory stays; the
                // directory delete then fails and is deferred to JVM exit.
                file.delete();
            }
            if (tempDir.exists()) {
                if (!tempDir.delete()) {
                    tempDir.deleteOnExit();
                }
            }
        }
    }

    public void checkCancelled() throws InterruptedException {
        if (cancelled)
            throw new InterruptedException();
    }

}
