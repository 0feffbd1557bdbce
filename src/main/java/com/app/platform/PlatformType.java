/*
 * Defines a fixed set of operating-system platforms as singleton instances, compared by identity,
 * each mapping to a display name, numeric code, platform id, separators and install defaults.
 * current() picks one of them from the Platform detection checks. Methods branch on which constant
 * this is and throw RuntimeException for any instance outside the seven. The library path
 * variable, comment prefix and script extensions come from Platform, keyed by getCode(), so both
 * Solaris constants get identical answers there.
 */
package com.app.platform;

public class PlatformType {
    /**
     * Every method tests these with ==, and the private constructor stops other classes from
     * creating further instances.
     */
    public static PlatformType WINDOWS   = new PlatformType();
    public static PlatformType LINUX         = new PlatformType();
    public static PlatformType SOLARIS_SPARC = new PlatformType();
    public static PlatformType SOLARIS_X86   = new PlatformType();
    public static PlatformType MAC_OS        = new PlatformType();
    public static PlatformType HPUX          = new PlatformType();
    public static PlatformType AIX           = new PlatformType();

    /**
     * Lists the constants in declaration order; a new platform needs an entry here plus a branch
     * in every method that ends by throwing.
     */
    public static PlatformType[] VALUES = {WINDOWS, LINUX, SOLARIS_SPARC, SOLARIS_X86, MAC_OS, HPUX, AIX
    };

    /**
     * Checks run in order and the first match wins: the SPARC tests come before isSunOS, so SPARC
     * hosts map to SOLARIS_SPARC and any other SunOS host maps to SOLARIS_X86.
     */
    public static PlatformType current() {
        if (Platform.isWindows()) {
            return WINDOWS;
        }
        if (Platform.isLinux()) {
            return LINUX;
        }
        if (Platform.isSolarisSparc() || Platform.isSolarisSparcV9()) {
            return SOLARIS_SPARC;
        }
        if (Platform.isSunOS()) {
            return SOLARIS_X86;
        }
        if (Platform.isMac()) {
            return MAC_OS;
        }
        if (Platform.isHpUxParisc()) {
            return HPUX;
        }
        if (Platform.isAix()) {
            return AIX;
        }
        // A platform that none of the checks recognises is treated as Linux rather than rejected.
        return LINUX;
    }
    
    
    private PlatformType() {
    }

    public String getDisplayName() {
        if (this == WINDOWS) {
            return "Windows X86/AMD64";
        }
        if (this == LINUX) {
            return "Linux X86/AMD64";
        }
        if (this == SOLARIS_SPARC) {
            return "Solaris Sparc 32bit/64bit";
        }
        if (this == SOLARIS_X86) {
            return "Solaris X86/AMD64";
        }
        if (this == MAC_OS) {
            return "Mac OS X";
        }
        if (this == HPUX) {
            return "HP-UX PA_RISC";
        }
        if (this == AIX) {
            return "AIX";
        }
        // Reached only when this is none of the seven constants.
        throw new RuntimeException();
    }

    public int getCode() {
        if (this == WINDOWS) {
            return 1;
        }
        if (this == LINUX) {
            return 2;
        }
        // Both Solaris variants share code 3, so the Platform lookups keyed by getCode() cannot
        // tell them apart.
        if (this == SOLARIS_SPARC || this == SOLARIS_X86) {
            return 3;
        }
        if (this == MAC_OS) {
            return 4;
        }
        if (this == HPUX) {
            return 5;
        }
        if (this == AIX) {
            return 6;
        }
        throw new RuntimeException();
    }

    /**
     * MAC_OS ignores is64 and always yields "macos"; every other platform has a distinct 64-bit
     * id.
     */
    public String getPlatformId(boolean is64) {
        if (this == WINDOWS) {
            return is64 ? "windows-x64" : "windows";
        }
        if (this == LINUX) {
            return is64 ? "linux-x64" : "linux-x86";
        }
        if (this == SOLARIS_SPARC) {
            return is64 ? "solaris-sparcv9" : "solaris-sparc";
        }
        if (this == SOLARIS_X86) {
            return is64 ? "solaris-x64" : "solaris-x86";
        }
        if (this == MAC_OS) {
            return "macos";
        }
        if (this == HPUX) {
            return is64 ? "hpux-parisc64" : "hpux-parisc";
        }
        if (this == AIX) {
            return is64 ? "aix-ppc64" : "aix-ppc";
        }
        throw new RuntimeException();
    }

    /**
     * Takes the text before the first dash of the 32-bit id, for example SOLARIS_SPARC gives
     * "solaris-sparc" and then "solaris"; ids without a dash, such as "windows" or "macos", are
     * returned whole.
     */
    public String getPlatformFamily() {
        String id = getPlatformId(false);
        int index = id.indexOf('-');
        if (index > -1) {
            return id.substring(0, index);
        }
        return id;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Every platform except WINDOWS uses the Unix separator.
     */
    public String getFileSeparator() {
        if (this == WINDOWS) {
            return "\\";
        }
        return "/";
    }

    public String getPathListSeparator() {
        if (this == WINDOWS) {
            return ";";
        }
        return ":";
    }

    /**
     * Platforms other than WINDOWS and MAC_OS share the Unix default.
     */
    public String getDefaultInstallDir() {
        if (this == WINDOWS) {
            return "C:\\Program Files\\jprofiler";
        }
        if (this == MAC_OS) {
            return "/Applications/JProfiler";
        }
        return "/opt/jprofiler";
    }

    public boolean isWindows() {
        return this == WINDOWS;
    }

    public boolean isLinux() {
        return this == LINUX;
    }

    public boolean isSolaris() {
        return this == SOLARIS_SPARC || this == SOLARIS_X86;
    }

    public boolean isMac() {
        return this == MAC_OS;
    }

    public boolean isHpux() {
        return this == HPUX;
    }

    public boolean isAix() {
        return this == AIX;
    }

    public String getLibraryPathVariable() {
        return Platform.getLibraryPathVariableFor(getCode());
    }

    public String getCommentPrefix() {
        return Platform.commentPrefixFor(getCode());
    }

    public String[] getScriptExtensions() {
        return Platform.scriptExtensionsFor(getCode());
    }

    /**
     * The %USER% and $HOME placeholders are returned literally and are not expanded here.
     */
    public String getConfigPath() {
        if (this == WINDOWS) {
            return "C:\\Documents And Settings\\%USER%\\.jprofiler5\\config.xml";
        }
        return "$HOME/.jprofiler5/config.xml";
    }
}
