package com.ui.widgets;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.branenex.SearchList;

import net.miginfocom.swing.MigLayout;

public class ListDialog<E> extends BaseDialog
{
    private int dialogWidth;
    private int dialogHeight;

    private JList list;
    private List<E> items;
    private JScrollPane listJsp;
    private String title;
    private String labelText;
    private JLabel label;

    /**
     * Only a BaseFrame or a BaseDialog2 owner is accepted; any other Window, including null,
     * throws a RuntimeException.
     */
    public static <E> ListDialog create(Window owner,
                                 List<E> items,
                                 String title,
                                 String labelText,
                                 int dialogWidth,
                                 int dialogHeight)
    {
        ListDialog dialog;

        if (owner instanceof BaseFrame) {
            dialog = new ListDialog<E>((BaseFrame)owner,
                    items,
                    title,
                    labelText,
                    dialogWidth,
                    dialogHeight);
        } else if (owner instanceof BaseDialog2) {
            dialog = new ListDialog<E>((BaseDialog2)owner,
                    items,
                    title,
                    labelText,
                    dialogWidth,
                    dialogHeight);
        } else {
            throw new RuntimeException("owner must be a CustomFrame or CustomDialog");
        }
        return dialog;
    }

    protected ListDialog(BaseFrame owner,
                         List<E> items,
                         String title,
                         String labelText,
                         int dialogWidth,
                         int dialogHeight)
    {
        super(owner);
        init(items, title, labelText, dialogWidth, dialogHeight);
    }

    protected ListDialog(BaseDialog2 owner,
                         List<E> items,
                         String title,
                         String labelText,
                         int dialogWidth,
                         int dialogHeight)
    {
        super(owner);
        init(items, title, labelText, dialogWidth, dialogHeight);
    }

    @Override
    protected String getResourceKey()
    {
        return null;
    }

    @Override
    protected String getDialogTitle()
    {
        return title;
    }

    public E getSelectedItem()
    {
        return (E)list.getSelectedValue();
    }

    public void setLabelText(String labelText)
    {
        label.setText(labelText);
    }

    /**
     * {@inheritDoc}.<p>
     *
     * This implementation extends the base one to clear the selection and reset the bounds
     * each time the dialog is shown, and to dispose it when hidden if required.
     *
     */

    @Override
    public void setVisible(boolean visible)
    {
        // Both showing the dialog and hiding one that is already hidden take this path. Only
        // hiding a visible dialog can dispose it.
        if (visible || !isVisible()) {

            if (visible) {
                // A new selection model is installed on each show, which clears the previous
                // selection. It fires no selection event, so OK is disabled here.
                list.setSelectionModel(new DefaultListSelectionModel());
                getOkButton().setEnabled(false);
                list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                // Scrolls the list back to the top-left corner.
                list.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
                setBounds(getCenteredBounds());
            }
            super.setVisible(visible);
        } else {
            super.setVisible(visible);
            if (isDisposeOnClose()) {
                dispose();
            }
        }
    }

    public void setItems(List<E> items)
    {
        DefaultListModel lm = new DefaultListModel();

        for (Object item: items) {
            lm.addElement(item);
        }
        // Replaces the whole model. The items list given to the constructor is left unchanged.
        list.setModel(lm);
    }

    protected JList getList()
    {
        return list;
    }

    protected DefaultListModel getListModel()
    {
        return (DefaultListModel)list.getModel();
    }

    protected boolean isDisposeOnClose()
    {
        return true;
    }

    @Override
    protected int getContentWidth()
    {
        return dialogWidth;
    }

    @Override
    protected int getContentHeight()
    {
        return dialogHeight;
    }

    /**
     * Override this method to customise how the panel is created.
     *
     * @param panel the main panel
     */

    protected void customizePanel(JPanel panel)
    {
    }

    private void init(List<E> items,
                      String title,
                      String labelText,
                      int dialogWidth,
                      int dialogHeight)
    {
        this.items = items;
        this.title = title;
        this.labelText = labelText;
        this.dialogWidth = dialogWidth;
        this.dialogHeight = dialogHeight;
        // When auto-load is off, the list, label and scroll pane stay null until buildDialog() is
        // called, so any method that uses them fails until then.
        if (isAutoLoad()) {
            buildDialog();
        }
    }

    /**
     * Return true if the dialog is loaded at the same time it is instantiated.
     * Otherwise the creation will be triggered by calling buildDialog().
     *
     *@return true for automatically loading the dialog.
     */


    protected boolean isAutoLoad()
    {
        return true;
    }

    @Override
    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow][]"));

        // The "split" constraint puts the optional header component in the same cell as the label.
        panel.add(label, "split");

        JComponent headerComponent = createHeaderComponent();
        if (headerComponent != null) {
            panel.add(headerComponent, "gapleft n:n:n");
        }
        panel.add(listJsp, "newline, grow, wrap");
        customizePanel(panel);
        return panel;
    }

    @Override
    protected void createButtons()
    {
        super.createButtons();
        // The list and label are created here rather than in createContent, so they already exist
        // when createContent and registerListeners run.
        if (items != null) {
            list = new SearchList(items.toArray());
        } else {
            list = new SearchList(new DefaultListModel());
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listJsp = new JScrollPane(list);
        // OK starts disabled and is enabled only while a list row is selected.
        getOkButton().setEnabled(false);
        label = new JLabel(labelText);
    }

    @Override
    protected void registerListeners()
    {
        super.registerListeners();
        list.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent lse)
            {
                getOkButton().setEnabled(list.getSelectedIndex() > -1);
            }
        });
        list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent me)
            {
                // A double click confirms only when a row is actually selected.
                if (me.getClickCount() == 2) {
                    if (list.getSelectedIndex() > -1) {
                        confirm();
                    }
                }
            }
        });
    }

    /**
     * Creates a special component which is displayed above the list to the right of the label.
     * May be overridden, defaults to returning null to indicate no header area.
     *
     *@return header component.
     */

    protected JComponent createHeaderComponent()
    {
        return null;
    }
}
