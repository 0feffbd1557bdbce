package com.melmedor;

/**
 * Base of the program's application object, which the build steps are handed.
 */
public abstract class AbstractLauncher {
}
