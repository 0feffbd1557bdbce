/*
 * Edits a table cell as text in a panel that puts caller-supplied components before and after the
 * text field. The panel is built lazily on the first call to getTableCellEditorComponent:
 * initTable runs, then the two abstract hooks fill their lists, and the result is reused for every
 * later edit. Focus is always sent back to the text field, and gaining focus selects all its text
 * unless the last loss was temporary. createChooserButton gives subclasses a narrow "..." button
 * whose action can also be fired by a keystroke typed in the text field.
 */
package com.A.A.B.editor;

import com.ui.widgets.ButtonUtil;
import com.ui.widgets.KeyBindings;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class AccessoryCellEditor extends TextFieldCellEditor implements
		FocusListener {
	/**
	 * Alt+C, available for subclasses to pass to createChooserButton.
	 */
	protected static final KeyStroke KEYSTROKE_INVOKE = KeyStroke.getKeyStroke(
			KeyEvent.VK_C, InputEvent.ALT_MASK);

	/**
	 * Set in focusLost from FocusEvent.isTemporary, so a brief focus loss (for example to a popup)
	 * leaves the selection as it was when focus returns.
	 */
	private boolean lostTemporarily;

	/**
	 * Built once per editor instance, so the accessory hooks run only on the first edit and their
	 * components are shared by every later edit.
	 */
	private JPanel wrapperPanel;

	public AccessoryCellEditor() {
		super(String.class);
	}

	protected abstract void addAccessoriesBefore(List<JComponent> accessories);

	protected abstract void addAccessoriesAfter(List<JComponent> accessories);

	@Override
	protected JTextField createTextField() {
		JTextField field = super.createTextField();
		// Registers this editor so its focusGained and focusLost react to the text field.
		field.addFocusListener(this);
		return field;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		JComponent c = (JComponent) super.getTableCellEditorComponent(table,
				value, isSelected, row, column);
		if (wrapperPanel == null) {
			initTable(table);
			List<JComponent> before = new ArrayList<JComponent>();
			addAccessoriesBefore(before);
			List<JComponent> after = new ArrayList<JComponent>();
			addAccessoriesAfter(after);
			wrapperPanel = createWrapperPanel(c, before, after);
		}
		// Deferred so the focus request runs after the table has added and shown the returned
		// panel.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_textField.requestFocus();
			}
		});
		return wrapperPanel;
	}

	/**
	 * Hook called once, before the accessory lists are filled; the table passed is the one of the
	 * first edit.
	 */
	protected void initTable(JTable table) {
		// do nothing
	}

	public void focusGained(FocusEvent e) {
		if (!lostTemporarily)
			selectAll();
	}

	protected void selectAll() {
		_textField.setSelectionStart(0);
		_textField.setSelectionEnd(_textField.getText().length());
		_textField.requestFocus();
	}

	public void focusLost(FocusEvent e) {
		lostTemporarily = e.isTemporary();
	}

	protected JButton createChooserButton(ActionListener listener,
			String name, KeyStroke keystroke) {
		JButton btChooser = new JButton("...");
		Dimension size = btChooser.getPreferredSize();
		// Only the width is forced to 20 pixels; the height stays the button's own preferred
		// height.
		size.width = 20;
		btChooser.setPreferredSize(size);
		ButtonUtil.fixSize(btChooser);
		btChooser.addActionListener(listener);
		// The keystroke is bound on the text field, so the action can be fired while typing
		// without the button ever holding focus.
		KeyBindings.bindKey(JComponent.WHEN_FOCUSED, btChooser,
				_textField, listener, keystroke.getKeyCode(), keystroke
						.getModifiers());
		btChooser.setToolTipText(name
				+ KeyBindings.getAcceleratorText(keystroke));
		// Clicking the button must not pull focus away from the text field.
		btChooser.setFocusable(false);
		return btChooser;
	}

	protected JPanel createWrapperPanel(JComponent field,
			List<JComponent> before, List<JComponent> after) {
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		// The panel may take focus, but the listener below forwards any focus it gets to the text
		// field.
		p.setFocusable(true);
		Box b = Box.createHorizontalBox();
		for (JComponent c : before) {
			b.add(c);
		}
		p.add(b, BorderLayout.WEST);
		p.add(field, BorderLayout.CENTER);
		b = Box.createHorizontalBox();
		for (JComponent c : after) {
			b.add(c);
		}
		p.add(b, BorderLayout.EAST);
		p.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Return focus to the text field.
				_textField.requestFocus();
			}
		});
		return p;
	}
}
