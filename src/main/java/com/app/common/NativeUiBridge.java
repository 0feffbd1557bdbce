/*
 * Holds one process-wide implementation of dialog and help operations; setInstance installs it
 * once and getInstance returns it, or null before that.
 */
package com.app.common;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JRootPane;

public abstract class NativeUiBridge {
  private static NativeUiBridge instance;

  public static NativeUiBridge getInstance() {
    return instance;
  }
  
  /**
   * A second call throws RuntimeException, even with the same object; a first call with null
   * leaves the slot open.
   */
  public static void setInstance(NativeUiBridge instance) {
    if( NativeUiBridge.instance != null )
      throw new RuntimeException();
    NativeUiBridge.instance = instance;
  }
  
  public abstract <E extends Enum<E>> E askChoice(Component parent, String question, E choice1, E choice2, int messageType);
  public abstract void showMessage(Component parent, String message, int messageType);
  public abstract JButton createHelpButton(String topic);
  public abstract void bindHelpKey(JRootPane rootPane, String topic);
}
