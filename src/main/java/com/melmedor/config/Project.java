package com.melmedor.config;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The owner of a project's configuration parts: it knows the file the project is stored in, makes
 * paths relative to that file's folder and expands ${name} variables in values.
 */
public class Project {
    /**
     * Matches ${name} with a non-empty name that contains no '}'. For example, "${HOME}/lib" gives
     * group 1 "HOME", while "${}" is not matched.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    private String filePath;

    /**
     * @return the project file, or null while the project has not been saved
     */
    public String getFilePath() {
        return filePath;
    }

    protected void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * True while the project has no file yet.
     */
    public boolean isUnsaved() {
        return filePath == null;
    }

    /**
     * Relative paths of a project are taken relative to its file, never to the working directory.
     */
    public boolean isWorkingDirectoryRelative() {
        return false;
    }

    /**
     * Makes a file below the project file's folder relative to that folder; other files, and all
     * files of an unsaved project, are returned unchanged.
     */
    public File relativize(File file) {
        if (filePath == null || !file.isAbsolute()) {
            return file;
        }
        // The base is the project file's folder, made absolute so that a relative project path
        // still gives a usable base.
        Path base = new File(filePath).getAbsoluteFile().getParentFile().toPath();
        // Path.startsWith compares whole name elements, so "/a/bc" does not count as below "/a/b".
        if (!file.toPath().startsWith(base)) {
            return file;
        }
        String relative = base.relativize(file.toPath()).toString();
        // The base folder itself relativizes to an empty path, which is stored as ".".
        return new File(relative.length() == 0 ? "." : relative);
    }

    /**
     * Replaces each ${name} whose name is an environment variable of this machine by its value;
     * other variables, such as the launcher's own, stay as written.
     */
    public String expandVariables(String value) {
        Matcher matcher = VARIABLE.matcher(value);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String replacement = System.getenv(matcher.group(1));
            // quoteReplacement keeps any $ or \ in the value literal. An unknown name is put back
            // as its own matched text.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
