package com.shared.core.classpath;

import com.common.ui.chooser.ClassSource;

/**
 * A jar or zip file on the class path.
 */
public class ArchiveEntry extends ClassSource.Entry {
}
