package com.shared.core.classpath;

import com.common.ui.chooser.ClassSource;

/**
 * A directory of class files on the class path.
 */
public class DirectoryEntry extends ClassSource.Entry {
}
