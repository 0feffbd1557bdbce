package com.ui.widgets;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel for picking a colour.
 */
public class ColorPickerPanel extends JPanel implements ActionListener {
    private JLabel colorLabel;
    private StripedIcon colorModel;
    private JButton colorButton;
    private Set<ChangeListener> listeners = new HashSet<ChangeListener>();
    
    /**
     * Default constructor
     */
    public ColorPickerPanel() {
        createComponents();
        layoutComponents();
        registerListeners();
    }
    
    /**
     * Choose a colour
     * @param evt the event
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == colorButton) {
            chooseColor();
        }
    }

    /**
     * Add a change listener to this colour picker
     * @param listener the listener to add
     */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a change listener from this panel
     * @param listener the listener to remove
     */
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Recover the colour from this panel
     * @return the chosen colour
     */
    public Color getColor() {
        return colorModel.getColor();
    }

    /**
     * Set the colour to use in this panel
     * @param color the colour to use
     */
    public void setColor(Color color) {
        colorModel.setColor(color);
        colorLabel.repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        colorButton.setEnabled(enabled);
    }
    
    /**
     * Build the individual pieces of the UI
     */
    private void createComponents() {
        // The icon fills a square as tall as a one-line text field minus 2 pixels, so the swatch
        // lines up with nearby fields.
        colorModel = new StripedIcon(Color.black, Color.black);
        int height =  (new JTextField(" ")).getPreferredSize().height - 2;
        colorModel.setWidth(height);
        colorModel.setHeight(height);
        colorLabel = new JLabel(colorModel);

        colorButton = ButtonUtil.createEllipsisButton();
    }
    
    /**
     * Layout the components in this UI. Note that {@link #createComponents}
     * must be called first
     */
    private void layoutComponents() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(colorLabel);
        add(colorButton);
    }

    /**
     * Register listeners for this component
     */
    private void registerListeners() {
        colorButton.addActionListener(this);
    }
    
    /**
     * Choose a new colour
     */
    private void chooseColor() {
        Color oldColor = colorModel.getColor();
        // A null result means the user cancelled, and in that case the colour is left unchanged.
        Color newColor = JColorChooser.showDialog(
            (Window)SwingUtilities.getAncestorOfClass(Window.class, this),
            "Choose a color", colorModel.getColor());
        
        // Listeners are told only about a real change; picking the same colour fires nothing.
        if (newColor != null && !oldColor.equals(newColor)) {
            colorModel.setColor(newColor);
            fireStateChanged();
        }
        colorLabel.repaint();
    }
    
    /**
     * Notify all change listeners of a colour change
     */
    private void fireStateChanged() {
        // One event is shared by all listeners. Because the listeners are held in a HashSet,
        // duplicates are dropped and the call order is not defined.
        ChangeEvent evt = new ChangeEvent(this);
        for (ChangeListener l : listeners) {
            l.stateChanged(evt);
        }
    }
}
