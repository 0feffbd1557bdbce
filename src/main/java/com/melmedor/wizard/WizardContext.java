package com.melmedor.wizard;

import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ProjectConfig;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * What the wizard's pages and their parts ask of the wizard: the project being edited, its
 * modified state, and fields wrapped for variables.
 */
public interface WizardContext {

    ProjectConfig getProjectConfig();

    ExecutableConfig getExecutableConfig();

    void setProject(ProjectConfig project);

    /**
     * True once a change to the project has been reported since it was set or marked unmodified.
     */
    boolean isModified();

    void setModified(boolean modified);

    /**
     * Asks the user, if there are unsaved changes, whether they may be dropped.
     */
    boolean canDiscardChanges();

    /**
     * Returns the component to lay out in place of the field, which may be the field itself.
     */
    JComponent wrapField(JTextField field);
}
