/*
 * Edits a list of files through a chooser dialog or a clipboard paste. Subclasses supply the
 * filter, starting directory, selection mode and a callback for the chosen file. The static
 * lastDirectory is shared by every editor, is updated by addFile and seeds each new chooser.
 * createButtons must run before addListeners and createButtonBar, because both use pasteButton.
 */
package com.ui.widgets;

import com.app.common.widgets.FileChooser;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;

public abstract class FileListEditor extends SelectionPanel<File> {
	/**
	 * Loaded once and shared by all editors.
	 */
	private static final Icon copyIcon = ToolbarIcons.loadIcon("copy.png");
	private static File lastDirectory;

	private JFileChooser chooser;

	private JButton pasteButton;

	protected FileListEditor(Component parent) {
		super(parent);
	}

	protected FileListEditor(Component parent, List<String> directories) {
		super(parent);

		setPaths(directories);
	}

	protected static File getLastDirectory() {
		return lastDirectory;
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == pasteButton)
			pasteFromClipboard();
		else
			super.actionPerformed(event);
	}

	protected abstract FileFilter getFileFilter();

	public void setPaths(List<String> paths) {
		ArrayList<File> files = new ArrayList<File>(paths.size());

		for (String path : paths)
			files.add(new File(path));

		setItems(files);
	}

	public List<String> getPaths() {
		List<File> files = getItems();
		List<String> paths = new ArrayList<String>(files.size());

		for (File file : files)
			paths.add(file.toString());

		return paths;
	}

	protected abstract File getInitialDirectory();

	protected boolean isPasteEnabled() {
		return false;
	}

	protected abstract void onFileSelected(File file);

	protected abstract int getFileSelectionMode();

	protected void createButtons() {
		super.createButtons();

		pasteButton = new JButton(copyIcon);
		pasteButton.setToolTipText("Copy " + getItemNoun()
				+ " from clipboard");
		ToolbarIcons.styleButton(pasteButton);
	}

	protected String getItemNoun() {
		return "path";
	}

	protected void addListeners() {
		super.addListeners();

		pasteButton.addActionListener(this);
	}

	/**
	 * Waits until the selection stops adjusting, then reports only the first selected item.
	 */
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);

		if (!e.getValueIsAdjusting()) {
			int[] selectedRows = getSelectedIndices();

			if (selectedRows.length > 0) {
				List<File> items = getItems();
				onFileSelected(items.get(selectedRows[0]));
			}
		}
	}

	protected void customizeRenderer(DefaultListCellRenderer renderer, File file) {
	}

	protected void onAdd() {
		chooseFiles();
	}

	protected void chooseFiles() {
		File[] files;

		FileFilter fileFilter = getFileFilter();
		JFileChooser chooser = getChooser();

		// With no filter, the chooser's accept-all filter becomes the only choosable one.
		if (fileFilter == null) {
			fileFilter = chooser.getAcceptAllFileFilter();
			chooser.setFileFilter(null);
		}

		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(fileFilter);
		chooser.setFileFilter(fileFilter);

		File initialDir = getInitialDirectory();
		// With no directory given, the first listed file is used. JFileChooser opens the parent of
		// a path that is not a directory.
		if (initialDir == null && getItemCount() > 0)
			initialDir = getItems().get(0);

		chooser.setCurrentDirectory(initialDir);

		// Clears any file left selected from the last use of this shared chooser.
		chooser.setSelectedFile(new File(""));
		chooser.setDialogTitle("Choose a " + getItemName(false));
		chooser.setFileSelectionMode(getFileSelectionMode());
		chooser.setMultiSelectionEnabled(true);

		if (chooser.showDialog(getComponent(), "Choose") == JFileChooser.APPROVE_OPTION) {
			// The callback gets the directory the dialog ended in, not a chosen file. Each
			// selected file then goes through addFile.
			onFileSelected(chooser.getCurrentDirectory());
			files = chooser.getSelectedFiles();

			for (File element : files)
				addFile(element);
		}
	}

	protected void addFile(File file) {
		// The existence check only applies when canAddFile() is true
		if (!canAddFile() || resolveFile(file).exists()) {
			file = normalizeFile(file);

			if (!getItems().contains(file)) {
				appendItem(file);
				lastDirectory = file.getParentFile();

				onChanged();
			}
		}
	}

	protected File resolveFile(File file) {
		return file;
	}

	protected boolean canAddFile() {
		return true;
	}

	protected File normalizeFile(File file) {
		return file;
	}

	/**
	 * Made lazily and reused, so the dialog keeps its last directory between calls.
	 */
	protected JFileChooser getChooser() {
		if (chooser == null)
			chooser = new FileChooser(lastDirectory);

		return chooser;
	}

	protected ListCellRenderer createRenderer() {
		return new FileListCellRenderer();
	}

	protected boolean pasteFromClipboard() {
		Transferable transferable;
		String text;
		File directory = null;
		File file;
		StringTokenizer tokenizer;
		String token;
		int numAdded = 0;
		int selectionMode;

		transferable = Toolkit.getDefaultToolkit().getSystemClipboard()
				.getContents(null);

		try {
			// Fails when the clipboard holds no text. Any failure just means nothing was pasted.
			text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception ex) {
			return false;
		}

		// Splits on the path separator and line breaks. On Unix, "/a:/b\nrel" yields "/a", "/b"
		// and "rel".
		tokenizer = new StringTokenizer(text, File.pathSeparator + "\n\r");
		selectionMode = getFileSelectionMode();

		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();

			file = new File(token);
			if (!file.isAbsolute()) {
				// Looked up once, at the first relative token, and reused for the rest.
				if (directory == null)
					directory = getCurrentDirectory();

				file = new File(directory, token);
			}

			try {
				// Canonical form gives the same path for tokens such as "x/../y" and "y", so the
				// duplicate check catches them. Tokens that cannot be canonicalized are skipped.
				file = file.getCanonicalFile();
			} catch (IOException ex) {
				continue;
			}

			if (file.exists()) {
				if (selectionMode == JFileChooser.DIRECTORIES_ONLY
						&& !file.isDirectory())
					continue;

				if (selectionMode == JFileChooser.FILES_ONLY
						&& file.isDirectory())
					continue;

				if (!getItems().contains(file)) {
					numAdded++;
					appendItem(file);
				}
			}
		}

		// Fires one change for the whole paste, and none if every token was skipped.
		if (numAdded > 0)
			onChanged();

		return numAdded > 0;
	}

	/**
	 * Falls back to the plain "." path if the canonical one cannot be found.
	 */
	protected File getCurrentDirectory() {
		try {
			return new File(".").getCanonicalFile();
		} catch (IOException ex) {
			return new File(".");
		}
	}

	protected Box createButtonBar() {
		return ButtonUtil.createVerticalButtonBox(new Component[] {
				getAddButton(), pasteButton, getRemoveButton(),
				Box.createVerticalGlue(), getMoveUpButton(),
				getMoveDownButton() }, ButtonUtil.ALIGN_NONE);
	}

	protected JButton getPasteButton() {
		return pasteButton;
	}

	private class FileListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean isCellFocused) {
			super.getListCellRendererComponent(list, value, index, isSelected,
					isCellFocused);

			// Paints a background only for selected rows.
			setOpaque(isSelected);

			// Items may be File objects or path strings.
			File file = value instanceof File ? (File) value : new File(
					(String) value);
			file = resolveFile(file);

			File iconFile = null;

			try {
				iconFile = file.getCanonicalFile();

				// If the file doesn't exist, fall back to the working
				// directory so that an icon is still shown
				if (!iconFile.exists()) {
					try {
						iconFile = new File(".").getCanonicalFile();
					} catch (IOException ex) {
						iconFile = null;
					}
				}
			} catch (IOException ex) {
				try {
					iconFile = new File(".").getCanonicalFile();
				} catch (IOException ex2) {
				}
			}

			if (iconFile != null) {
				Icon icon = getChooser().getIcon(iconFile);
				
				if (icon != null)
					setIcon(icon);
			}

			// Runs last, so a subclass can override the text or icon set above.
			customizeRenderer(this, file);

			return this;
		}
	}
}
