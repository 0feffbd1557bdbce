package com.melmedor;

import com.app.common.NativeUiBridge;
import com.ui.widgets.MessageBox;
import com.ui.widgets.SizedIcon;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;

/**
 * The program's message and choice dialogs, its icons and its help topics.
 */
public class MessageDialogs {
    private static final String IMAGE_DIR = "images/";

    /**
     * EMPTY_ICON must stay above the loadIcon calls below. Static fields are set in the order they
     * are written, and loadIcon returns EMPTY_ICON for a missing image, so that image would come
     * back null if this line came later.
     */
    public static final Icon EMPTY_ICON = new SizedIcon(16, 16);
    public static final Icon DEFAULT_ICON = loadIcon("default.png");
    public static final Icon OPEN_ICON = loadIcon("open.png");
    public static final Icon appIcon = loadIcon("app.png");

    /**
     * @return the image of that name in the program's images, or an empty icon if there is none
     */
    public static Icon loadIcon(String name) {
        // The name is looked up relative to this class's package, under its images folder.
        URL url = MessageDialogs.class.getResource(IMAGE_DIR + name);
        return url == null ? EMPTY_ICON : new ImageIcon(url);
    }

    /**
     * @param messageType one of the JOptionPane message types
     */
    public static void showMessage(Component parent, String message, int messageType) {
        MessageBox.showMessageDialog(parent, message, MelmeDorApplication.PRODUCT_NAME, messageType, null);
    }

    /**
     * @return the index of the chosen option, or -1 when the dialog was closed
     */
    public static int showOptionDialog(Component parent, String message, String[] options, int messageType) {
        // options must hold at least one entry. options[0] becomes the preselected button, and an
        // empty array throws ArrayIndexOutOfBoundsException before any dialog appears.
        return MessageBox.showOptionDialog(parent, message, MelmeDorApplication.PRODUCT_NAME,
            JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
    }

    /**
     * F1 in the window shows help on the topic.
     */
    public static void setHelpTopic(JRootPane rootPane, String topic) {
        NativeUiBridge.getInstance().bindHelpKey(rootPane, topic);
    }
}
