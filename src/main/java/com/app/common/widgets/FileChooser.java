package com.app.common.widgets;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file chooser the widgets open.
 */
public class FileChooser extends JFileChooser {

	/**
	 * Starts in the chooser's default directory; the other constructor picks one.
	 */
	public FileChooser() {
	}

	public FileChooser(File currentDirectory) {
		super(currentDirectory);
	}
}
