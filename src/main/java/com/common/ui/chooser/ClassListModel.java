package com.common.ui.chooser;

import javax.swing.DefaultListModel;

/**
 * The classes a ClassChooser shows; chooseClass fills it with the classes it finds.
 */
public class ClassListModel extends DefaultListModel<ClassChoice> {
}
