package com.melmedor.config;

import com.app.platform.EnumChoice;

/**
 * Kind of executable the launcher is built as. getName is the mode code the launcher reads.
 */
public enum ExecutableType implements EnumChoice<ExecutableType> {
    GUI("1", "GUI application"),
    CONSOLE("2", "Console application"),
    SERVICE("3", "Service"),
    /**
     * The codes skip "4". Each code is the value the launcher receives, so changing one changes
     * the built executable.
     */
    INSTALLER("5", "Installer");

    private final String name;
    private final String label;

    private ExecutableType(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public ExecutableType[] getValues() {
        return values();
    }

    /**
     * The kinds the wizard offers.
     */
    public static ExecutableType[] getDefaultTypes() {
        // INSTALLER is left out here, although getValues returns all four kinds.
        return new ExecutableType[] { GUI, CONSOLE, SERVICE };
    }

    @Override
    public String toString() {
        return label;
    }
}
