package com.melmedor.config;

/**
 * Gives access to the project whose entries a dialog edits.
 */
public interface ConfigProvider {
    Project getConfig();
}
