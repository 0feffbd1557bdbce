package com.melmedor.config;

import com.app.platform.EnumChoice;

/**
 * Execution level that the executable's manifest requests. getName is the manifest value.
 */
public enum ExecutionLevel implements EnumChoice<ExecutionLevel> {
    /**
     * These names are the values of the requestedExecutionLevel level attribute in a Windows
     * application manifest, and they are case-sensitive.
     */
    AS_INVOKER("asInvoker", "As invoker"),
    HIGHEST_AVAILABLE("highestAvailable", "Highest available"),
    REQUIRE_ADMINISTRATOR("requireAdministrator", "Require administrator");

    private final String name;
    private final String label;

    private ExecutionLevel(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public ExecutionLevel[] getValues() {
        return values();
    }

    /**
     * toString gives the label for display, and getName gives the value that is written out.
     */
    @Override
    public String toString() {
        return label;
    }
}
