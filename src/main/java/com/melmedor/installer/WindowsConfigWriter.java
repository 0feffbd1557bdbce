/*
 * Adapts LauncherPropertiesBuilder to Windows. Paths are tested and written with backslashes, and
 * escaped newline pairs become CR LF before encoding. In service mode -Xrs is forced into
 * transformed values, and two boolean flags given at construction are added after the inherited
 * properties.
 */
package com.melmedor.installer;

import com.melmedor.config.ConfigStore;
import com.melmedor.config.ExecutableType;
import com.melmedor.config.ProjectConfig;

public class WindowsConfigWriter extends LauncherPropertiesBuilder {
    private boolean includeJre;
    private boolean includeTools;

    public WindowsConfigWriter(ProjectConfig cfg, ConfigStore platform,
                               String version, boolean includeJre,
                               boolean includeTools)
    {
        super(cfg, platform, version);
        this.includeJre = includeJre;
        this.includeTools = includeTools;
    }

    @Override
    protected boolean isAbsolutePath(String pathName) {
        // Example: \\host\share and C:\dir count as absolute. C: is too short, and dir\x fails
        // both tests.
        return pathName.startsWith("\\\\") ||
                (pathName.length() > 2) && (pathName.substring(1).startsWith(":\\"));
    }

    @Override
    protected String escape(String pathName) {
        return pathName.replace('/', '\\');
    }

    @Override
    protected String encodeValue(String s) {
        return super.encodeValue(normalizeNewlines(s));
    }

    @Override
    protected void build() throws BuildException {
        // The two flags are put only after all inherited properties have been built.
        super.build();
        putEscaped(154, toFlag(includeJre));
        putEscaped(155, toFlag(includeTools));
    }

    @Override
    protected String transformValue(String value) {
        // Example: "-Xmx256m" in a service build becomes "-Xmx256m -Xrs", while a value already
        // containing -Xrs is left as it is.
        if (config.getOutputConfig().getExecutableMode() == ExecutableType.SERVICE &&
                value.indexOf("-Xrs") < 0)
        {
            value = value + " -Xrs";
        }
        return value;
    }

    /**
     * Each backslash-n pair is overwritten in place by CR LF, so the length never changes and
     * found positions stay valid. Example: a, backslash, n, b becomes a, CR, LF, b.
     */
    private String normalizeNewlines(String value) {
        StringBuffer sb = new StringBuffer(value);
        int i = value.indexOf("\\n");
        while (i > -1) {
            sb.setCharAt(i, '\r');
            sb.setCharAt(i + 1, '\n');
            i = sb.toString().indexOf("\\n");
        }
        return sb.toString();
    }
}
